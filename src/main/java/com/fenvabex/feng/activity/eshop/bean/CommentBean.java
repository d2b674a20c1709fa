/*
 * One comment, changed through setters. id has a setter but no getter, so it can be written but
 * not read back through this class.
 */
package com.fenvabex.feng.activity.eshop.bean;

/**
 * 掌淘-评论(commnetlist.action 返回的数组元素)
 */
public class CommentBean {

	private String id;			// 评论者ID
	private String username;	// 评论者名称
	private String content;		// 评论内容

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
