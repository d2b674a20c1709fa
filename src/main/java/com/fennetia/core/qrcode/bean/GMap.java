/*
 * Map bean with only an address, written under the URL key; the constructor stamps the map
 * business type.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.encoder.BusConstant;

/**
 * 地图
 */
public class GMap extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 地图地址
	private String url;

	public GMap() {
		setTypeId((byte) BusConstant.BUS_TYPE_GMAP);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
