/*
 * Shows the browser's bookmarks in a ListActivity through BookMarkListAdapter. onCreate builds the
 * whole list once from bookmark(), which queries the bookmark provider, copies the URL and title
 * of each row and closes the cursor. The adapter therefore works only on the copied WebUtil
 * objects.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Browser;
import android.widget.ListView;

import com.fenvabex.feng.activity.util.WebUtil;
import com.fenvabex.feng.adapter.BookMarkListAdapter;

import java.util.ArrayList;

/**
 * 显示浏览器书签列表
 * 
 */
public class WebSiteBookmarkListActivity extends ListActivity {

	public ArrayList<WebUtil> bookMarkList;
	public Cursor cursor;

	Context mContext = null;
	ListView mListView = null;
	BookMarkListAdapter mBookAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mListView = getListView();
		// The adapter receives this same list instance, built before the adapter exists.
		bookMarkList = bookmark();
		mBookAdapter = new BookMarkListAdapter(mContext, bookMarkList);
		mListView.setAdapter(mBookAdapter);
	}

	/**
	 * Returns one WebUtil per bookmark row with its URL and title, most visited first. An empty
	 * cursor yields an empty list. The cursor is closed once read.
	 */
	public ArrayList<WebUtil> bookmark() {
		String url = null;
		String title = null;
		ContentResolver cr = getContentResolver();
		String sort = "visits DESC";
		String where = "bookmark = 1";
		cursor = cr.query(Browser.BOOKMARKS_URI, Browser.HISTORY_PROJECTION,
				where, null, sort);
		final ArrayList<WebUtil> list = new ArrayList<WebUtil>();
		cursor.moveToFirst();
		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			while (cursor.isAfterLast() == false) {
				WebUtil webUtil = new WebUtil();
				// Rows are already filtered by "bookmark = 1". A row whose BOOKMARK is not "1"
				// keeps the url and title of the row before it, or null for the first row.
				if (cursor.getString(
						cursor.getColumnIndex(Browser.BookmarkColumns.BOOKMARK))
						.equals("1")) {
					url = cursor.getString(cursor
							.getColumnIndex(Browser.BookmarkColumns.URL));
					title = cursor.getString(cursor
							.getColumnIndex(Browser.BookmarkColumns.TITLE));
				}
				webUtil.setUrl(url);
				webUtil.setTitle(title);
				list.add(webUtil);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return list;
	}
}
