/*
 * Microblog bean with an account name and address under TITLE and URL keys; parseBus decodes it
 * without passing the classified channel, then copies the channel on.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.encoder.BusConstant;

/**
 * 微博
 */
public class Weibo extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 微博名称
	private String title;
	// 微博地址
	private String url;

	public Weibo() {
		setTypeId((byte) BusConstant.BUS_TYPE_WEIBO);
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
