/*
 * Calendar-entry bean with time, subject and body, written as DATE, TITLE and CONTENT keys. The
 * date is kept as an uninterpreted String, so no format is checked when it is filled.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.encoder.BusConstant;

/**
 * 日程
 */
public class Schedule extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 日程时间
	private String date;
	// 日程主题
	private String title;
	// 日程内容
	private String content;

	public Schedule() {
		setTypeId((byte) BusConstant.BUS_TYPE_SCHEDULE);
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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
