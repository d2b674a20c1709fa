/*
 * Lists bookmarks, each row showing the title and URL of one WebUtil entry. Tapping a row opens
 * WebSiteBookmarkQrActivity with that bookmark's title and URL as extras. The list passed in is
 * held directly, so its size drives getCount and its entries are read again when a row is tapped.
 */
package com.fenvabex.feng.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.WebSiteBookmarkQrActivity;
import com.fenvabex.feng.activity.util.WebUtil;

import java.util.ArrayList;

public class BookMarkListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	ArrayList<WebUtil> mBookMarkList = new ArrayList<WebUtil>();

	public BookMarkListAdapter(Context context, ArrayList<WebUtil> bookMarkList) {
		mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mBookMarkList = bookMarkList;
	}

	public int getCount() {
		return mBookMarkList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused without re-inflating. Its two texts and its click listener are
		// always reset below for the new position, so nothing from the earlier row remains.
		if (convertView == null) 
			convertView = mInflater.inflate(R.layout.bookmark_item, null);

		TextView title = (TextView) convertView.findViewById(R.id.bookmark_title);
		title.setText(mBookMarkList.get(position).getTitle());
		
		TextView url = (TextView) convertView.findViewById(R.id.bookmark_url);
		url.setText(mBookMarkList.get(position).getUrl());
		
		convertView.setOnClickListener(new OnClickListenerListener(position));
		return convertView;
	}

	/**跳转到网站扫描二维码的Activity*/
	class OnClickListenerListener implements View.OnClickListener {
		/**
		 * Fixed to the row's index when the row is bound. If the list changes before the tap, the
		 * index may point at a different bookmark or past the end.
		 */
		private int position = 0;

		public OnClickListenerListener(int ps) {
			position = ps;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("bookmarkName", mBookMarkList.get(position).getTitle());
			intent.putExtra("bookmarkUrl", mBookMarkList.get(position).getUrl());
			intent.setClass(mContext, WebSiteBookmarkQrActivity.class);
			mContext.startActivity(intent);
		}
	}

}
