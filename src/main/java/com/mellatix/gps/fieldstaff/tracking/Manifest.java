/*
 * Holds permission names as string constants in a nested permission class. Two names carry this
 * app's package prefix and one is a platform permission.
 */
package com.mellatix.gps.fieldstaff.tracking;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.mellatix.gps.fieldstaff.tracking.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.mellatix.gps.fieldstaff.tracking.permission.MAPS_RECEIVE";
        public static final String WAKE_LOCK = "android.permission.WAKE_LOCK";
    }
}
