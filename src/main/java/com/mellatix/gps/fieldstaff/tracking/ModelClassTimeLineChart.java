/*
 * Holds one chart entry as strings: start and end hour, start and end minute, a todaytravel value
 * and a message. It has the same fields as ModelClassAllTimeLineChart without dated.
 */
package com.mellatix.gps.fieldstaff.tracking;

public class ModelClassTimeLineChart {

	/**
	 * No value is parsed or checked, and each stays null until its setter runs.
	 */
	private String StartHr, EndHr, StartMin, EndMin, todaytravel,Message;

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getTodaytravel() {
		return todaytravel;
	}

	public void setTodaytravel(String todaytravel) {
		this.todaytravel = todaytravel;
	}

	public String getStartHr() {
		return StartHr;
	}

	public void setStartHr(String startHr) {
		StartHr = startHr;
	}

	public String getEndHr() {
		return EndHr;
	}

	public void setEndHr(String endHr) {
		EndHr = endHr;
	}

	public String getStartMin() {
		return StartMin;
	}

	public void setStartMin(String startMin) {
		StartMin = startMin;
	}

	public String getEndMin() {
		return EndMin;
	}

	public void setEndMin(String endMin) {
		EndMin = endMin;
	}


}
