/*
 * Places markers on a map for AssignActivity's status-history list, all at the one location in
 * AssignActivity.geoViewHistory, each titled with its entry's remark. onCreate and onResume ask
 * the MapFragment for its map. The first onMapReady stores it and calls setUpMap, which reads
 * AssignActivity's static data at that moment. Each marker's snippet becomes the text
 * GeoCoderUtil.getAddress returns for its position.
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

public class LocationMapViewStatusHistoryPin extends FragmentActivity implements OnMapReadyCallback{
    private String add;
    /**
     * Stays null until the first onMapReady, and setUpMapIfNeeded requests the map only while it
     * is null.
     */
    private GoogleMap googleMap;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as LocationMapViewStatusHistory, which must contain a framework
        // MapFragment with id map1.
        setContentView(R.layout.activity_location_map_assign);
        setUpMapIfNeeded();
    }
    protected void onResume() {
        super.onResume();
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
     * The location check does not depend on the entry, so either every entry adds a marker or none
     * does. With N entries, N markers stack on one point, each carrying a different remark.
     */
    private void setUpMap() {
        for (int j = 0; j < AssignActivity.viewStatusHistoryList.size(); j++) {
            ModelClassViewStatusHistory model1 = AssignActivity.viewStatusHistoryList.get(j);
            String geoViewHistory = AssignActivity.geoViewHistory;
            System.out.println("geolocation is pin:" + geoViewHistory);
            // The location must be non-null "lat,lng" text. Without a comma, or with the text
            // "null" as in "null,null", nothing is drawn for this entry.
            if (geoViewHistory.contains(",") && !geoViewHistory.contains("null")) {
                // Splits at the first comma and trims, so "12.97, 77.59" becomes 12.97 and 77.59.
                // A non-numeric side makes parseDouble throw NumberFormatException here.
                String lat = geoViewHistory.substring(0, geoViewHistory.indexOf(",")).trim();
                System.out.println("lat is:" + lat);
                String lng = geoViewHistory.substring(geoViewHistory.indexOf(",") + 1, geoViewHistory.length()).trim();
                System.out.println("long is:" + lng);
                double latitude = Double.parseDouble(lat);
                double longitude = Double.parseDouble(lng);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(latitude, longitude)).zoom(12).bearing(0).tilt(0)
                        .build();
                // Every entry animates to the same target, so the view stays centred on that point
                // at zoom 12, north-up and flat.
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                Marker m1 = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
                        .title(model1.getRemark())
                        .snippet("Devloper: Android"));
                add = GeoCoderUtil.getAddress(m1.getPosition(), this);
                m1.setSnippet(add);
                // Only one info window shows at a time, so the last entry's remark and address are
                // left visible.
                m1.showInfoWindow();
            }
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (this.googleMap != null) return; // onCreate and onResume each ask for the map; draw once
        // googleMap is guaranteed to be not null here
        this.googleMap = googleMap;
        setUpMap();
    }
}
