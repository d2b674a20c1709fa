/*
 * A serializable pair of title and end date, both kept as text and exposed only through getters.
 */
package com.fenvabex.feng.activity.model;

import java.io.Serializable;

/**
 * 到期提醒的一张券：标题和截止日，由券列表的JSON解析而来。
 */
public class FengCalendar implements Serializable {
	/**
	 * Fixed so that saved or passed instances stay readable while the fields keep the same shape.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String enddate;

	public String getTitle() {
		return title;
	}
	public String getEnddate() {
		return enddate;
	}
}
