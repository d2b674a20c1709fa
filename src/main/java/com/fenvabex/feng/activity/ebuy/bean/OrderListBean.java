/*
 * Summary of one order in the order list; all four values, the total and the time included, stay
 * unparsed strings.
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 订单列表项
 */
public class OrderListBean {
	private String orderid;// 订单号
	private String state;// 状态
	private String payment;// 总金额
	private String ordertime;// 下单时间

	public String getOrderid() {
		return orderid;
	}

	public String getState() {
		return state;
	}

	public String getPayment() {
		return payment;
	}

	public String getOrdertime() {
		return ordertime;
	}
}
