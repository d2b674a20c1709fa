/*
 * Mutable holder of a user's profile, with a getter and a setter for each field and no checks or
 * conversion in any of them, so values stay exactly as set.
 */
package com.fenvabex.feng.activity.model;

/**
 * 用户资料。gender 0男 1女；userinfo_isopen 资料是否公开。
 */
public class UserInfo {
	/**
	 * Starts at 0 until set, so 0 cannot be told apart from an unset id.
	 */
	private int userId;
	private String username;
	private String nicname;
	/**
	 * Its getter is named getUserinfo_isopen rather than isUserinfo_isopen, which matters to any
	 * tool that maps fields by accessor names.
	 */
	private boolean userinfo_isopen;
	private String name;
	/**
	 * Int code that defaults to 0 before any setter runs, so an unset gender reads the same as the
	 * 0 value.
	 */
	private int gender;
	/**
	 * Int, default 0; no range check is made when it is set.
	 */
	private int age;
	private String contactMethod;
	private String contactAddress;
	private String weiboAddress;
	private String qq;
	private String birthday;
	/**
	 * Held as text, so leading zeros and non-digit characters are kept as given.
	 */
	private String idNumber;

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getNicname() {
		return nicname;
	}
	public void setNicname(String nicname) {
		this.nicname = nicname;
	}
	public boolean getUserinfo_isopen() {
		return userinfo_isopen;
	}
	public void setUserinfo_isopen(boolean userinfo_isopen) {
		this.userinfo_isopen = userinfo_isopen;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getContactMethod() {
		return contactMethod;
	}
	public void setContactMethod(String contactMethod) {
		this.contactMethod = contactMethod;
	}
	public String getContactAddress() {
		return contactAddress;
	}
	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}
	public String getWeiboAddress() {
		return weiboAddress;
	}
	public void setWeiboAddress(String weiboAddress) {
		this.weiboAddress = weiboAddress;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
}
