/*
 * Groups the cart by shop, one instance per shop holding that shop's goods. Nothing is created
 * here, so getShopingGoodsList returns null until setShopingGoodsList is called. The list passed
 * in is stored as the same reference.
 */
package com.fenvabex.feng.activity.ebuy.bean;

import java.util.List;

/**
 * 购物车中一个店铺及其商品
 */
public class ShopingCarBean {
	private String shopid;// 店铺ID
	private String shopname;// 店铺名称
	private List<ShopingGoodsBean> shopingGoodsList;// 商品

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public List<ShopingGoodsBean> getShopingGoodsList() {
		return shopingGoodsList;
	}

	public void setShopingGoodsList(List<ShopingGoodsBean> shopingGoodsList) {
		this.shopingGoodsList = shopingGoodsList;
	}
}
