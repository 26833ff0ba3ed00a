/*
 * Maps the status history held by CompletedTodayActivity: one fixed location,
 * CompletedTodayActivity.geoCompleteToday, is paired with each entry's recorded location. onCreate
 * and onResume request the map from the MapFragment. The first onMapReady stores it and calls
 * setUpMap, which reads CompletedTodayActivity's static list and strings at that time, so that
 * activity must have filled them beforehand. Each entry whose two locations parse adds two markers
 * and moves the camera. Each marker's snippet is then replaced with the text
 * GeoCoderUtil.getAddress gives for its position.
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

public class LocationMapViewStatusHistoryCompletedToday extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Temporary for each looked-up address. It is overwritten right after being set as a snippet,
     * so it ends with the last history marker's address.
     */
    private String add;
    /**
     * Null until the first onMapReady delivers the map. setUpMapIfNeeded requests the map only
     * while this is still null.
     */
    private GoogleMap googleMap;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout has to hold a framework MapFragment under id map1, because setUpMapIfNeeded
        // casts to that type.
        setContentView(R.layout.activity_location_map_view_status_history_completed_today);
        setUpMapIfNeeded();
    }

    protected void onResume() {
        super.onResume();
        // Once the map is stored this is a no-op, so resuming keeps the existing markers and adds
        // none.
        setUpMapIfNeeded();
    }

    private void setUpMapIfNeeded() {
        if (googleMap == null) {
            // The map arrives asynchronously in onMapReady
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map1)).getMapAsync(this);
            if (googleMap != null) {
                setUpMap();
            }

        }
    }

    /**
     * Adds a pair of markers for every viewStatusHistoryList entry. An empty list draws nothing.
     * Requires googleMap to be set.
     */
    private void setUpMap() {
            for (int j = 0; j < CompletedTodayActivity.viewStatusHistoryList.size(); j++) {
                ModelClassViewStatusHistory model1 = CompletedTodayActivity.viewStatusHistoryList.get(j);
                // The fixed location is read again for each entry but is the same every time.
                // Every drawn entry therefore puts another ic_marker2 marker on the same spot.
                String geoCompleteToday = CompletedTodayActivity.geoCompleteToday;
                System.out.println("geo: view status his: " + CompletedTodayActivity.geoCompleteToday);
                System.out.println("desc: view status his: " + CompletedTodayActivity.geoCompleteTodayDesc);
                String histroyLoc = model1.getLocation();
                System.out.println("History: view status his: " + model1.getLocation());
                // Both location strings must be non-null and in "lat,lng" form. The pair is
                // skipped if either lacks a comma or contains the text "null", as in "null,null".
                if (geoCompleteToday.contains(",") && histroyLoc.contains(",") && !geoCompleteToday.contains("null") && !histroyLoc.contains("null")) {
                    // The text is cut at the first comma and trimmed, so "28.61 ,77.20" yields
                    // "28.61" and "77.20". With "1,2,3", the longitude text is "2,3".
                    String lat = geoCompleteToday.substring(0, geoCompleteToday.indexOf(",")).trim();
                    System.out.println("lat is:" + lat);
                    String lng = geoCompleteToday.substring(geoCompleteToday.indexOf(",") + 1, geoCompleteToday.length()).trim();
                    System.out.println("long is:" + lng);
                    String latFeed = histroyLoc.substring(0, histroyLoc.indexOf(",")).trim();
                    System.out.println("lat is Feedback :" + latFeed);
                    String lngFeed = histroyLoc.substring(histroyLoc.indexOf(",") + 1, histroyLoc.length()).trim();
                    System.out.println("long is Feedback :" + lngFeed);
                    // A side that is not numeric, such as "2,3" or an empty one as in ",77.20",
                    // makes parseDouble throw NumberFormatException, and this method does not
                    // catch it.
                    double latitude = Double.parseDouble(lat);
                    double longitude = Double.parseDouble(lng);
                    double latitudeFeed = Double.parseDouble(latFeed);
                    double longitudeFeed = Double.parseDouble(lngFeed);

                    // Zoom 12, bearing 0 and tilt 0 mean a north-up, top-down view centred on the
                    // target.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(latitude, longitude)).zoom(12).bearing(0).tilt(0)
                            .build();
                    CameraPosition cameraPosition1 = new CameraPosition.Builder()
                            .target(new LatLng(latitudeFeed, longitudeFeed)).zoom(12).bearing(0).tilt(0)
                            .build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    // The second animation is started immediately and takes over the first, so the
                    // camera settles on the history location of the last entry that was drawn.
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1));
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    // The fixed point uses ic_marker2 with geoCompleteTodayDesc as its title. The
                    // history point below uses the marker icon and the entry's remark.
                    Marker m = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker2))
                            .title(CompletedTodayActivity.geoCompleteTodayDesc)
                            .snippet("Devloper: Android"));

                    Marker m1 = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitudeFeed, longitudeFeed))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
                            .title(model1.getRemark())
                            .snippet("Devloper: Android"));
                    add = GeoCoderUtil.getAddress(m.getPosition(), this);
                    m.setSnippet(add);
                    add = GeoCoderUtil.getAddress(m1.getPosition(), this);
                    m1.setSnippet(add);
                    // Only one info window can be open on the map, so m1's window closes m's. When
                    // the loop finishes, the last drawn history marker is the one showing.
                    m.showInfoWindow();
                    m1.showInfoWindow();
                }
            }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (this.googleMap != null) return; // onCreate and onResume each ask for the map; draw once
        // googleMap is guaranteed to be not null here
        this.googleMap = googleMap;
        // setUpMap reads the googleMap field, so the field is assigned before the call.
        setUpMap();
    }
}
