/*
 * One sent message in the outbox. It carries no id, only recipient name, time and content, all as
 * strings.
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 发出的站内信
 */
public class StationMessageSendListBean {
	private String recvname;// 接收者
	private String sendtime;// 发送时间
	private String content;// 内容

	public String getRecvname() {
		return recvname;
	}

	public String getSendtime() {
		return sendtime;
	}

	public String getContent() {
		return content;
	}
}
