/*
 * Holds one posted message's fields for display. VMPAdapter.getView reads the title, date-time,
 * message, remark, status and group through the getters, while the adapter does not read pstid.
 */
package com.mellatix.gps.fieldstaff.tracking;

public class ViewPostMessage {

	private int pstid;
	/**
	 * Date and time are kept together as a single string, which the adapter shows without parsing.
	 */
	private String pstdateTime;
	private String pstmessage;
	private String pstgroup;
	private String psttitle;
	private String pststatus;
	private String pstremark;

	public int getPstid() {
		return pstid;
	}

	public void setPstid(int pstid) {
		this.pstid = pstid;
	}

	public String getPstdateTime() {
		return pstdateTime;
	}

	public void setPstdateTime(String pstdateTime) {
		this.pstdateTime = pstdateTime;
	}

	public String getPstmessage() {
		return pstmessage;
	}

	public void setPstmessage(String pstmessage) {
		this.pstmessage = pstmessage;
	}

	public String getPstgroup() {
		return pstgroup;
	}

	public void setPstgroup(String pstgroup) {
		this.pstgroup = pstgroup;
	}

	public String getPsttitle() {
		return psttitle;
	}

	public void setPsttitle(String psttitle) {
		this.psttitle = psttitle;
	}

	public String getPststatus() {
		return pststatus;
	}

	public void setPststatus(String pststatus) {
		this.pststatus = pststatus;
	}

	public String getPstremark() {
		return pstremark;
	}

	public void setPstremark(String pstremark) {
		this.pstremark = pstremark;
	}

}
