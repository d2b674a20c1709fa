/*
 * Encrypted-text bean holding content and password, written as CONTENT and KEY; parseBus calls its
 * decoder with an empty key and without the classified channel.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.encoder.BusConstant;

/**
 * 加密文本
 */
public class EncText extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 文本内容
	private String content;
	// 密码
	private String key;

	public EncText() {
		setTypeId((byte) BusConstant.BUS_TYPE_ENCTEXT);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
