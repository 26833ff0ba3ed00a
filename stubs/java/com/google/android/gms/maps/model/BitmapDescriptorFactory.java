// Stand-in for the Google Maps Android API (play-services-maps) BitmapDescriptorFactory, which
// cannot run here. Only fromResource(int), the one factory method the screens call.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
