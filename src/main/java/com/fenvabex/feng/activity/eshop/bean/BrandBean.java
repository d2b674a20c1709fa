/*
 * One brand entry with only an id and an image address, both read-only strings.
 */
package com.fenvabex.feng.activity.eshop.bean;

/**
 * 掌淘-品牌(person.action 返回的数组元素)
 */
public class BrandBean {

	private String id;		// 品牌ID
	private String picurl;	// 品牌图片地址

	public String getId() {
		return id;
	}

	public String getPicurl() {
		return picurl;
	}
}
