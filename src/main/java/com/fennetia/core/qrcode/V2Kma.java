/*
 * Bean on BaseBean holding an optional RichMediaV2 payload, a string content and two int flags,
 * isKma and type, both starting at zero.
 */
package com.fennetia.core.qrcode;

import com.fennetia.core.qrcode.bean.RichMediaV2;

public class V2Kma extends BaseBean {
	/**
	 * Fixed id keeps serialized forms readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Left at 0 unless setIsKma is called; no range is enforced.
	 */
	private int isKma = 0;
	private RichMediaV2 mediaContent;
	private String tranditionContent;
	private int type = 0;

	public int getIsKma() {
		return isKma;
	}

	public void setIsKma(int isKma) {
		this.isKma = isKma;
	}

	public RichMediaV2 getMediaContent() {
		return mediaContent;
	}

	public void setMediaContent(RichMediaV2 mediaContent) {
		this.mediaContent = mediaContent;
	}

	public String getTranditionContent() {
		return tranditionContent;
	}

	public void setTranditionContent(String tranditionContent) {
		this.tranditionContent = tranditionContent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
