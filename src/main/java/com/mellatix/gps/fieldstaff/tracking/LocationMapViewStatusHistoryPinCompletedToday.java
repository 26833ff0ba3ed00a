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

/**
 * Shows CompletedTodayActivity.geoViewStatusHistoryCompletedToday on a map as one marker titled
 * with the tapped entry's remark.
 */
public class LocationMapViewStatusHistoryPinCompletedToday extends FragmentActivity implements OnMapReadyCallback{
    private String add;
    private GoogleMap googleMap;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_map_view_status_history_pin_completed_today);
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
     * One marker at the static location, with the static title. Runs only once googleMap is set.
     */
    private void setUpMap() {
            String geoViewEle=CompletedTodayActivity.geoViewStatusHistoryCompletedToday;
            System.out.println("geolocation is pin:"+CompletedTodayActivity.geoViewStatusHistoryCompletedToday);
            // The string must be non-null and in "lat,lng" form. If it has no comma, or holds
            // "null" as in "null,null", this entry adds no marker.
            if (geoViewEle.contains(",") && !geoViewEle.contains("null")) {
                // Only the first comma splits, and each side is trimmed: "23.02, 72.57" gives
                // 23.02 and 72.57. A non-numeric side throws NumberFormatException.
                String lat = geoViewEle.substring(0, geoViewEle.indexOf(",")).trim();
                System.out.println("lat is:" + lat);
                String lng = geoViewEle.substring(geoViewEle.indexOf(",") + 1, geoViewEle.length()).trim();
                System.out.println("long is:" + lng);
                double latitude = Double.parseDouble(lat);
                double longitude = Double.parseDouble(lng);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(latitude, longitude)).zoom(12).bearing(0).tilt(0)
                        .build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                Marker m1 = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
                        .title(CompletedTodayActivity.descViewStatusHistoryCompletedToday)
                        .snippet("Devloper: Android"));
                // The placeholder snippet gives way to the address looked up for the marker.
                add = GeoCoderUtil.getAddress(m1.getPosition(), this);
                m1.setSnippet(add);
                m1.showInfoWindow();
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
