/*
 * Draws DailyTaskActivity's status-history entries on a map. Each entry's recorded location is
 * paired with the single location in DailyTaskActivity.geoDaily. onCreate and onResume ask the
 * MapFragment for its map. The first onMapReady keeps the map and runs setUpMap, which reads
 * DailyTaskActivity's static list and strings as they are then, so they must already be set. For
 * every entry whose two locations parse, setUpMap places two markers, moves the camera, and swaps
 * each snippet for the text GeoCoderUtil.getAddress returns.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocationMapViewStatusHistoryDailyTask extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Holds each address only until it is assigned as a snippet. It finishes with the address of
     * the last history marker.
     */
    private String add;
    /**
     * Null until the first onMapReady, and that null state is what lets setUpMapIfNeeded request
     * the map.
     */
    private GoogleMap googleMap;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout needs a framework MapFragment with id map1, which setUpMapIfNeeded looks up
        // and casts.
        setContentView(R.layout.activity_location_map_view_status_history_daily_task);
        setUpMapIfNeeded();
    }

    protected void onResume() {
        super.onResume();
        // After the map is stored this does nothing, so no markers are added again on resume.
        setUpMapIfNeeded();
    }

    private void setUpMapIfNeeded() {
        if (googleMap == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map1)).getMapAsync(this);
            if (googleMap != null) {
                setUpMap();
            }

        }
    }

    /**
     * Draws two markers for each viewStatusHistoryList entry. An empty list means nothing is
     * drawn. googleMap must already be set.
     */
    private void setUpMap() {

            for (int j = 0; j < DailyTaskActivity.viewStatusHistoryList.size(); j++) {
                ModelClassViewStatusHistory model1 = DailyTaskActivity.viewStatusHistoryList.get(j);
                // geoDaily does not change with j, so all drawn entries share this first point.
                // Their ic_marker2 markers pile up at the same position.
                String geoDaily = DailyTaskActivity.geoDaily;
                System.out.println("geo: view status his: " + DailyTaskActivity.geoDaily);
                System.out.println("desc: view status his: " + DailyTaskActivity.geoDailyDesc);
                String histroyLoc = model1.getLocation();
                System.out.println("History: view status his: " + model1.getLocation());
                // Each string must be non-null "lat,lng" text. The pair is skipped when a comma is
                // missing or a string contains the text "null", as in "null,null".
                if (geoDaily.contains(",") && histroyLoc.contains(",") && !geoDaily.contains("null") && !histroyLoc.contains("null")) {
                    // Both sides are taken around the first comma and trimmed, so "19.07, 72.87"
                    // gives "19.07" and "72.87". "1,2,3" leaves "2,3" as the longitude.
                    String lat = geoDaily.substring(0, geoDaily.indexOf(",")).trim();
                    System.out.println("lat is:" + lat);
                    String lng = geoDaily.substring(geoDaily.indexOf(",") + 1, geoDaily.length()).trim();
                    System.out.println("long is:" + lng);
                    String latFeed = histroyLoc.substring(0, histroyLoc.indexOf(",")).trim();
                    System.out.println("lat is Feedback :" + latFeed);
                    String lngFeed = histroyLoc.substring(histroyLoc.indexOf(",") + 1, histroyLoc.length()).trim();
                    System.out.println("long is Feedback :" + lngFeed);
                    // If either side is not a number, as "2,3" or an empty side, parseDouble
                    // throws NumberFormatException, uncaught in this method.
                    double latitude = Double.parseDouble(lat);
                    double longitude = Double.parseDouble(lng);
                    double latitudeFeed = Double.parseDouble(latFeed);
                    double longitudeFeed = Double.parseDouble(lngFeed);

                    // Zoom 12, bearing 0 and tilt 0 give a flat, north-up view on the target.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(latitude, longitude)).zoom(12).bearing(0).tilt(0)
                            .build();
                    CameraPosition cameraPosition1 = new CameraPosition.Builder()
                            .target(new LatLng(latitudeFeed, longitudeFeed)).zoom(12).bearing(0).tilt(0)
                            .build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    // Issued right after the first animation, this one takes over, so the camera
                    // ends on the history location of the last entry drawn.
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1));
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    // The daily location gets ic_marker2 and geoDailyDesc as its title. Its
                    // snippet placeholder is replaced after the lookup.
                    Marker m = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker2))
                            .title(DailyTaskActivity.geoDailyDesc)
                            .snippet("Devloper: Android"));

                    Marker m1 = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitudeFeed, longitudeFeed))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
                            .title(model1.getRemark())
                            .snippet("Devloper: Android"));
                    add = GeoCoderUtil.getAddress(m.getPosition(), this);
                    m.setSnippet(add);
                    add = GeoCoderUtil.getAddress(m1.getPosition(), this);
                    m1.setSnippet(add);
                    // With one info window open at a time on the map, m1's replaces m's. The last
                    // drawn history marker's window is the one left open.
                    m.showInfoWindow();
                    m1.showInfoWindow();
                }
            }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (this.googleMap != null) return; // onCreate and onResume each ask for the map; draw once
        this.googleMap = googleMap;
        // Runs only after the field is assigned, because setUpMap uses googleMap directly.
        setUpMap();
    }
}
