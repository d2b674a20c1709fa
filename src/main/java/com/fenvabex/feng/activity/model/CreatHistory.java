/*
 * Row object for a code-creation history entry, with a no-argument constructor for filling field
 * by field and a full constructor that sets all five columns at once.
 */
package com.fenvabex.feng.activity.model;

/**
 * 生码历史，对应表creatHistory的一行；type为码类型的数字文本。
 */
public class CreatHistory {
	private String fileName;
	private String content;
	/**
	 * Kept as text, so parse it before comparing numerically, since string order puts "10" before
	 * "9".
	 */
	private String type;
	private String creatTime;
	/**
	 * Int flag that starts at 0 when the no-argument constructor is used.
	 */
	private int delFlag;

	public CreatHistory() {
	}

	public CreatHistory(String fileName, String content, String type, String creatTime, int delFlag) {
		this.fileName = fileName;
		this.content = content;
		this.type = type;
		this.creatTime = creatTime;
		this.delFlag = delFlag;
	}

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
