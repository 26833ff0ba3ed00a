/*
 * Shows the status-history entries in AssignActivity's list on a map, pairing the one assigned
 * location in AssignActivity.geoAssign with each entry's own recorded location. onCreate and
 * onResume both ask the MapFragment for its map. The first onMapReady keeps the map and calls
 * setUpMap, which reads AssignActivity's static list and strings at that moment, so they must
 * already hold the data. For each entry whose two locations parse, setUpMap adds two markers,
 * moves the camera and replaces each marker's snippet with the text GeoCoderUtil.getAddress
 * returns for its position.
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

public class LocationMapViewStatusHistory extends FragmentActivity implements OnMapReadyCallback{
    /**
     * Scratch holder for address text. Each value is used only as the snippet of the marker just
     * looked up, and it ends holding the last history marker's address.
     */
    private String add;
    /**
     * Stays null until the first onMapReady. Both setUpMapIfNeeded and onMapReady key their checks
     * off this field.
     */
    private GoogleMap googleMap;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a framework MapFragment with id map1, because setUpMapIfNeeded
        // casts the result of findFragmentById to that type.
        setContentView(R.layout.activity_location_map_assign);
        setUpMapIfNeeded();
    }
    protected void onResume() {
        super.onResume();
        // Once the map is set, this call does nothing, so coming back to the activity neither
        // redraws nor duplicates the markers.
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
     * Adds two markers for every viewStatusHistoryList entry. If the list is empty, nothing is
     * drawn. Must run only after googleMap is set.
     */
    private void setUpMap() {

            for (int j = 0; j < AssignActivity.viewStatusHistoryList.size(); j++) {
                ModelClassViewStatusHistory model1 = AssignActivity.viewStatusHistoryList.get(j);
                // geoAssign does not depend on j, so every drawn pair shares the same first point.
                // With N drawable entries, N assigned-location markers stack on one spot.
                String geoAssignTask = AssignActivity.geoAssign;
                System.out.println("geo: view status his: " + AssignActivity.geoAssign);
                System.out.println("desc: view status his: " + AssignActivity.desc);
                String histroyLoc = model1.getLocation();
                System.out.println("History: view status his: " + model1.getLocation());
                // Both strings must be non-null "lat,lng" text. A pair is skipped when either
                // string has no comma or contains the text "null", as in "null,null".
                if (geoAssignTask.contains(",") && histroyLoc.contains(",") && !geoAssignTask.contains("null") && !histroyLoc.contains("null")) {
                    // Splits at the first comma and trims both sides, so "12.97, 77.59" gives
                    // "12.97" and "77.59". A second comma stays in the longitude text, so "1,2,3"
                    // gives "2,3".
                    String lat = geoAssignTask.substring(0, geoAssignTask.indexOf(",")).trim();
                    System.out.println("lat is:" + lat);
                    String lng = geoAssignTask.substring(geoAssignTask.indexOf(",") + 1, geoAssignTask.length()).trim();
                    System.out.println("long is:" + lng);
                    String latFeed = histroyLoc.substring(0, histroyLoc.indexOf(",")).trim();
                    System.out.println("lat is Feedback :" + latFeed);
                    String lngFeed = histroyLoc.substring(histroyLoc.indexOf(",") + 1, histroyLoc.length()).trim();
                    System.out.println("long is Feedback :" + lngFeed);
                    // Text that is not a number, such as "2,3" or the empty left side of ",77.5",
                    // makes parseDouble throw NumberFormatException, which is not caught in this
                    // method.
                    double latitude = Double.parseDouble(lat);
                    double longitude = Double.parseDouble(lng);
                    double latitudeFeed = Double.parseDouble(latFeed);
                    double longitudeFeed = Double.parseDouble(lngFeed);

                    // Zoom 12 with bearing 0 and tilt 0 gives a north-up, flat view centred on the
                    // point.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(latitude, longitude)).zoom(12).bearing(0).tilt(0)
                            .build();
                    CameraPosition cameraPosition1 = new CameraPosition.Builder()
                            .target(new LatLng(latitudeFeed, longitudeFeed)).zoom(12).bearing(0).tilt(0)
                            .build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    // This animation starts right after the first one and takes over, so the view
                    // ends on the history location. Across the loop, the last drawn entry decides
                    // where the camera rests.
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1));
                    googleMap.getUiSettings().setCompassEnabled(true);
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    // The assigned point gets the ic_marker2 icon and AssignActivity.desc as its
                    // title. Its placeholder snippet is replaced a few lines below.
                    Marker m = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker2))
                            .title(AssignActivity.desc)
                            .snippet("Devloper: Android"));

                    Marker m1 = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitudeFeed, longitudeFeed))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
                            .title(model1.getRemark())
                            .snippet("Devloper: Android"));
                    add = GeoCoderUtil.getAddress(m.getPosition(), this);
                    m.setSnippet(add);
                    add = GeoCoderUtil.getAddress(m1.getPosition(), this);
                    m1.setSnippet(add);
                    // The map shows only one info window at a time, so m1's window replaces m's.
                    // After the loop, only the last drawn history marker's window stays open.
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
        // setUpMap dereferences googleMap, so it runs only after the field has been assigned.
        setUpMap();
    }
}
