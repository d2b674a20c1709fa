/*
 * Business-card bean of fourteen String fields covering name, job, organisation, phone numbers,
 * fax, email, web, address and social accounts. CodeAdapter writes each under its upper-cased
 * field name, so zipCode travels as ZIPCODE and qq as QQ, and renaming a field changes its key.
 * Because every field is a String, parseFields fills any key present in the content, while absent
 * ones stay null.
 */
package com.fennetia.core.qrcode.bean;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.encoder.BusConstant;

/**
 * 名片
 */
public class Card extends BaseBean {
	/**
	 * Fixed serialization version; changing it stops previously serialized cards from
	 * deserializing.
	 */
	private static final long serialVersionUID = 1L;
	// 姓名
	private String name;
	// 职务
	private String title;
	// 部门
	private String department;
	// 单位
	private String corporation;
	// 手机
	private String cellphone;
	// 电话
	private String telephone;
	// 传真
	private String fax;
	// 邮箱
	private String email;
	// 网址
	private String url;
	// 地址
	private String address;
	// 邮编
	private String zipCode;
	// QQ
	private String qq;
	// MSN
	private String msn;
	// 微博
	private String weibo;

	/**
	 * Stamps the card type, which getContent writes as the two-digit prefix and which must equal
	 * this class's index in BEANS for parseFields to rebuild a Card.
	 */
	public Card() {
		setTypeId((byte) BusConstant.BUS_TYPE_CARD);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getCorporation() {
		return corporation;
	}

	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
}
