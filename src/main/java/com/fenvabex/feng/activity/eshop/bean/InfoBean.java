/*
 * Read-only item detail: type name, title, publisher, author, price type, description, download
 * address and image address, all strings. producturl points to the item itself and picurl only to
 * its image.
 */
package com.fenvabex.feng.activity.eshop.bean;

/**
 * 掌淘-商品详情(info.action 返回的对象)
 */
public class InfoBean {

	private String typename;	// 类型名称(电子书、音乐...)
	private String shopname;	// 商品名称
	private String publisher;	// 发布者
	private String writer;		// 作者
	private String pricetype;	// 资费
	private String info;		// 简介
	private String producturl;	// 下载地址
	private String picurl;		// 图片地址

	public String getTypename() {
		return typename;
	}

	public String getShopname() {
		return shopname;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getWriter() {
		return writer;
	}

	public String getPricetype() {
		return pricetype;
	}

	public String getInfo() {
		return info;
	}

	public String getProducturl() {
		return producturl;
	}

	public String getPicurl() {
		return picurl;
	}
}
