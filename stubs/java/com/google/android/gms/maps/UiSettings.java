// Stand-in for the Google Maps Android API (play-services-maps) UiSettings, which cannot run here.
// Keeps the flags the screens set and logs each change under the tag "GoogleMap".
package com.google.android.gms.maps;

import android.util.Log;

public final class UiSettings {
    private boolean compassEnabled = true;
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        if (enabled != compassEnabled) {
            Log.i(GoogleMap.TAG, "ui compass " + enabled);
        }
        compassEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        if (enabled != zoomControlsEnabled) {
            Log.i(GoogleMap.TAG, "ui zoom controls " + enabled);
        }
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        if (enabled != myLocationButtonEnabled) {
            Log.i(GoogleMap.TAG, "ui my-location button " + enabled);
        }
        myLocationButtonEnabled = enabled;
    }
}
