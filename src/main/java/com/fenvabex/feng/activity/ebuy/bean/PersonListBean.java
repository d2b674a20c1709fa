/*
 * Read-only record of one favourite product; it has the same five string fields as Recommend, and
 * price stays unparsed.
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 收藏的商品
 */
public class PersonListBean {
	private String id;// 商品ID
	private String title;// 名称
	private String price;// 价格
	private String picurl;// 图片地址
	private String content;// 简介

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getContent() {
		return content;
	}
}
