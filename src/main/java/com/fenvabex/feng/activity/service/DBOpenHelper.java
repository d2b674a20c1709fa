/*
 * Opens the local SQLite database feng.db at version 1 and creates three tables: scanHistory,
 * creatHistory and collectRecord. Each table has an autoincrement _id, text columns, a creatTime
 * string and an integer delFlag that the service classes use for soft deletion.
 */
package com.fenvabex.feng.activity.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASENAME = "feng.db";
	private static final int DATABASEVERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Square brackets quote identifiers in SQLite, and VARCHAR lengths are not enforced there,
		// so longer text is stored unchanged.
		db.execSQL("CREATE TABLE [scanHistory] (" + " [_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ " [type] VARCHAR(20)  NULL," + " [fileName] VARCHAR(50)  NULL," + " [content] VARCHAR(1000)  NULL,"
				+ " [creatTime] VARCHAR(20)  NULL," + " [delFlag] INTEGER  NULL )");
		//创建码
		db.execSQL("CREATE TABLE [creatHistory] (" + " [_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ " [type] VARCHAR(20)  NULL," + " [fileName] VARCHAR(50)  NULL," + " [content] VARCHAR(1000)  NULL,"
				+ " [creatTime] VARCHAR(20)  NULL," + " [delFlag] INTEGER  NULL )");
		//收藏记录
		db.execSQL("CREATE TABLE [collectRecord] (" + " [_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ " [type] VARCHAR(20)  NULL," + " [typeName] VARCHAR(30)  NULL," + " [url] VARCHAR(300)  NULL,"
				+ " [creatTime] VARCHAR(20)  NULL," + " [delFlag] INTEGER  NULL )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when DATABASEVERSION exceeds the stored version; it reissues the CREATE TABLE
		// statements against the existing schema without dropping anything first.
		onCreate(db);
	}

}
