/*
 * One line item of an OrderBean, with setters so it can be filled before submission. price and
 * totalcount are strings and must both be parsed to get a line total; "12.50" and "2" give 25.00.
 * Whoever sets name must URL-encode it.
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 订单中的商品
 */
public class OrderbodyBean {
	private String id;// 商品ID
	private String name;// 名称（URL编码）
	private String price;// 单价
	private String totalcount;// 数量
	private String picurl;// 图片地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
