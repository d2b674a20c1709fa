/*
 * Bookmark bean with a title and address, encoded under TITLE and URL keys; renaming either field
 * changes its key and stops existing code content from filling it.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.encoder.BusConstant;

/**
 * 网页书签
 */
public class BookMark extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 书签名称
	private String title;
	// 书签地址
	private String url;

	public BookMark() {
		setTypeId((byte) BusConstant.BUS_TYPE_BOOKMARK);
	}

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
