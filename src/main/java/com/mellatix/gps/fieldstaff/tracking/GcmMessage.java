/*
 * Holds one push message in five fields, each set and read through its own setter and getter with
 * no checks; unset text reads as null and id reads as 0.
 */
package com.mellatix.gps.fieldstaff.tracking;

/**
 * One received push message. dateTime is "yyyy-MM-dd HH:mm:ss" text, the form the
 * inbox's 30-day removal compares.
 */
public class GcmMessage {

    private int id;
    /**
     * Zero-padded year-first text sorts in time order as plain strings, so a string comparison can
     * stand in for a date comparison.
     */
    private String dateTime;
    private String message;
    private String title;
    private String sender;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
