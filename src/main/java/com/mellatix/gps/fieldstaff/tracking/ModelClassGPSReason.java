/*
 * Holds one reason entry as three Strings; only reason can be read back, while rid and mid have
 * setters and no getter.
 */
package com.mellatix.gps.fieldstaff.tracking;

/**
 * One reason the manager offers for stopping tracking.
 */
public class ModelClassGPSReason {

    private String rid;
    private String mid;
    private String reason;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
