package com.mellatix.gps.fieldstaff.tracking;

/**
 * Profile entry type. Only the type itself is in use (ProfileActivity.profileList).
 */
public class ModelClassProfile {

}
