/*
 * One rich-media page with text, image, audio and video addresses; it has getters only and is not
 * a BaseBean, so it carries no type or channel.
 */
package com.fennetia.core.qrcode.bean;

import java.io.Serializable;

/**
 * 富媒体的一页
 */
public class MediaPage implements Serializable {
	private static final long serialVersionUID = 1L;
	// 页面文字
	private String content;
	// 图片地址
	private String image;
	// 音频地址
	private String audio;
	// 视频地址
	private String video;

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getAudio() {
		return audio;
	}

	public String getVideo() {
		return video;
	}
}
