/*
 * Serializable bean for one media page: a picture type code, the page text, and URL strings for
 * sound, thumbnail and media, each null or zero until its setter runs.
 */
package com.fennetia.core.qrcode.bean;

import java.io.Serializable;

/**
 * 媒体结构体
 */
public class MediaPageV2 implements Serializable {
	/**
	 * Fixed version id; changing fields without changing it can break reading pages serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 1L;
	// 图片类型
	private int picType;
	// 页面文字
	private String textContent;
	// 音频地址
	private String soundUrl;
	// 缩略图地址
	private String tinypicUrl;
	// 媒体URL地址
	private String mediaUrl;

	public int getPicType() {
		return picType;
	}

	/**
	 * No range check, so any int given is returned unchanged by getPicType.
	 */
	public void setPicType(int picType) {
		this.picType = picType;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getSoundUrl() {
		return soundUrl;
	}

	public void setSoundUrl(String soundUrl) {
		this.soundUrl = soundUrl;
	}

	public String getTinypicUrl() {
		return tinypicUrl;
	}

	public void setTinypicUrl(String tinypicUrl) {
		this.tinypicUrl = tinypicUrl;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

}
