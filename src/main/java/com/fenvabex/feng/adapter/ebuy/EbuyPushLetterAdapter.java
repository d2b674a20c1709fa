/*
 * Lists express-news items by title. Clicking a row opens EbuyLetterDetailActivity with the item's
 * id in the "msgId" extra. Each row needs only one TextView, which is stored directly as the view
 * tag instead of a holder object.
 */
package com.fenvabex.feng.adapter.ebuy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvabex.feng.activity.EbuyLetterDetailActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.ebuy.bean.ExpressNewsListBean;

import java.util.List;

/**
 * 蜂子快报列表：标题，点击查看快讯详情
 */
public class EbuyPushLetterAdapter extends BaseAdapter {
	private List<ExpressNewsListBean> newsList;
	private Context mContext;
	private LayoutInflater mInflater;

	public EbuyPushLetterAdapter(Context context, List<ExpressNewsListBean> newsList) {
		this.mContext = context;
		this.newsList = newsList;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return newsList.size();
	}

	public Object getItem(int position) {
		return newsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView letter_name;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ebuy_feng_letter_list_item, null);
			letter_name = (TextView) convertView.findViewById(R.id.letter_name);
			// The tag is the TextView itself, and the else branch casts it back.
			convertView.setTag(letter_name);
		} else {
			letter_name = (TextView) convertView.getTag();
		}
		letter_name.setText(newsList.get(position).getTitle());
		// A new listener on each bind makes a recycled row carry the current item's id rather than
		// the one it showed before.
		convertView.setOnClickListener(new ClickNewsInfo(newsList.get(position).getId()));
		return convertView;
	}

	class ClickNewsInfo implements OnClickListener {
		String nid = "";

		public ClickNewsInfo(String id) {
			nid = id;
		}

		public void onClick(View v) {
			Intent intent = new Intent(mContext, EbuyLetterDetailActivity.class);
			intent.putExtra("msgId", nid);
			mContext.startActivity(intent);
		}
	}
}
