/*
 * Order header, sent under orderhead and also read back with order details. Setters exist only for
 * the fields the client fills: order id, user, type, state, goods count, address, postcode,
 * receiver, mobile and source. Shop, payment status, total, shipping and service fields have
 * getters only. On a header built here those stay null and are dropped when Gson serializes the
 * order. Every value is a string.
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 订单头
 */
public class OrderheadBean {
	private String orderid;// 订单号
	private String userid;// 用户ID
	private String shopid;// 店铺ID
	private String shopname;// 店铺名称
	private String type;// 类型："01"货到付款 "02"在线支付
	private String state;// 状态
	/**
	 * Kept as a string, so test it with "17".equals(...) rather than as a number.
	 */
	private String paystatus;// 支付状态，17表示已支付
	private String goodscount;// 商品数
	private String payment;// 总金额
	/**
	 * The setter expects an already URL-encoded value, and the getter returns it encoded; the same
	 * holds for receiver.
	 */
	private String address;// 送货地址（URL编码）
	private String areacode;// 邮编
	private String receiver;// 收货人（URL编码）
	private String mobile;// 手机号
	/**
	 * Has a setter but no getter, so this value only goes out in the serialized header.
	 */
	private String actionsource;// 提交来源
	/**
	 * logicname, logicid, logicdt and servicno have no setters, so on this class they only hold
	 * values filled from outside, such as a parsed reply.
	 */
	private String logicname;// 快递公司
	private String logicid;// 快递单号
	private String logicdt;// 发货日期
	private String servicno;// 客服电话

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getShopid() {
		return shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public String getGoodscount() {
		return goodscount;
	}

	public void setGoodscount(String goodscount) {
		this.goodscount = goodscount;
	}

	public String getPayment() {
		return payment;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setActionsource(String actionsource) {
		this.actionsource = actionsource;
	}

	public String getLogicname() {
		return logicname;
	}

	public String getLogicid() {
		return logicid;
	}

	public String getLogicdt() {
		return logicdt;
	}

	public String getServicno() {
		return servicno;
	}
}
