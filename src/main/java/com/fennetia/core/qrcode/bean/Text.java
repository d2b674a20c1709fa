/*
 * Plain-text bean whose single CONTENT field holds the text; the constructor stamps the text type
 * written as the hex prefix.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.encoder.BusConstant;

/**
 * 普通文本
 */
public class Text extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 文本内容
	private String content;

	public Text() {
		setTypeId((byte) BusConstant.BUS_TYPE_TEXT);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
