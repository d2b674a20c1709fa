package com.fenvabex.feng.activity.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import stub.StubRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(StubRunner.class)
public class MySQLHelperTest
{
	@Test
	public void cartTableHoldsWhatTheShopScreensWrite()
	{
		SQLiteDatabase db = new MySQLHelper(RuntimeEnvironment.getApplication(), "fxfebuy").getWritableDatabase();
		for (String pid : new String[] { "p1", "p2" })
		{
			ContentValues v = new ContentValues();
			for (String col : new String[] { "pname", "price", "picurl", "itemouturl" })
				v.put(col, col);
			v.put("shopid", "s1");
			v.put("shopname", "店");
			v.put("pid", pid);
			v.put("pmun", "1");
			db.insert("shoppingcar", null, v);
		}
		Cursor shops = db.query("shoppingcar", new String[] { "shopid", "shopname" }, " (1=1) group by shopid,shopname", null, null, null, null);
		assertEquals(1, shops.getCount());
		Cursor goods = db.query("shoppingcar", new String[] { "pid", "itemouturl" }, "shopid=?", new String[] { "s1" }, null, null, null);
		assertEquals(2, goods.getCount());
	}
}
