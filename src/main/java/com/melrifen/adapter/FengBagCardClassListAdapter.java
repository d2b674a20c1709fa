/*
 * Turns a list of FBCardCoupon entries into list rows that show each entry's name. Tapping a row
 * starts FengBagListCardActivity with that entry's id under the "typeid" extra. getView inflates a
 * row only when no recycled view is given, keeps the TextView in a ViewHolder set as the view's
 * tag, and binds the text and a fresh click listener on every call. The constructor keeps the
 * caller's list itself, so addItem and the caller change the same list.
 */
package com.melrifen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.melrifen.activity.FengBagListCardActivity;
import com.melrifen.bean.FBCardCoupon;

import java.util.ArrayList;
import java.util.List;

public class FengBagCardClassListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<FBCardCoupon> cardClassBeanList = new ArrayList<FBCardCoupon>();
	private Context mContext;

	/**
	 * Shared across calls; it holds the current row's holder only for the duration of one getView
	 * call.
	 */
	ViewHolder holder = null;

	public FengBagCardClassListAdapter(Context context,
			List<FBCardCoupon> cardClassBeanList) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.cardClassBeanList = cardClassBeanList;
	}

	@Override
	public int getCount() {

		return cardClassBeanList == null ? 0 : cardClassBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the coupon, so the bean is reachable only through the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(FBCardCoupon elBean) {
		cardClassBeanList.add(elBean);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.fengbag_sun_card_class_item, null);
			holder = new ViewHolder();
			holder.card_type_item_name = (TextView) convertView
					.findViewById(R.id.card_type_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.card_type_item_name.setText(cardClassBeanList.get(position)
				.getName());
		// A new listener per bind captures the id of the row now shown, so a recycled view never
		// keeps the id of the row it showed before.
		convertView.setOnClickListener(new cardClassItemListener(cardClassBeanList.get(position)
				.getId()));
		return convertView;
	}

	class ViewHolder {

		TextView card_type_item_name = null;
	}

	class cardClassItemListener implements View.OnClickListener {

		private String id = "";

		public cardClassItemListener(String id) {
			this.id = id;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, FengBagListCardActivity.class);
			intent.putExtra("typeid", id);
			mContext.startActivity(intent);
		}
	}
}
