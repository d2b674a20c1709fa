package com.melrifen.bean;

/**
 * The device info written to the local log: IMEI and model.
 */
public class SystemBean {
	private String imei;
	private String model;

	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setModel(String model) {
		this.model = model;
	}

	@Override
	public String toString() {
		return "imei=" + imei + ",model=" + model;
	}
}
