package com.melrifen.bean;

/**
 * Every field stays null until its setter runs; no value is checked or converted.
 */
public class MakeCodeResponseBean {
	
	private String type       = null;
	private String maId        = null;
	private String url     = null;
	/**
	 * @return the type
	 */
	public String getType() {
		// Returned exactly as set, with no mapping to fixed values.
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the maId
	 */
	public String getMaId() {
		return maId;
	}
	/**
	 * @param maId the maId to set
	 */
	public void setMaId(String maId) {
		this.maId = maId;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	
	
	
	
	
	
	

}
