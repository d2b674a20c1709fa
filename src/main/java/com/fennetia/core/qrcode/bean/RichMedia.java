/*
 * Rich-media bean: title, text, background audio, an action type and content, and a list of pages.
 * fetch builds it from the server's JSON and then attaches the code ID; when made through
 * parseFields instead, the String and int fields can be filled but pageList stays null.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.encoder.BusConstant;

import java.util.List;

/**
 * 富媒体：标题、文字、背景音乐和各页内容，由服务器按码ID取得
 */
public class RichMedia extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 码ID
	private String codeId;
	// 标题
	private String title;
	// 文字
	private String content;
	// 背景音乐地址
	private String audio;
	// 动作类型，0为无
	private int sendType;
	// 动作内容
	private String sendContent;
	// 各页
	private List<MediaPage> pageList;

	public RichMedia() {
		setTypeId((byte) BusConstant.BUS_TYPE_MEDIA);
	}

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAudio() {
		return audio;
	}

	public int getSendType() {
		return sendType;
	}

	public String getSendContent() {
		return sendContent;
	}

	public List<MediaPage> getPageList() {
		return pageList;
	}
}
