package com.melrifen.bean;

import java.util.List;

/**
 * Wraps a list of comment entries; the list is null until set and is stored as given.
 */
public class FMTCommentListBean {
	
	 private List<FMTCommentBean> data  = null;

	
	/**
	 * @return the data
	 */
	public List<FMTCommentBean> getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<FMTCommentBean> data) {
		this.data = data;
	}


	
	
	

}
