/*
 * Holds six string figures in today and all-time pairs: todaytravel/alltimetravel,
 * todaytracking/alltimetracking and todaycomp/allcomp. Values are stored exactly as set and read
 * back through matching getters.
 */
package com.mellatix.gps.fieldstaff.tracking;

public class ModelClassCompletedAll {

	/**
	 * Every field is a string, so numbers arrive already formatted, and any sum or comparison
	 * needs parsing by the caller; an unset field reads as null.
	 */
	private String todaytravel, alltimetravel, todaytracking, alltimetracking, todaycomp,allcomp;

	public String getTodaytravel() {
		return todaytravel;
	}

	public void setTodaytravel(String todaytravel) {
		this.todaytravel = todaytravel;
	}

	public String getAlltimetravel() {
		return alltimetravel;
	}

	public void setAlltimetravel(String alltimetravel) {
		this.alltimetravel = alltimetravel;
	}

	public String getTodaytracking() {
		return todaytracking;
	}

	public void setTodaytracking(String todaytracking) {
		this.todaytracking = todaytracking;
	}

	public String getAlltimetracking() {
		return alltimetracking;
	}

	public void setAlltimetracking(String alltimetracking) {
		this.alltimetracking = alltimetracking;
	}

	public String getTodaycomp() {
		return todaycomp;
	}

	public void setTodaycomp(String todaycomp) {
		this.todaycomp = todaycomp;
	}

	public String getAllcomp() {
		return allcomp;
	}

	public void setAllcomp(String allcomp) {
		this.allcomp = allcomp;
	}

}
