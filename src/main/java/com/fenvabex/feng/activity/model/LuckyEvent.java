/*
 * Serializable value object for one card entry: a title, an integer value, a date flag with start
 * and end date strings, a description, a shop id and two usage strings. It can be built with the
 * nine-argument constructor, whose parameters follow field order, or with the empty constructor
 * followed by setters.
 */
package com.fenvabex.feng.activity.model;

import java.io.Serializable;

public class LuckyEvent implements Serializable {

	/**
	 * Serialization compares this number when reading objects back, so stored or transmitted
	 * instances stay compatible only while it and the field layout agree.
	 */
	private static final long serialVersionUID = 1L;
	
	private String cardtitle; //标题

	private int cardvalue; //卡内金额

	/**
	 * Held as an int rather than a boolean, and nothing here gives meaning to particular values.
	 */
	private int hasdate; //是否有时间

	private String bdate;  //适用起日

	private String edate; //截止日期

	private String carddesc;  //卡券描述

	private String shopid;  //商铺id

	private String usedt;  //多次可用

	private String usetimes;  //可用次数
	
	/**
	 * Lets instances be created empty and filled through setters, which the full constructor alone
	 * would not allow.
	 */
	public LuckyEvent() {
	}
	
	public LuckyEvent(String cardtitle, int cardvalue, int hasdate,
			String bdate, String edate, String carddesc, String shopid,
			String usedt, String usetimes) {
		super();
		this.cardtitle = cardtitle;
		this.cardvalue = cardvalue;
		this.hasdate = hasdate;
		this.bdate = bdate;
		this.edate = edate;
		this.carddesc = carddesc;
		this.shopid = shopid;
		this.usedt = usedt;
		this.usetimes = usetimes;
	}
	public String getCardtitle() {
		return cardtitle;
	}
	public void setCardtitle(String cardtitle) {
		this.cardtitle = cardtitle;
	}
	public int getCardvalue() {
		return cardvalue;
	}
	public void setCardvalue(int cardvalue) {
		this.cardvalue = cardvalue;
	}
	public int getHasdate() {
		return hasdate;
	}
	public void setHasdate(int hasdate) {
		this.hasdate = hasdate;
	}
	public String getBdate() {
		return bdate;
	}
	public void setBdate(String bdate) {
		this.bdate = bdate;
	}
	public String getEdate() {
		return edate;
	}
	public void setEdate(String edate) {
		this.edate = edate;
	}
	public String getCarddesc() {
		return carddesc;
	}
	public void setCarddesc(String carddesc) {
		this.carddesc = carddesc;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getUsedt() {
		return usedt;
	}
	public void setUsedt(String usedt) {
		this.usedt = usedt;
	}
	public String getUsetimes() {
		return usetimes;
	}
	public void setUsetimes(String usetimes) {
		this.usetimes = usetimes;
	}
	/**
	 * Static accessor for the serialization constant, so no instance is needed to read it.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	

}
