/*
 * Web-address bean whose address lives in the content field, not a url field, so encoded content
 * carries it under CONTENT.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.encoder.BusConstant;

/**
 * 网页网址
 */
public class Url extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 网址
	private String content;

	public Url() {
		setTypeId((byte) BusConstant.BUS_TYPE_URL);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
