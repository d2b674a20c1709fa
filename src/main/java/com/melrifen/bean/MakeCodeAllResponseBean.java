package com.melrifen.bean;

/**
 * The reply of the make-code service: {"status":0,"message":"...","data":{"type":..,"maId":..,"url":..}}.
 * status 0 is success; otherwise message says why.
 */
public class MakeCodeAllResponseBean {
	private int status;
	private String message;
	private MakeCodeResponseBean data;

	public int getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public MakeCodeResponseBean getData() {
		return data;
	}
}
