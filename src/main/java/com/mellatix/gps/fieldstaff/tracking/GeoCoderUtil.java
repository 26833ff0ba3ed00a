package com.mellatix.gps.fieldstaff.tracking;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns a map position into a one-line postal address for marker snippets.
 */
public class GeoCoderUtil {

    /**
     * Returns the address of the point as one line of text, its address lines joined by ", ".
     * Returns "" when there is no geocoder, no address for the point, or the lookup fails; the
     * lookup's IOException is handled here, so callers need no try/catch. The lookup is
     * synchronous and may use the network.
     */
    public static String getAddress(LatLng point, Context context) {
        if (point == null || context == null || !Geocoder.isPresent()) {
            return "";
        }
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                String line = address.getAddressLine(i);
                if (line == null || line.trim().length() == 0) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(line.trim());
            }
            return text.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
