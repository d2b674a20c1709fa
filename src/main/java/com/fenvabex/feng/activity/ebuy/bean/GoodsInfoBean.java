/*
 * Read-only product detail for one product id: price, images, stock, review counts, descriptive
 * texts and the owning shop. Every value is a string, counts included, so callers must parse
 * numbers themselves.
 */
package com.fenvabex.feng.activity.ebuy.bean;

/**
 * 商品详细信息
 */
public class GoodsInfoBean {
	private String orderid;// 商品编号
	private String title;// 名称
	private String price;// 价格
	/**
	 * Several addresses share one string. Split on "*", escaped as "\\*" because String.split
	 * takes a regex; "a.jpg*b.jpg" yields two images.
	 */
	private String picurl;// 图片地址，多张以*分隔
	private String storeinfo;// 库存
	private String goodcommentcount;// 好评数
	private String middlecommentcount;// 中评数
	private String poorcommentcount;// 差评数
	/**
	 * Kept separately from the three rating counts and not derived from them here.
	 */
	private String experiencecount;// 评论数
	private String info;// 商品介绍
	private String parameters;// 规格参数
	private String listinfo;// 包装清单
	private String service;// 售后服务
	/**
	 * The shop id links the product to its shop; getGoodList takes it as typeid with way "0".
	 */
	private String shopid;// 店铺ID
	private String shopname;// 店铺名称
	private String itemouturl;// 站外购买链接

	public String getOrderid() {
		return orderid;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getStoreinfo() {
		return storeinfo;
	}

	public String getGoodcommentcount() {
		return goodcommentcount;
	}

	public String getMiddlecommentcount() {
		return middlecommentcount;
	}

	public String getPoorcommentcount() {
		return poorcommentcount;
	}

	public String getExperiencecount() {
		return experiencecount;
	}

	public String getInfo() {
		return info;
	}

	public String getParameters() {
		return parameters;
	}

	public String getListinfo() {
		return listinfo;
	}

	public String getService() {
		return service;
	}

	public String getShopid() {
		return shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getItemouturl() {
		return itemouturl;
	}
}
