/*
 * Lists the system browser's bookmarks, most visited first, and returns the chosen bookmark's URL
 * to the calling activity. onCreate queries the bookmark provider once and keeps the cursor open.
 * history copies each row's TITLE column into list, which the adapter shows. The click handler
 * moves that same cursor to the clicked position to read the URL, so list index and cursor row
 * must stay aligned. The cursor is closed in onDestroy.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Browser;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.feng.activity.util.WebUtil;

import java.util.ArrayList;

/**
 * 显示手机中系统的浏览器书签
 * 
 */
public class WebBookMarkActivity extends Activity {
	/**
	 * Holds one entry per cursor row, in cursor order. The click handler relies on this to map a
	 * list position straight to a cursor row.
	 */
	public ArrayList<WebUtil> list = new ArrayList<WebUtil>();
	public Cursor mCur;
	public WebUtil webUtil;
	public ListView web_bookmark;
	public Intent intent;
	public Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_bookmark);
		ContentResolver cr = getContentResolver();
		String sort = "visits DESC";
		String where = "bookmark = 1";
		cursor = cr.query(Browser.BOOKMARKS_URI, Browser.HISTORY_PROJECTION,
                where, null, sort);
		web_bookmark = (ListView) findViewById(R.id.web_bookmark_listview);
		web_bookmark.setCacheColorHint(0);
        // A single Intent is reused, and each click overwrites its url extra.
        intent=new Intent();
		history();
		web_bookmark.setAdapter(new myAdapter());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume; each call replaces the previous listener.
		web_bookmark.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                cursor.moveToPosition(position);
                String url=cursor.getString(cursor
                        .getColumnIndex(Browser.BookmarkColumns.URL));
                intent.putExtra("url", url);
                // -1 is Activity.RESULT_OK, so the caller receives the URL under the "url" key.
                setResult(-1,intent);
                finish();
			}
		});
	}

	/**
	 * Walks the cursor from the first row and adds one WebUtil per row, filling its url with the
	 * TITLE column when BOOKMARK is "1". A row failing that check reuses the previous row's value,
	 * or null on the first row. An empty cursor leaves the list empty. Each call appends to the
	 * field list rather than replacing it.
	 */
	public ArrayList<WebUtil> history() {
		String url = null;
		cursor.moveToFirst();
		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			while (cursor.isAfterLast() == false) {
				webUtil = new WebUtil();
				if (cursor.getString(
						cursor.getColumnIndex(Browser.BookmarkColumns.BOOKMARK))
						.equals("1")) {
					url = cursor.getString(cursor
							.getColumnIndex(Browser.BookmarkColumns.TITLE));
				}
				webUtil.setUrl(url);
				list.add(webUtil);
				cursor.moveToNext();
			}
		}
		return list;
	}

	class myAdapter extends BaseAdapter {

		LayoutInflater inflater = LayoutInflater.from(WebBookMarkActivity.this);
		WebUtil util = null;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			View view = inflater.inflate(R.layout.web_bookmark_item,
					null);
			TextView urlTV = (TextView) view.findViewById(R.id.web_bookmark_url);
			util = list.get(position);
			urlTV.setText(util.getUrl());

			return view;
		}

	}

	@Override
	protected void onDestroy() {
		// Closes the cursor kept open since onCreate; the click handler reads from it until this
		// point.
		cursor.close();
		super.onDestroy();
	}

	/**
	 * Back is reported as handled and finishes only on its first, non-repeated press; other keys
	 * go to the default handling.
	 */
	@Override
	public  boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
