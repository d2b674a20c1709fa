/*
 * Data access for the collectRecord table, where setting delFlag to 1 marks a row deleted instead
 * of removing it. Each method opens a fresh DBOpenHelper and keeps the helper, database and latest
 * cursor in fields. Most methods call close() before returning; getScrollDataToCursor instead
 * hands its open cursor to the caller. Because close() closes whatever cursor the field still
 * holds, a later insert, deleteById, deleteAll or doData on the same instance also closes a cursor
 * returned by getScrollDataToCursor.
 */
package com.fenvabex.feng.activity.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvabex.feng.activity.model.CollectRecord;

public class CollectRecordService {
	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private Context context;

	public CollectRecordService(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * @methodname insert 
	 * @description 插入
	 * @param collectRecord 
	 * @return void
	 */
	public void insert(CollectRecord collectRecord) {
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getWritableDatabase();
		db.execSQL(
				"insert into collectRecord (type,typeName,url,creatTime,delFlag) values(?,?,?,?,?)",
				new Object[] { collectRecord.getType(),
						collectRecord.getTypeName(),collectRecord.getUrl(),
						collectRecord.getCreatTime(), collectRecord.getDelFlag() });
		close();
	}

	/**
	 * 根据id删除 假删除flag=1
	 * 
	 * @param id
	 */
	public void deleteById(Integer id) {
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getWritableDatabase();
		// A null id throws when toString is called, before any update runs.
		db.execSQL("update collectRecord set delFlag=1 where _id=?",
				new Object[] { id.toString() });
		close();
	}
	
	
	/**
	 * 删除全部 假删除 flag=1
	 */
	public void deleteAll() {
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getWritableDatabase();
		db.execSQL("update collectRecord set delFlag=1 ");
		close();
	}

	/**
	 * 根据id查找
	 * 
	 * @param id
	 */
	public CollectRecord findById(Integer id) {
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getReadableDatabase();
		// Only rows with delFlag 0 match, so a soft-deleted id returns null just like a missing
		// one.
		cursor = db.rawQuery("select * from collectRecord where _id=? and delFlag=? ",
				new String[] { id.toString(), "0" });
		if (cursor.moveToFirst()) {
			String type = cursor.getString(cursor.getColumnIndex("type"));
			String  typeName = cursor.getString(cursor.getColumnIndex("typeName"));
			String  url= cursor.getString(cursor.getColumnIndex("url"));
			String creatTime = cursor.getString(cursor.getColumnIndex("creatTime"));
			int delf= cursor.getInt(cursor.getColumnIndex("delFlag"));
	
			// All column values are already copied into locals, so closing before building the
			// record loses nothing.
			close();
			return new CollectRecord(type, typeName,url,creatTime, delf);
		} else {
			close();
			return null;
		}
	}

	
	/**
	 * 分页查询，返回Cursor游标
	 * 
	 * @param offset
	 *            开始位置
	 * @param maxResult
	 *            每页最大值
	 * @return
	 */
	 
	public Cursor getScrollDataToCursor(Integer offset, Integer maxResult) {
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getReadableDatabase();
		// LIMIT ?,? takes the offset first and then the count; for example, offset 20 with
		// maxResult 10 returns the 21st to 30th newest live rows.
		cursor = db
				.rawQuery(
						"select * from collectRecord where delFlag!=1 order by creatTime DESC limit ?,?",
						new String[] { offset.toString(),
								maxResult.toString() });

		return cursor;
	}
	/**
	 * 获得所有收藏记录数量
	 * 
	 * @return
	 */
	public int getCount() {
		int count = 0;
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getReadableDatabase();
		cursor = db
				.rawQuery(
						"select count(_id) as count from collectRecord where delFlag=? ",
						new String[] { "0" });
		if (cursor.moveToFirst()) {
			// count(_id) always yields exactly one row, so moveToFirst succeeds even for an empty
			// table and gives 0.
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		close();
		return count;
	}

	// 取最新50个,其余假删
	public void doData() {
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getWritableDatabase();

		// Keeps the 50 newest rows with delFlag 0 by creatTime and flags every other row.
		// creatTime is compared as text, so this matches time order only when all values share one
		// sortable format.
		db.execSQL("UPDATE collectRecord SET delFlag=1 WHERE _id NOT IN ( SELECT _id FROM collectRecord WHERE delFlag=0 ORDER BY creatTime DESC LIMIT 0,50 )");
		close();
	}

	public void close() {
		if (cursor != null) {
			cursor.close();
		}
		if (dbOpenHelper != null) {
			dbOpenHelper.close();
		}
	}

	
}
