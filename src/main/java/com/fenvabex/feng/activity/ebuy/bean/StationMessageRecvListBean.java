/*
 * One received message. Replying passes sendid as recvid and id as basemessageid to
 * sendStationMessage, unless sendid is "0".
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 收到的站内信
 */
public class StationMessageRecvListBean {
	private String id;// 信息ID
	private String sendid;// 发送者ID，"0"表示不能回复
	private String sendname;// 发送者
	private String recvtime;// 接收时间
	private String content;// 内容

	public String getId() {
		return id;
	}

	public String getSendid() {
		return sendid;
	}

	public String getSendname() {
		return sendname;
	}

	public String getRecvtime() {
		return recvtime;
	}

	public String getContent() {
		return content;
	}
}
