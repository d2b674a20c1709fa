/*
 * Mutable holder of five strings (textContent, soundUrl, picType, tinypicUrl, mediaUrl) with plain
 * getters and setters. Every field starts as null, and each getter returns whatever its setter
 * last stored, without checks or conversion, so callers must handle null.
 */
package com.fenvabex.feng.activity.dynamic.action;

/**
 * 动态实体类
 * */

public class DynamicBean {

	private String textContent = null;
	private String soundUrl= null;
	private String picType= null;
	private String tinypicUrl= null;
	private String mediaUrl= null;
	
	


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

	public String getPicType() {
		return picType;
	}

	public void setPicType(String picType) {
		this.picType = picType;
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
