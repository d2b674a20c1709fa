package com.melrifen.bean;

/**
 * Plain holder for one comment entry; every field stays null until its setter is called, and the
 * date is kept as text with no format enforced.
 */
public class FMTCommentBean {
	
	private String commentuserid      = null;            //评论的作者Id
	private String commentname        = null;            //评论的作者名称
	private String commentcontent     = null;            //评论的内容
	private String commentdate        = null;            //评论时的时间
	
	
	
	
	
	
	
	
	
	
	/**
	 * Accessors use camel case while the fields are all lowercase, so name-based mapping sees
	 * different names depending on whether it reads fields or accessors.
	 */
	public String getCommentUserId() {
		return commentuserid;
	}
	public void setCommentUserId(String commentUserId) {
		this.commentuserid = commentUserId;
	}
	public String getCommentName() {
		return commentname;
	}
	public void setCommentName(String commentName) {
		this.commentname = commentName;
	}
	public String getCommentContent() {
		return commentcontent;
	}
	public void setCommentContent(String commentContent) {
		this.commentcontent = commentContent;
	}
	public String getCommentDate() {
		return commentdate;
	}
	public void setCommentDate(String commentDate) {
		this.commentdate = commentDate;
	}
	
	
	
	
	
	

}
