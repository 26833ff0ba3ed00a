/*
 * Holds one weekly schedule record as strings: mid and ofid, plus a start and an end value for
 * each day from Monday to Sunday. Each setter stores its argument as given and each getter returns
 * it, with no parsing, checks or defaults, so a day that was never set reads as null.
 */
package com.mellatix.gps.fieldstaff.tracking;

public class ModelClassGPSTracker {

	/**
	 * Fourteen day fields form start/end pairs. Nothing ties an end to its start, so a caller that
	 * compares them must parse and order them itself.
	 */
	private String mid, monstart, monend, tuestart, tueend, wedstart, wedend, thurstart, thurend, fristart, friend,
			satstart, satend, sunstart, sundayend, ofid;

	public String getOfid() {
		return ofid;
	}

	public void setOfid(String ofid) {
		this.ofid = ofid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMonstart() {
		return monstart;
	}

	public void setMonstart(String monstart) {
		this.monstart = monstart;
	}

	public String getMonend() {
		return monend;
	}

	public void setMonend(String monend) {
		this.monend = monend;
	}

	public String getTuestart() {
		return tuestart;
	}

	public void setTuestart(String tuestart) {
		this.tuestart = tuestart;
	}

	public String getTueend() {
		return tueend;
	}

	public void setTueend(String tueend) {
		this.tueend = tueend;
	}

	public String getWedstart() {
		return wedstart;
	}

	public void setWedstart(String wedstart) {
		this.wedstart = wedstart;
	}

	public String getWedend() {
		return wedend;
	}

	public void setWedend(String wedend) {
		this.wedend = wedend;
	}

	public String getThurstart() {
		return thurstart;
	}

	public void setThurstart(String thurstart) {
		this.thurstart = thurstart;
	}

	public String getThurend() {
		return thurend;
	}

	public void setThurend(String thurend) {
		this.thurend = thurend;
	}

	public String getFristart() {
		return fristart;
	}

	public void setFristart(String fristart) {
		this.fristart = fristart;
	}

	/**
	 * Friday's end value; the accessor name follows the field name friend.
	 */
	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public String getSatstart() {
		return satstart;
	}

	public void setSatstart(String satstart) {
		this.satstart = satstart;
	}

	public String getSatend() {
		return satend;
	}

	public void setSatend(String satend) {
		this.satend = satend;
	}

	public String getSunstart() {
		return sunstart;
	}

	public void setSunstart(String sunstart) {
		this.sunstart = sunstart;
	}

	/**
	 * Sunday's end uses the field sundayend, unlike the short names of the other days.
	 */
	public String getSundayend() {
		return sundayend;
	}

	public void setSundayend(String sundayend) {
		this.sundayend = sundayend;
	}

}
