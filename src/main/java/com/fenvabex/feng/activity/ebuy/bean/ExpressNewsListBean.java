/*
 * One headline in the news list; its id is the key that getExpressNewsInfo takes.
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 快讯列表项
 */
public class ExpressNewsListBean {
	private String id;// 快讯ID
	private String title;// 标题

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
