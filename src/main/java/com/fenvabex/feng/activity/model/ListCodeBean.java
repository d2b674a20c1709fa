/*
 * Wraps a list of MyCode under data, which stays null until setData.
 */
package com.fenvabex.feng.activity.model;

import java.util.List;

public class ListCodeBean {
	private List<MyCode> data = null;

	public List<MyCode> getData() {
		return data;
	}

	public void setData(List<MyCode> data) {
		this.data = data;
	}
	
}
