/*
 * Data access for the creatHistory table, where delFlag 1 marks a row soft-deleted. Each method
 * opens a new DBOpenHelper and stores the helper, database and cursor in shared fields; most close
 * them before returning. getScrollDataToCursor and getSearchCursor first close the previous
 * database and cursor, then return a live cursor. The caller reads that cursor, for example
 * through getScanHistoryFromCursoe, which takes one row and closes it. getFileNameList collects
 * the file names of rows already marked deleted.
 */
package com.fenvabex.feng.activity.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvabex.feng.activity.model.CreatHistory;

import java.util.ArrayList;
import java.util.List;

public class CreatHistoryService {
	private DBOpenHelper dbOpenHelper;
	private SQLiteDatabase db;
	private Cursor cursor;
	private Context context;

	public CreatHistoryService(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * @methodname insert 
	 * @description 插入
	 * @param creatHistory 
	 * @return void
	 */
	public void insert(CreatHistory creatHistory) {
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getWritableDatabase();
		db.execSQL(
				"insert into creatHistory (fileName,content,type,creatTime,delFlag) values(?,?,?,?,?)",
				new Object[] { creatHistory.getFileName(),
						creatHistory.getContent(), creatHistory.getType(),
						creatHistory.getCreatTime(), creatHistory.getDelFlag() });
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
		db.execSQL("update creatHistory set delFlag=1 where _id=?",
				new Object[] { id.toString() });
		// Closes only the helper, not the cursor field, so a cursor handed out by
		// getScrollDataToCursor or getSearchCursor is left open by this call.
		if (dbOpenHelper != null) {
			dbOpenHelper.close();
		}
	}
	
	
	/**
	 * 删除全部 假删除 flag=1
	 */
	public void deleteAll() {
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getWritableDatabase();
		db.execSQL("update creatHistory set delFlag=1 ");
		if (dbOpenHelper != null) {
			dbOpenHelper.close();
		}
	}

	/**
	 * 根据id查找
	 * 
	 * @param id
	 */
	public CreatHistory findById(Integer id) {
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getWritableDatabase();
		// Only rows with delFlag 0 match, so a soft-deleted id returns null like a missing one.
		cursor = db.rawQuery("select * from creatHistory where _id=? and delFlag=? ",
				new String[] { id.toString(), "0" });
		if (cursor.moveToFirst()) {
			String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
			String  content= cursor.getString(cursor.getColumnIndex("content"));
			String  type = cursor.getString(cursor.getColumnIndex("type"));
			String creatTime = cursor.getString(cursor.getColumnIndex("creatTime"));
			int delf= cursor.getInt(cursor.getColumnIndex("delFlag"));
	
			close();
			return new CreatHistory(fileName, content,type,creatTime, delf);
		} else {
			close();
			return null;
		}
	}

	/**
	 * 将Cursor游标中的信息封装到List中
	 * 
	 * @param offset
	 *            开始位置
	 * @param maxResult
	 *            每页最大值
	 * @return
	 */
	public List<CreatHistory> getScrollData(Integer offset, Integer maxResult) {
		// Copies the page into a list so the cursor can be closed before returning; an offset past
		// the last row yields an empty list.
		List<CreatHistory> creatHistorys = new ArrayList<CreatHistory>();
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getWritableDatabase();
		cursor = db
				.rawQuery(
						"select * from creatHistory where delFlag!=1 order by creatTime DESC limit ?,?",
						new String[] { offset.toString(),
								maxResult.toString() });

		while (cursor.moveToNext()) {
			String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
			String  content= cursor.getString(cursor.getColumnIndex("content"));
			String  type = cursor.getString(cursor.getColumnIndex("type"));
			String creatTime = cursor.getString(cursor.getColumnIndex("creatTime"));
			int delF= cursor.getInt(cursor.getColumnIndex("delFlag"));
			CreatHistory creatHistory = new CreatHistory(fileName, content,type,creatTime, delF);
			creatHistorys.add(creatHistory);
		}
		close();
		return creatHistorys;
	}
/**
 * 分页查询，返回Cursor游标
 * @param offset
 *            开始位置
 * @param maxResult
 *            每页最大值
 * @return
 */
 
public Cursor getScrollDataToCursor(Integer offset, Integer maxResult) {
	dbOpenHelper = new DBOpenHelper(context);
	// Closes the database kept from the previous call before opening a new one, so repeated paging
	// does not pile up open handles.
	if (db != null) {
		db.close();
	}
	// 重启,更换读取的游标对象
	db = dbOpenHelper.getReadableDatabase();

	if (cursor != null) {
		// This closes the cursor returned by the previous call, so a caller must stop using an old
		// page once it requests the next page or a search.
		cursor.close();
	}

	cursor = db
			.rawQuery(
					"select * from creatHistory where delFlag!=1 order by creatTime DESC limit ?,?",
					new String[] { offset.toString(),
							maxResult.toString() });

	return cursor;
}
	/**
	 * 根据内容  模糊查询。获取Cursor游标对象
	 * 
	 * @param likeName
	 *            模糊字符串
	 * @return 返回cursor
	 */
	public Cursor getSearchCursor(String likeName) {
		dbOpenHelper = new DBOpenHelper(context);
		if (db != null) {
			db.close();
		}
		// 重启,更换读取的游标对象
		db = dbOpenHelper.getReadableDatabase();

		if (cursor != null) {
			cursor.close();
		}

		// likeName is bound as a parameter between % wildcards, so it matches anywhere in content.
		// Any % or _ inside likeName still acts as a wildcard, and a null likeName becomes the
		// text null.
		cursor = db.rawQuery(
				"select * from creatHistory where delFlag!=1 and content like ?",
				new String[] { "%" + likeName + "%" });
		return cursor;
	}
	
	public CreatHistory getScanHistoryFromCursoe(Cursor cursor){
		// Advances before reading, so a fresh cursor yields its first row. The cursor is closed on
		// both branches, so each cursor gives at most one record.
		if (cursor.moveToNext()) {
			String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
			String  content= cursor.getString(cursor.getColumnIndex("content"));
			String  type = cursor.getString(cursor.getColumnIndex("type"));
			String creatTime = cursor.getString(cursor.getColumnIndex("creatTime"));
			int delF= cursor.getInt(cursor.getColumnIndex("delFlag"));
			cursor.close();
			CreatHistory creatHistory = new CreatHistory(fileName, content,type,creatTime, delF);
			return creatHistory;
		} else {
			cursor.close();
			return null;
		}
	}
	/**
	 * 获得所有生成记录数量
	 * 
	 * @return
	 */
	public int getCount() {
		int count = 0;
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getWritableDatabase();
		cursor = db
				.rawQuery(
						"select count(_id) as count from creatHistory where delFlag=? ",
						new String[] { "0" });
		if (cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		// Closes the cursor here, and close() then closes both it and the helper.
		cursor.close();
		close();
		return count;
	}

	// 取最新50个,其余假删
	public void doData() {
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getWritableDatabase();

		// Keeps the 50 newest live rows by creatTime as text and flags the rest; those flagged
		// rows are what getFileNameList later reports.
		db.execSQL("UPDATE creatHistory SET delFlag=1 WHERE _id NOT IN ( SELECT _id FROM creatHistory WHERE delFlag=0 ORDER BY creatTime DESC LIMIT 0,50 )");
		close();
	}
	
	public List<String> getFileNameList() {
		List<String> fileNameList = new ArrayList<String>();
		dbOpenHelper = new DBOpenHelper(context);
		db = dbOpenHelper.getWritableDatabase();
		cursor = db
				.rawQuery(
						"select fileName from creatHistory where delFlag=? ",
						new String[] { "1" });
		while (cursor.moveToNext()) {
			String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
			fileNameList.add(fileName);
		}
		close();
		return fileNameList;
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
