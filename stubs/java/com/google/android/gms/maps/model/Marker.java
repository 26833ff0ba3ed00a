// Stand-in for the Google Maps Android API (play-services-maps) Marker, which cannot run here.
// Made by GoogleMap.addMarker; logs snippet changes and info windows under the tag "GoogleMap".
package com.google.android.gms.maps.model;

import android.util.Log;

public final class Marker {
    private static final String TAG = "GoogleMap";

    private final LatLng position;
    private final String title;
    private String snippet;

    /** Used by GoogleMap.addMarker; screens do not create markers themselves. */
    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        Log.i(TAG, "marker " + title + " snippet " + snippet);
    }

    public void showInfoWindow() {
        Log.i(TAG, "info window " + title + ": " + snippet + " at "
                + position.latitude + "," + position.longitude);
    }
}
