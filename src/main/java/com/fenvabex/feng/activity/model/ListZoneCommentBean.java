/*
 * Wraps a list of ZoneComment under data, which stays null until setData is called.
 */
package com.fenvabex.feng.activity.model;

import java.util.List;

public class ListZoneCommentBean {
	private List<ZoneComment> data = null;

	public List<ZoneComment> getData() {
		return data;
	}

	public void setData(List<ZoneComment> data) {
		this.data = data;
	}
	
}
