/*
 * Phone bean holding one number under the TELEPHONE key; the constructor stamps the phone type
 * used for the encoded prefix.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.encoder.BusConstant;

/**
 * 电话
 */
public class Phone extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 电话号码
	private String telephone;

	public Phone() {
		setTypeId((byte) BusConstant.BUS_TYPE_PHONE);
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}
