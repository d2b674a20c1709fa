/*
 * One shop in the lists that getShops parses; its id is what getGoodList takes as typeid with way
 * "0".
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 店铺
 */
public class ShopBean {
	private String id;// 店铺ID
	private String name;// 店铺名称
	private String picurl;// 店铺图片

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicurl() {
		return picurl;
	}
}
