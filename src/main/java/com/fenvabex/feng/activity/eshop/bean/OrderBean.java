/*
 * One row of the order list with every field kept as received text, price included; only getters
 * exist and no constructor sets anything, so the fields must be filled from outside this class.
 */
package com.fenvabex.feng.activity.eshop.bean;

/**
 * 掌淘-我的订购列表项(orderlist.action 返回的数组元素)
 */
public class OrderBean {

	private String id;				// 商品ID
	private String name;			// 名称
	private String type;			// 类型(1-6)
	private String writer;			// 作者
	private String price;			// 价格
	private String orderProductUrl;	// 下载地址

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getWriter() {
		return writer;
	}

	public String getPrice() {
		return price;
	}

	public String getOrderProductUrl() {
		return orderProductUrl;
	}
}
