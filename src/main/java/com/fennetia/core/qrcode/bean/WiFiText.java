/*
 * Wi-Fi bean with network name and password under NAME and PASSWORD; CodeAdapter reflects over it
 * like the other beans, so renaming a field renames its key.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.encoder.BusConstant;

/**
 * WiFi密码
 */
public class WiFiText extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 网络名称
	private String name;
	// 密码
	private String password;

	public WiFiText() {
		setTypeId((byte) BusConstant.BUS_TYPE_WIFITEXT);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
