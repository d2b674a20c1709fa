/*
 * Reads and writes an ampersand-joined list of key=value pairs that describe a generated code. The
 * String constructor parses such a list into the fields, toString writes the fields back with the
 * same short keys, and the getters and setters expose each field. Keys missing from the input
 * leave numeric fields at 0 and text fields null, and toString drops some of those again, so
 * parsing and then calling toString need not give back the input exactly.
 */
package com.syleria.business.log;

import java.util.HashMap;
import java.util.Map;

public class CodeAttribute {

	// id=原id&t=分类&c=色值&s=大小&
	// h=高&w=宽&l=是否有logo&bg=是否有背景&bgUrl=背景url&uid=生成用用户id&utype=用户类型&ch=渠道&mIn=国家|地区
	private long id; // 原id
	/**
	 * Stays null unless the parsed input carries a t value; toString then leaves out the t pair.
	 */
	private String type; // 分类
	private int color; // 色值
	private int size; // 大小
	private int height; // 高
	private int width; // 宽
	private int hasLogo; // 是否有logo
	private int hasBackGroud; // 是否有背景
	private String backGroudUrl; // 背景url
	private int userid; // 生成用用户id
	private int utype; // 用户类型
	private int channel; // 渠道
	private int madeIn; // 国家|地区

	public CodeAttribute() { }

	/**
	 * A null argument gives the same all-default object as the no-argument constructor. A value
	 * that is not a decimal number under a numeric key makes Long.valueOf or Integer.valueOf throw
	 * NumberFormatException, so no object is returned.
	 */
	public CodeAttribute(String attributeInfo) {
		if (attributeInfo == null) return;
		String[] attArr = attributeInfo.split("&");
		Map<String, String> attMap = new HashMap<String, String>();
		for (String attStr : attArr) {
			String[] keyValueStr = attStr.split("=");
			if (keyValueStr.length != 2) continue;
			attMap.put(keyValueStr[0], keyValueStr[1]);
		}

		// Keys other than the thirteen read below are stored in the map but never looked at.
		String idIn = attMap.get("id");
		if (idIn != null && idIn.length() > 0) this.id = Long.valueOf(idIn);

		String typeIn = attMap.get("t");
		if (typeIn != null && typeIn.length() > 0) this.type = typeIn;

		String colorIn = attMap.get("c");
		if (colorIn != null && colorIn.length() > 0) this.color = Integer.valueOf(colorIn);

		String sizeIn = attMap.get("s");
		if (sizeIn != null && sizeIn.length() > 0) this.size = Integer.valueOf(sizeIn);

		String heightIn = attMap.get("h");
		if (heightIn != null && heightIn.length() > 0) this.height = Integer.valueOf(heightIn);

		String widthIn = attMap.get("w");
		if (widthIn != null && widthIn.length() > 0) this.width = Integer.valueOf(widthIn);

		String hasLogoIn = attMap.get("l");
		if (hasLogoIn != null && hasLogoIn.length() > 0) this.hasLogo = Integer.valueOf(hasLogoIn);

		String hasBackGroudIn = attMap.get("bg");
		if (hasBackGroudIn != null && hasBackGroudIn.length() > 0) this.hasBackGroud = Integer.valueOf(hasBackGroudIn);

		String backGroudUrlIn = attMap.get("bgUrl");
		if (backGroudUrlIn != null && backGroudUrlIn.length() > 0) this.backGroudUrl = backGroudUrlIn;

		String userIdIn = attMap.get("uid");
		if (userIdIn != null && userIdIn.length() > 0) this.userid = Integer.valueOf(userIdIn);

		String utypeIn = attMap.get("utype");
		if (utypeIn != null && utypeIn.length() > 0) this.utype = Integer.valueOf(utypeIn);

		String channelIn = attMap.get("ch");
		if (channelIn != null && channelIn.length() > 0) this.channel = Integer.valueOf(channelIn);

		String madeInIn = attMap.get("mIn");
		if (madeInIn != null && madeInIn.length() > 0) this.madeIn = Integer.valueOf(madeInIn);
	}

	@Override
	public String toString() {
		// With all defaults this yields "id=0&c=0&l=0&bg=0&uid=0&utype=0&ch=0&mIn=0".
		StringBuffer buffer = new StringBuffer();
		buffer.append("id=");
		buffer.append(this.id);
		buffer.append("&");
		// t and bgUrl appear only when non-empty, s, h and w only when positive, and c whenever it
		// is zero or more, so a color of -1 is left out and parses back as 0. id, l, bg, uid,
		// utype, ch and mIn are always written.
		if (this.type != null && this.type.length() > 0) {
			buffer.append("t=").append(this.type).append("&");
		}
		if (this.color >= 0) {
			buffer.append("c=").append(this.color).append("&");
		}
		if (this.size > 0) {
			buffer.append("s=").append(this.size).append("&");
		}
		if (this.height > 0) {
			buffer.append("h=").append(this.height).append("&");
		}
		if (this.width > 0) {
			buffer.append("w=").append(this.width).append("&");
		}
		buffer.append("l=").append(this.hasLogo).append("&");
		buffer.append("bg=").append(this.hasBackGroud).append("&");
		if (backGroudUrl != null && backGroudUrl.length() > 0) {
			buffer.append("bgUrl=").append(this.backGroudUrl).append("&");
		}
		buffer.append("uid=").append(this.userid).append("&");
		buffer.append("utype=").append(this.utype).append("&");
		buffer.append("ch=").append(this.channel).append("&");
		// mIn is written last, with no trailing '&'.
		buffer.append("mIn=").append(this.madeIn);

		return buffer.toString();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHasLogo() {
		return hasLogo;
	}

	public void setHasLogo(int hasLogo) {
		this.hasLogo = hasLogo;
	}

	public int getHasBackGroud() {
		return hasBackGroud;
	}

	public void setHasBackGroud(int hasBackGroud) {
		this.hasBackGroud = hasBackGroud;
	}

	public String getBackGroudUrl() {
		return backGroudUrl;
	}

	public void setBackGroudUrl(String backGroudUrl) {
		this.backGroudUrl = backGroudUrl;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getMadeIn() {
		return madeIn;
	}

	public void setMadeIn(int madeIn) {
		this.madeIn = madeIn;
	}
}
