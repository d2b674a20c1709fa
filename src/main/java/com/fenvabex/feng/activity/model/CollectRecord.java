/*
 * Row object for a favourite record: the full constructor sets every column at once, while the
 * no-argument constructor leaves the strings null and delFlag 0 for the setters to fill.
 */
package com.fenvabex.feng.activity.model;

/**
 * 收藏记录，对应表collectRecord的一行。
 */
public class CollectRecord {
	private String type;
	/**
	 * Has a getter but no setter, so it can only get a value through the five-argument
	 * constructor.
	 */
	private String typeName;
	private String url;
	private String creatTime;
	/**
	 * Plain int flag; the no-argument constructor leaves it at 0.
	 */
	private int delFlag;

	public CollectRecord() {
	}

	public CollectRecord(String type, String typeName, String url, String creatTime, int delFlag) {
		this.type = type;
		this.typeName = typeName;
		this.url = url;
		this.creatTime = creatTime;
		this.delFlag = delFlag;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	public int getDelFlag() {
		return delFlag;
	}
	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}
}
