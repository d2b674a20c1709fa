/*
 * Applies a cart change passed in the launching Intent to the local SQLite table shoppingcar, then
 * shows the whole cart grouped by shop. A type of "del" removes every row for the given product
 * id. A type of "add" inserts the product with count 1, or raises its stored count by one.
 * setViews then rebuilds Globals.shopingcarlist from the table, one ShopingCarBean per shop
 * holding its goods, and hands it to the list adapter; when the cart is empty it moves to
 * EbuyShopingCarActivity instead.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.ebuy.bean.ShopingCarBean;
import com.fenvabex.feng.activity.ebuy.bean.ShopingGoodsBean;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.MySQLHelper;
import com.fenvabex.feng.adapter.ebuy.EbuyShoppingCarListListAdapter;

import java.util.ArrayList;

public class EbuyAddShopingCarActivity extends Activity implements InitViews {
	ListView list = null;
	EbuyShoppingCarListListAdapter listItemAdapter = null;
	public MySQLHelper db; // 数据库
	public SQLiteDatabase sqld; // 数据库
	public String shopId = "";
	public String shopName = "";
	public String orderId = "";
	public String title = "";
	public String price = "";
	public String picurl = "";
	public String itemouturl = "";
	public String type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_shoping_car_list);
		// Reset on every launch because setViews appends to this shared list; without the reset,
		// shops would be listed twice.
		Globals.shopingcarlist = new ArrayList<ShopingCarBean>();
		try {
			db = new MySQLHelper(EbuyAddShopingCarActivity.this, "fxfebuy");
			sqld = db.getReadableDatabase();
		} catch (Exception e) {

		}
		Intent intent = getIntent();
		shopId = intent.getStringExtra("shopId");
		shopName = intent.getStringExtra("shopName");
		orderId = intent.getStringExtra("orderId");
		title = intent.getStringExtra("title");
		price = intent.getStringExtra("price");
		picurl = intent.getStringExtra("picurl");
		itemouturl = intent.getStringExtra("itemouturl");
		type = intent.getStringExtra("type");
		// Stays empty when no row matches, which selects the insert branch below.
		String pmun = "";
		// type=del表示从购物车列表中删除
		if ("del".equals(type)) {
			sqld.delete("shoppingcar", "pid=?",
					new String[] { orderId });
		}
		// type=add表示加入购物车
		if ("add".equals(type)) {
			Cursor cursor = sqld.query("shoppingcar", new String[] {
					"pid", "pmun" }, "pid=?",
					new String[] { orderId }, null, null, null);
			// If several rows share the pid, the last one read supplies the count.
			while (cursor.moveToNext()) {
				pmun = cursor.getString(cursor
						.getColumnIndex("pmun"));
			}
			cursor.close();
			if ("".equals(pmun) || pmun == null) {
				ContentValues valuesc = new ContentValues();
				valuesc.put("shopid", shopId);
				valuesc.put("shopname", shopName);
				valuesc.put("pid", orderId);
				valuesc.put("pname", title);
				valuesc.put("price", price);
				valuesc.put("pmun", "1");
				valuesc.put("picurl", picurl);
				valuesc.put("itemouturl", itemouturl);
				sqld.insert("shoppingcar", null, valuesc);
			} else {
				// Counts are stored as text: "3" becomes "4", and a value that does not parse
				// counts as 0 and is written back as "1".
				int inum = toNumber(pmun);
				inum++;
				ContentValues values2 = new ContentValues();
				values2.put("pmun", inum + "");
				sqld.update("shoppingcar", values2, "pid=?",
						new String[] { orderId });
			}
		}
		// getViews must come first, since setViews sets the adapter on list.
		getViews();
		setViews();
		setListeners();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}

	};

	@Override
	public void getViews() {
		list = (ListView) findViewById(R.id.shop_car_list);
	}

	@Override
	public void setViews() {
		// 操作数据库SQLite
		Cursor cursor = sqld.query("shoppingcar", new String[] {
				"shopid", "shopname" },
				" (1=1) group by shopid,shopname", null, null, null, null);
		int cmun = cursor.getCount();
		// An empty cart, for example after deleting the last item, opens EbuyShopingCarActivity
		// instead and closes this screen.
		if (cmun == 0) {
			// 返回之前页面
			Intent intent = new Intent(EbuyAddShopingCarActivity.this,
					EbuyShopingCarActivity.class);
			startActivity(intent);
			finish();
		} else {
			while (cursor.moveToNext()) {
				ShopingCarBean scb = new ShopingCarBean();
				String shopid = cursor.getString(cursor
						.getColumnIndex("shopid"));
				String shopname = cursor.getString(cursor
						.getColumnIndex("shopname"));
				scb.setShopid(shopid);
				scb.setShopname(shopname);
				// A second query per shop collects its goods into that shop's bean, matched by
				// shopid alone.
				Cursor cursor2 = sqld.query("shoppingcar",
						new String[] { "shopid",
								"shopname", "pid",
								"pname", "price",
								"pmun", "picurl" },
						"shopid=?", new String[] { shopid },
						null, null, null);
				ArrayList<ShopingGoodsBean> sgl = new ArrayList<ShopingGoodsBean>();
				while (cursor2.moveToNext()) {
					String pid = cursor2.getString(cursor2
							.getColumnIndex("pid"));
					String pname = cursor2.getString(cursor2
							.getColumnIndex("pname"));
					String price = cursor2.getString(cursor2
							.getColumnIndex("price"));
					String pmun = cursor2.getString(cursor2
							.getColumnIndex("pmun"));
					String picurl = cursor2.getString(cursor2
							.getColumnIndex("picurl"));
					ShopingGoodsBean sgb = new ShopingGoodsBean();
					sgb.setPid(pid);
					sgb.setPname(pname);
					sgb.setPrice(price);
					sgb.setPmun(pmun);
					sgb.setPicurl(picurl);
					sgl.add(sgb);
				}
				cursor2.close();
				scb.setShopingGoodsList(sgl);
				Globals.shopingcarlist.add(scb);
			}
			listItemAdapter = new EbuyShoppingCarListListAdapter(this,
					Globals.shopingcarlist);
			list.setAdapter(listItemAdapter);
		}
		cursor.close();
	}

	@Override
	public void setListeners() {

	}

	/**
	 * Returns 0 for null or for text that is not a whole number, because Integer.parseInt throws
	 * and the catch discards the exception.
	 */
	public static int toNumber(String num) {
		int i = 0;
		try {
			i = Integer.parseInt(num);
		} catch (Exception e) {
		}
		return i;
	}

}
