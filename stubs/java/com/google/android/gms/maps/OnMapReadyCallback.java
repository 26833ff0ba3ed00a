// Stand-in for the Google Maps Android API (play-services-maps) OnMapReadyCallback, which cannot
// run here. Implemented by the map screens; MapFragment calls it on the main thread.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
