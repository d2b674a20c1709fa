/*
 * Read-only record of one product comment. Every field is a string, including the star grade and
 * the love level. content and picurl arrive URL-encoded and need decoding before display.
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 商品评论
 */
public class CommentListBean {
	private String username;// 评论人
	private String commenttime;// 评论时间
	private String content;// 内容（URL编码）
	private String grade;// 星级
	private String love;// 喜爱程度
	private String picurl;// 图片地址（URL编码）

	public String getUsername() {
		return username;
	}

	public String getCommenttime() {
		return commenttime;
	}

	public String getContent() {
		return content;
	}

	public String getGrade() {
		return grade;
	}

	public String getLove() {
		return love;
	}

	public String getPicurl() {
		return picurl;
	}
}
