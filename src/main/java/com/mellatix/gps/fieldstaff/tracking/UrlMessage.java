/*
 * Pairs a URL string with an integer id through plain getters and setters.
 */
package com.mellatix.gps.fieldstaff.tracking;

public class UrlMessage {
	
	private String urlstr;
	private int urlid;
	
	public int getUrlid() {
		return urlid;
	}
	public void setUrlid(int urlid) {
		this.urlid = urlid;
	}
	public String getUrlstr() {
		return urlstr;
	}
	public void setUrlstr(String urlstr) {
		this.urlstr = urlstr;
	}
	

}
