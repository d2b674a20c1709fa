/*
 * Order payload that addOrderList serializes. orderhead becomes one JSON object and orderbody a
 * JSON array of line items. Both are set through setters; a field left null is dropped from the
 * Gson output.
 */
package com.fenvabex.feng.activity.ebuy.bean;

import java.util.List;

/**
 * 订单：订单头和订单中的商品
 */
public class OrderBean {
	private OrderheadBean orderhead;
	private List<OrderbodyBean> orderbody;

	public OrderheadBean getOrderhead() {
		return orderhead;
	}

	public void setOrderhead(OrderheadBean orderhead) {
		this.orderhead = orderhead;
	}

	public List<OrderbodyBean> getOrderbody() {
		return orderbody;
	}

	public void setOrderbody(List<OrderbodyBean> orderbody) {
		this.orderbody = orderbody;
	}
}
