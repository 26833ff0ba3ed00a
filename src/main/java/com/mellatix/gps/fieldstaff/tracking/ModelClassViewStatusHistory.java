/*
 * Holds one status change as eight String fields stored as given; seven have a getter and setter,
 * while tshid has only a setter, so it can be written but not read through this class.
 */
package com.mellatix.gps.fieldstaff.tracking;

/**
 * One status change of a task; location holds "lat,lng" text.
 */
public class ModelClassViewStatusHistory {

    private String tshid;
    private String taskid;
    /**
     * status and laststatus are independent fields; nothing here keeps them consistent with each
     * other.
     */
    private String status;
    private String empname;
    private String remark;
    /**
     * The time is kept as text and never parsed here.
     */
    private String taskmdate;
    private String laststatus;
    /**
     * Both coordinates share one string, so map code must split at the comma and parse each half.
     */
    private String location;

    public void setTshid(String tshid) {
        this.tshid = tshid;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTaskmdate() {
        return taskmdate;
    }

    public void setTaskmdate(String taskmdate) {
        this.taskmdate = taskmdate;
    }

    public String getLaststatus() {
        return laststatus;
    }

    public void setLaststatus(String laststatus) {
        this.laststatus = laststatus;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
