/*
 * Opens or creates a named shop database whose only table, shoppingcar, is created on first open.
 */
package com.fenvabex.feng.activity.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 商城本地数据库（如"fxfebuy"），表shoppingcar为购物车：每行一件商品及其店铺、单价、数量和图片。
 */
public class MySQLHelper extends SQLiteOpenHelper {

	/**
	 * Raising it makes SQLiteOpenHelper call onUpgrade for existing databases instead of onCreate.
	 */
	private static final int VERSION = 1;

	public MySQLHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is new; price and quantity are stored as text.
		db.execSQL("create table shoppingcar (_id integer primary key autoincrement, shopid text, shopname text,"
				+ " pid text, pname text, price text, pmun text, picurl text, itemouturl text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
