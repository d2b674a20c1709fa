/*
 * Holds the details of one card as plain strings: card and holder names, serial number, integral,
 * use time, content, check code, discount, use state and two picture URLs. Every setter stores its
 * argument unchanged, null included, and nothing is parsed or checked, so values stay exactly the
 * text that was set.
 */
package com.melrifen.bean;

public class FBCardInfo {
	private String cardName;
	private String name;
	private String serialnum;
	/**
	 * Kept as a String like every other field, so no number format or range is enforced here.
	 */
	private String integral;
	private String usetime;
	private String content;
	private String checkcode;
	private String picurl;
	private String codepicurl;
	private String discount;
	private String usestate;
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSerialnum() {
		return serialnum;
	}
	public void setSerialnum(String serialnum) {
		this.serialnum = serialnum;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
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
	public String getCheckcode() {
		return checkcode;
	}
	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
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
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public void setUsestate(String usestate) {
		this.usestate = usestate;
	}
}
