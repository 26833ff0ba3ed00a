/*
 * Holds one assignment event as four String fields, each with a plain getter and setter; values
 * are stored as given and read as null until set.
 */
package com.mellatix.gps.fieldstaff.tracking;

/**
 * One assignment event of a task.
 */
public class ModelClassAssignHistory {

    private String taskid;
    private String status;
    private String empname;
    /**
     * The time stays text; this class neither parses nor checks its format.
     */
    private String taskmdate;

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

    public String getTaskmdate() {
        return taskmdate;
    }

    public void setTaskmdate(String taskmdate) {
        this.taskmdate = taskmdate;
    }
}
