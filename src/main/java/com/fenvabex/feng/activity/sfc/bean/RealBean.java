/*
 * Read-only record of a ride-share code owner's profile: ten text fields, all null until filled,
 * exposed only through getters.
 */
package com.fenvabex.feng.activity.sfc.bean;

/**
 * 顺风车码主人的个人信息：姓名、性别（"1"男 "2"女）、驾龄、车辆、宣言和图片地址。
 */
public class RealBean {
	private String realname = null;
	/**
	 * A text code rather than an int, so compare it with equals("1") or equals("2") and expect
	 * null when it is absent.
	 */
	private String gender = null;
	private String drvage = null;
	private String carseries = null;
	private String carcolor = null;
	private String carplate = null;
	private String cartype = null;
	private String decl = null;
	private String carimg = null;
	private String headimg = null;
	/**
	 * Empty constructor; nothing in this class assigns the fields, so an instance made with new
	 * returns null from every getter.
	 */
	public RealBean(){
		
	}
	public String getRealname() {
		return realname;
	}
	public String getGender() {
		return gender;
	}
	public String getDrvage() {
		return drvage;
	}
	public String getCarseries() {
		return carseries;
	}
	public String getCarcolor() {
		return carcolor;
	}
	public String getCarplate() {
		return carplate;
	}
	public String getCartype() {
		return cartype;
	}
	public String getDecl() {
		return decl;
	}
	public String getCarimg() {
		return carimg;
	}
	public String getHeadimg() {
		return headimg;
	}
}
