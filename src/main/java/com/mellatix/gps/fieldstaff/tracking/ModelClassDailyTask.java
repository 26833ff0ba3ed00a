/*
 * Carries one touched task as twelve String fields with a getter and setter each and no other
 * logic; values pass through unchanged, and any field never set reads as null.
 */
package com.mellatix.gps.fieldstaff.tracking;

/**
 * One task row of the Daily Touched Task list, filled from the task-history JSON;
 * geoaddress holds "lat,lng" text.
 */
public class ModelClassDailyTask {

    /**
     * Kept as text like every field here, so a numeric id, duration or priority only has numeric
     * meaning once a caller parses it; string order puts "10" before "9".
     */
    private String taskid;
    private String taskdescr;
    private String taskcategory;
    private String taskduration;
    /**
     * The date and time stay in whatever text form the source gave; this class neither parses nor
     * checks it.
     */
    private String scheduledatetime;
    private String contactperson;
    private String mobileno;
    private String address;
    private String remark;
    /**
     * Both coordinates live in one string, so a map caller has to split at the comma and parse
     * each side; a malformed value surfaces only then.
     */
    private String geoaddress;
    private String priority;
    /**
     * No allowed set of values is enforced here; the setter accepts any text or null.
     */
    private String taskstatus;

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getTaskdescr() {
        return taskdescr;
    }

    public void setTaskdescr(String taskdescr) {
        this.taskdescr = taskdescr;
    }

    public String getTaskcategory() {
        return taskcategory;
    }

    public void setTaskcategory(String taskcategory) {
        this.taskcategory = taskcategory;
    }

    public String getTaskduration() {
        return taskduration;
    }

    public void setTaskduration(String taskduration) {
        this.taskduration = taskduration;
    }

    public String getScheduledatetime() {
        return scheduledatetime;
    }

    public void setScheduledatetime(String scheduledatetime) {
        this.scheduledatetime = scheduledatetime;
    }

    public String getContactperson() {
        return contactperson;
    }

    public void setContactperson(String contactperson) {
        this.contactperson = contactperson;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGeoaddress() {
        return geoaddress;
    }

    public void setGeoaddress(String geoaddress) {
        this.geoaddress = geoaddress;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getTaskstatus() {
        return taskstatus;
    }

    public void setTaskstatus(String taskstatus) {
        this.taskstatus = taskstatus;
    }
}
