/*
 * Read-only detail of one news item, as returned by getExpressNewsInfo for an id; all four fields
 * are plain strings.
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 快讯详情
 */
public class ExpressNewsInfo {
	private String title;// 标题
	private String realizetime;// 发布时间
	private String picurl;// 图片地址
	private String content;// 内容

	public String getTitle() {
		return title;
	}

	public String getRealizetime() {
		return realizetime;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getContent() {
		return content;
	}
}
