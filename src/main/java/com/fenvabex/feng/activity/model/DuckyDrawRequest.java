/*
 * Write-only request holder: its four string fields can be set but no getter reads them back, so
 * anything that serializes it must read the fields directly.
 */
package com.fenvabex.feng.activity.model;

/**
 * 抽奖请求：转成JSON后放在"luckydrawrequest"下发送。
 */
public class DuckyDrawRequest {
	private String luckyid;
	private String userid;
	private String lng;
	private String lat;

	public void setLuckyid(String luckyid) {
		this.luckyid = luckyid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
}
