/*
 * Stores log texts in a local SQLite database and reads them back. The constructor only builds an
 * open helper, and the table of autoincrement id, text and millisecond timestamp is created on the
 * first open. save and getList each open the database, do one operation and close it in finally,
 * wrapping SQLException in MelrifenException with a message.
 */
package com.melrifen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrifen.exception.MelrifenException;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地日志库: the table DB.HOME_TABLE keeps each log text with the time it was saved.
 */
public class DBHandler {

	private static final String DB_NAME = "melrifen.db";
	/**
	 * onUpgrade is empty, so a higher version number keeps the existing table as it is.
	 */
	private static final int DB_VERSION = 1;

	private SQLiteOpenHelper helper;

	public DBHandler(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + DB.HOME_TABLE + " (" + DB.ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + DB.CONTENT + " TEXT, "
						+ DB.CREATE_TIME + " INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 保存一条日志
	 */
	public void save(String content) throws MelrifenException {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DB.CONTENT, content);
			// Milliseconds since the epoch, stored in the INTEGER column.
			values.put(DB.CREATE_TIME, System.currentTimeMillis());
			// insertOrThrow raises SQLException on failure instead of returning -1, so the catch
			// below turns it into MelrifenException.
			db.insertOrThrow(DB.HOME_TABLE, null, values);
		} catch (SQLException e) {
			throw new MelrifenException("保存日志失败", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 全部日志, oldest first.
	 */
	public List<String> getList() throws MelrifenException {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
			Cursor cursor = db.query(DB.HOME_TABLE, new String[] { DB.CONTENT }, null, null,
					null, null, DB.ID);
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			cursor.close();
		} catch (SQLException e) {
			throw new MelrifenException("读取日志失败", e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		// An empty list when the table has no rows.
		return list;
	}
}
