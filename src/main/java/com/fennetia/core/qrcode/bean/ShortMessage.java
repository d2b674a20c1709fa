/*
 * Text-message bean with body and recipient number, encoded as CONTENT and PHONE; parseFields
 * fills them as written, and an encoded null comes back empty.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.encoder.BusConstant;

/**
 * 短信文本
 */
public class ShortMessage extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 短信内容
	private String content;
	// 手机号码
	private String phone;

	public ShortMessage() {
		setTypeId((byte) BusConstant.BUS_TYPE_SHORTMESSAGE);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
