/*
 * One product in a cart entry, changed through setters. pmun holds the quantity and price the unit
 * price, both as strings, so "3" and "9.90" give a line total of 29.70 only after both are parsed.
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 购物车中的商品
 */
public class ShopingGoodsBean {
	private String pid;// 商品ID
	private String pname;// 名称
	private String price;// 单价
	private String pmun;// 数量
	private String picurl;// 图片地址

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPmun() {
		return pmun;
	}

	public void setPmun(String pmun) {
		this.pmun = pmun;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
