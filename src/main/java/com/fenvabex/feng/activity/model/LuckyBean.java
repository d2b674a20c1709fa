/*
 * Holds a single luckyid string, null until setLuckyid assigns it.
 */
package com.fenvabex.feng.activity.model;

public class LuckyBean {
	private String luckyid;

	public String getLuckyid() {
		return luckyid;
	}

	public void setLuckyid(String luckyid) {
		this.luckyid = luckyid;
	}
}
