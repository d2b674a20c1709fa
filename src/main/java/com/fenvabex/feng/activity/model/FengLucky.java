/*
 * Mutable holder for four strings, activeid, activename, luckyid and luckyname. Each stays null
 * until its setter runs, and no setter checks its value.
 */
package com.fenvabex.feng.activity.model;

public class FengLucky {
	private String activeid;
	private String activename;
	private String luckyid;
	private String luckyname;
	public String getActiveid() {
		return activeid;
	}
	public void setActiveid(String activeid) {
		this.activeid = activeid;
	}
	public String getActivename() {
		return activename;
	}
	public void setActivename(String activename) {
		this.activename = activename;
	}
	public String getLuckyid() {
		return luckyid;
	}
	public void setLuckyid(String luckyid) {
		this.luckyid = luckyid;
	}
	public String getLuckyname() {
		return luckyname;
	}
	public void setLuckyname(String luckyname) {
		this.luckyname = luckyname;
	}
	

}
