/*
 * Plain mutable pair of a bookmark's title and address with no checks.
 */
package com.fenvabex.feng.activity.util;

/**
 * 一条书签：标题和网址。
 */
public class WebUtil {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
