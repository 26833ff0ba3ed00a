package com.mellatix.gps.fieldstaff.tracking;

/**
 * One phone-book entry (name and number or e-mail address) with its selection mark.
 */
public class ContactBean {

    private String name;
    private String phoneNo;
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
