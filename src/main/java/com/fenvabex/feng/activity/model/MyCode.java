/*
 * One entry of the user's code list: type, title, creation time and address, all text and
 * read-only through getters.
 */
package com.fenvabex.feng.activity.model;

/**
 * 我的码列表中的一项，由列表JSON解析而来。
 */
public class MyCode {
	private String type;
	private String title;
	private String createtime;
	private String url;

	public String getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public String getCreatetime() {
		return createtime;
	}
	public String getUrl() {
		return url;
	}
}
