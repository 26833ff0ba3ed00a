/*
 * Holds one date and one minutes value, both as unparsed strings, through plain getters and
 * setters.
 */
package com.mellatix.gps.fieldstaff.tracking;

public class ModelClassAllTimeDuration {

	private String Date, Minutes;

	public String getDate() {
		return Date;
	}

	public void setDate(String data) {
		this.Date = data;
	}

	public String getMinutes() {
		return Minutes;
	}

	public void setMinutes(String minutes) {
		Minutes = minutes;
	}

}
