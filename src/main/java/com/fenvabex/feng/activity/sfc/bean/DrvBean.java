/*
 * Mutable holder of five string fields, each starting as null and exposed through a getter and
 * setter pair with no checks or conversion, so an unset field reads back as null.
 */
package com.fenvabex.feng.activity.sfc.bean;

public class DrvBean {
	private String destaddr = null;
	private String drvpath = null;
	private String startaddr = null;
	private String shour = null;
	private String sminut = null;
	/**
	 * The constructor sets nothing, so callers fill every field through the setters.
	 */
	public DrvBean(){
		
	}
	public String getDestaddr() {
		return destaddr;
	}
	public void setDestaddr(String destaddr) {
		this.destaddr = destaddr;
	}
	public String getDrvpath() {
		return drvpath;
	}
	public void setDrvpath(String drvpath) {
		this.drvpath = drvpath;
	}
	public String getStartaddr() {
		return startaddr;
	}
	public void setStartaddr(String startaddr) {
		this.startaddr = startaddr;
	}
	public String getShour() {
		return shour;
	}
	public void setShour(String shour) {
		this.shour = shour;
	}
	public String getSminut() {
		return sminut;
	}
	public void setSminut(String sminut) {
		this.sminut = sminut;
	}
	
}
