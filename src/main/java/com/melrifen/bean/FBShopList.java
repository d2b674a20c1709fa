package com.melrifen.bean;

/**
 * A shop that takes a coupon, as the wallet page hands it over (the card's saved shop list is a
 * JSON array of {"id":..,"name":..,"phone":..,"address":..}).
 */
public class FBShopList {
	private int id;
	private String name;
	private String phone;
	private String address;
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
}
