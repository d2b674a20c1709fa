/*
 * Read-only record of one purchased item in the user's review list. Its id and orderid are the
 * values addComment takes to review it, and state tells whether that has happened.
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 我的评价（已购商品）；state为"0"表示尚未评价
 */
public class ExperienceListBean {
	private String id;// 商品ID
	private String orderid;// 订单号
	private String content;// 商品内容（URL编码）
	private String picurl;// 商品图片（URL编码）
	private String state;// 评价状态

	public String getId() {
		return id;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getContent() {
		return content;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getState() {
		return state;
	}
}
