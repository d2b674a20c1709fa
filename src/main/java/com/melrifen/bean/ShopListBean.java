package com.melrifen.bean;

import com.fenvabex.feng.activity.ebuy.bean.ShopBean;

import java.util.List;

/**
 * One page of the shop list, as the shop service answers it: {"shoplist":[{shop}, ...]}.
 */
public class ShopListBean {
	private List<ShopBean> shoplist;

	public List<ShopBean> getShoplist() {
		return shoplist;
	}
}
