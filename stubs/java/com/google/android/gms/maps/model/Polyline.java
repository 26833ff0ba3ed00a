// Stand-in for the Google Maps Android API (play-services-maps) Polyline, which cannot run here.
// Made by GoogleMap.addPolyline; keeps a copy of the points it was given.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;

    /** Used by GoogleMap.addPolyline; screens do not create polylines themselves. */
    public Polyline(PolylineOptions options) {
        this.points = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
