/*
 * Reply carrying only a status; isOk in EbuyAction treats null or "-1" as failure and anything
 * else as success.
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 接口应答状态，"-1"表示失败
 */
public class StateBean {
	private String status;// 状态

	public String getStatus() {
		return status;
	}
}
