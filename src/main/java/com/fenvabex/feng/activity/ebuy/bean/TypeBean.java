/*
 * One category node. childcount is a string, so compare it with "0" or parse it. With three digits
 * per level, "001002" is a child of "001".
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 商品分类；childcount为子分类数，0表示末级分类
 */
public class TypeBean {
	private String id;// 分类ID，每级三位
	private String name;// 分类名称
	private String childcount;// 子分类数

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getChildcount() {
		return childcount;
	}
}
