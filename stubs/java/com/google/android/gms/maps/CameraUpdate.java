// Stand-in for the Google Maps Android API (play-services-maps) CameraUpdate, which cannot run
// here. Made by CameraUpdateFactory; GoogleMap reads the target camera position from it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
