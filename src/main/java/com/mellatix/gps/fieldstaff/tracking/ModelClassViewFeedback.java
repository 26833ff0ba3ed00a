/*
 * Mutable holder of seven String values, each read and written through its own getter and setter
 * with no checks or conversion, so a field never set reads back as null and any string, empty ones
 * included, is kept exactly as given.
 */
package com.mellatix.gps.fieldstaff.tracking;

public class ModelClassViewFeedback {

    private String empname;

    /**
     * Stored as a String like every other field; nothing here parses it, so any numeric use is up
     * to the caller.
     */
    private String srno;
    private String fimage;

    private String taskid;
    private String flocation;
    private String remark;
    private String submiton;

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getSrno() {
        return srno;
    }

    public void setSrno(String srno) {
        this.srno = srno;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getFimage() {
        return fimage;
    }

    public void setFimage(String fimage) {
        this.fimage = fimage;
    }

    public String getFlocation() {
        return flocation;
    }

    public void setFlocation(String flocation) {
        this.flocation = flocation;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSubmiton() {
        return submiton;
    }

    public void setSubmiton(String submiton) {
        this.submiton = submiton;
    }
}
