/*
 * App bean with a download address and name, encoded under URL and TITLE keys; its constructor
 * sets the app-URL type, so reflective creation in CodeAdapter yields the right type.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.encoder.BusConstant;

/**
 * 应用程序
 */
public class AppUrl extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 下载地址
	private String url;
	// 应用名称
	private String title;

	public AppUrl() {
		setTypeId((byte) BusConstant.BUS_TYPE_APPURL);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
