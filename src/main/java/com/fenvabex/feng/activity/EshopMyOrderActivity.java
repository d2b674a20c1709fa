/*
 * Lists the current user's orders. onCreate loads the layout, then setViews fetches getOrderList
 * for userid through eShopAction on the UI thread and binds the result to MyOrderListAdapter. Menu
 * items and the Back key leave either by starting EshopMainActivity or by reopening this same
 * screen, and they finish this instance each time.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.eshop.action.eShopAction;
import com.fenvabex.feng.activity.eshop.bean.InfoBean;
import com.fenvabex.feng.activity.eshop.bean.OrderBean;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.dadapter.eshop.MyOrderListAdapter;

import java.util.List;

public class EshopMyOrderActivity extends Activity implements InitViews {

	List<InfoBean> listInfoBeans = null;
	ListView list = null;

	/**
	 * Menu item ids counted up from Menu.FIRST; the options menu adds ITEM10 to ITEM30.
	 */
	public static final int ITEM00 = Menu.FIRST;
	public static final int ITEM10 = Menu.FIRST + 1;
	public static final int ITEM20 = Menu.FIRST + 2;
	public static final int ITEM30 = Menu.FIRST + 3;

	MyOrderListAdapter listItemAdapter = null;
	List<OrderBean> listMainBeans = null;

	Button but_go = null;
	
	/**
	 * The user whose downloads are listed: EshopinfoActivity stores each one under Globals.USERID.
	 */
	String userid = Globals.USERID + "";

	// 设置监听器
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	};

	/**
	 * getViews must run before setViews, which sets the adapter on the list found there.
	 */
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.eshop_digital_mall_myorder);

		getViews();
		setViews();
		setListeners();
	}

	public void getViews() {
		list = (ListView) this.findViewById(R.id.my_code_listview);
	}

	/**
	 * The fetch blocks the UI thread. userid was read when this object was built, so a later
	 * change to Globals.USERID only shows in a new instance.
	 */
	public void setViews() {
		eShopAction mains = new eShopAction(this);
		
		listMainBeans = mains.getOrderList(userid);

		listItemAdapter = new MyOrderListAdapter(this, listMainBeans);

		list.setAdapter(listItemAdapter);
	}

	@Override
	public void setListeners() {
	}

	/**
	 * Activity's own onCreateOptionsMenu returns true, so the three items added here are shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// 添加菜单项
		menu.add(0, ITEM10, 0, "首页");
		menu.add(0, ITEM20, 0, "我的订购");
		menu.add(0, ITEM30, 0, "返回");
		// 寻找菜单项
		menu.findItem(ITEM10);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ITEM10:
			actionClickMenuItemBrandIndex(1);
			break;
		case ITEM20:
			actionClickMenuItemBrandIndex(2);
			break;
		case ITEM30:
			actionClickMenuItemBrandIndex(3);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Types 1 and 3 both open EshopMainActivity without a brandid; type 2 starts a new copy of
	 * this screen, which loads the orders again in its setViews.
	 */
	private void actionClickMenuItemBrandIndex(int type) {

		if (type == 1) {
			Intent intentOrder = new Intent(this, EshopMainActivity.class);
			startActivity(intentOrder);
			this.finish();
			finish();
		}
		if (type == 2) {
			Intent intentOrder = new Intent(this, EshopMyOrderActivity.class);
			startActivity(intentOrder);
			this.finish();
		}
		if (type == 3) {
			Intent intent = new Intent();
			intent.setClass(this, EshopMainActivity.class);
			startActivity(intent);

			this.finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back opens EshopMainActivity without a brandid, so that screen lists items for all
		// brands, and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, EshopMainActivity.class);
			startActivity(intent);

			this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
