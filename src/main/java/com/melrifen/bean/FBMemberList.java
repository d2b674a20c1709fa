/*
 * Holds one member list entry as id, name and picture URL strings; each setter stores its argument
 * unchanged, null included.
 */
package com.melrifen.bean;

public class FBMemberList {
	private String id;
	private String name;
	private String picurl;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
