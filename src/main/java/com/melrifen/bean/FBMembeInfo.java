/*
 * Holds one member card's display data as plain strings: member and holder names, a number, serial
 * number, use time, content, a code and two picture URLs. Each setter stores its argument
 * unchanged, null included, and each getter returns it; no field is parsed or checked.
 */
package com.melrifen.bean;

public class FBMembeInfo {
	private String memberName;
	private String name;
	private String num;
	private String serialnum;
	private String usetime;
	private String content;
	/**
	 * Kept as text, so leading zeros and non-digit characters survive unchanged.
	 */
	private String code;
	private String picurl;
	private String codepicurl;
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getSerialnum() {
		return serialnum;
	}
	public void setSerialnum(String serialnum) {
		this.serialnum = serialnum;
	}
	public String getUsetime() {
		return usetime;
	}
	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getCodepicurl() {
		return codepicurl;
	}
	public void setCodepicurl(String codepicurl) {
		this.codepicurl = codepicurl;
	}
}
