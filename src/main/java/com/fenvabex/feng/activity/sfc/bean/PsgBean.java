/*
 * Mutable holder with the same fields as DrvBean except drvpath; each starts as null and is read
 * and written through plain getters and setters with no checks.
 */
package com.fenvabex.feng.activity.sfc.bean;

public class PsgBean {
	private String destaddr = null;
	private String startaddr = null;
	private String shour = null;
	private String sminut = null;
	public PsgBean(){
		
	}
	public String getDestaddr() {
		return destaddr;
	}
	public void setDestaddr(String destaddr) {
		this.destaddr = destaddr;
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
