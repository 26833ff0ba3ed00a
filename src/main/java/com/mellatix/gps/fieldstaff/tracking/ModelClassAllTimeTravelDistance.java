/*
 * Pairs a date with a metre value, both kept as strings without parsing; an unset field is null.
 */
package com.mellatix.gps.fieldstaff.tracking;

public class ModelClassAllTimeTravelDistance {

	private String Date, Meter;

	public String getDate() {
		return Date;
	}

	public void setDate(String data) {
		this.Date = data;
	}

	public String getMeter() {
		return Meter;
	}

	public void setMeter(String meter) {
		Meter = meter;
	}

}
