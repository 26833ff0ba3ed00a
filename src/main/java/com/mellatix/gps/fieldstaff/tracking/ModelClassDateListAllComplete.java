/*
 * Pairs cnt with compdate, both strings stored as given and null until set.
 */
package com.mellatix.gps.fieldstaff.tracking;

public class ModelClassDateListAllComplete {

	private String cnt, compdate;

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public String getCompdate() {
		return compdate;
	}

	public void setCompdate(String compdate) {
		this.compdate = compdate;
	}

}
