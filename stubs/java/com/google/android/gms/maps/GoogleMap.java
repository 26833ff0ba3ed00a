// Stand-in for the Google Maps Android API (play-services-maps) GoogleMap, which cannot run here
// (no map service, no tiles). It keeps what the screens give it (markers, polylines, the camera)
// and writes every call to android.util.Log with the tag "GoogleMap", so a run shows what the map
// would draw and tests can read it (e.g. with Robolectric's ShadowLog).
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    /** Log tag of every line the stand-in map writes. */
    public static final String TAG = "GoogleMap";

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        Log.i(TAG, "marker " + options.getTitle() + " at " + format(options.getPosition())
                + " snippet " + options.getSnippet());
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        List<LatLng> points = polyline.getPoints();
        String line = "polyline " + options; // "<n> points, width <w>, color #<argb>[, geodesic]"
        if (!points.isEmpty()) {
            line += " from " + format(points.get(0)) + " to " + format(points.get(points.size() - 1));
        }
        Log.i(TAG, line);
        return polyline;
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
        Log.i(TAG, "camera " + format(cameraPosition.target) + " zoom " + cameraPosition.zoom
                + " bearing " + cameraPosition.bearing + " tilt " + cameraPosition.tilt);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        Log.i(TAG, "clear");
    }

    /** The markers added since the last clear(). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** The polylines added since the last clear(). */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    /** The last camera position given to animateCamera, or null. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    static String format(LatLng latLng) {
        return latLng == null ? "null" : latLng.latitude + "," + latLng.longitude;
    }
}
