/*
 * Holds one route point as two Strings with plain accessors; callers must parse each to a number,
 * and an unset side reads as null.
 */
package com.mellatix.gps.fieldstaff.tracking;

/**
 * One point of the route travelled on a day.
 */
public class ModelClassDailyMap {

    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
