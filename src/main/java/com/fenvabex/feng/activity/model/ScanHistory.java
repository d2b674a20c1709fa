/*
 * Row object for a scan history entry, filled either field by field after the no-argument
 * constructor or all at once through the full one.
 */
package com.fenvabex.feng.activity.model;

/**
 * 扫描历史，对应表scanHistory的一行；type为业务类型。
 */
public class ScanHistory {
	private String fileName;
	private String content;
	/**
	 * Stored as a byte, unlike the text type in the creation history, so only values from -128 to
	 * 127 fit and a wider int is truncated when cast to it.
	 */
	private byte type;
	private String creatTime;
	private int delFlag;

	public ScanHistory() {
	}

	public ScanHistory(String fileName, String content, byte type, String creatTime, int delFlag) {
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
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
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
