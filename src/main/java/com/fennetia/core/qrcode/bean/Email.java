/*
 * Email bean with recipient, subject and body, encoded as MAIL, TITLE and CONTENT keys; an absent
 * key leaves null, and an encoded null returns as an empty string.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.encoder.BusConstant;

/**
 * 电子邮件
 */
public class Email extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 收件人
	private String mail;
	// 主题
	private String title;
	// 内容
	private String content;

	public Email() {
		setTypeId((byte) BusConstant.BUS_TYPE_EMAIL);
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
