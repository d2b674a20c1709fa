/*
 * One list item with read-only string fields. type holds a code from 0 to 6 as text, so compare it
 * as text or parse it, and decode productLogo before loading it.
 */
package com.fenvabex.feng.activity.eshop.bean;

/**
 * 掌淘-商品列表项(main.action、relation.action 返回的数组元素)
 */
public class MainBean {

	private String id;			// 商品ID
	private String name;		// 名称
	private String type;		// 类型(0-6)
	private String writer;		// 作者
	private String price;		// 价格
	private String productLogo;	// 图标地址(URL编码)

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

	public String getProductLogo() {
		return productLogo;
	}
}
