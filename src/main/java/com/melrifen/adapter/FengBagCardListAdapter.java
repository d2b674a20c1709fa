/*
 * Shows a list of FBCardCoupon entries as rows carrying each entry's name. Tapping a row starts
 * FengBagCardInfoActivity with the entry's id under the "cardid" extra. Rows are recycled through
 * a ViewHolder kept in the view's tag, and each bind sets the title and a new click listener
 * holding the current id. getIteminfoid reads the id for a position without going through getItem,
 * which always returns null. The list given to the constructor is kept by reference, so addItem
 * appends to the caller's list.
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
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.melrifen.activity.FengBagCardInfoActivity;
import com.melrifen.bean.FBCardCoupon;

import java.util.ArrayList;
import java.util.List;

public class FengBagCardListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<FBCardCoupon> cardBeanList = new ArrayList<FBCardCoupon>();// 电子券列表
	private Context mContext;

	ViewHolder holder = null;
	private AsyncUrlImageLoader asyncUrl = null;

	public FengBagCardListAdapter(Context context,
			List<FBCardCoupon> cardBeanList) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.cardBeanList = cardBeanList;
		asyncUrl = new AsyncUrlImageLoader();
	}

	@Override
	public int getCount() {

		return cardBeanList == null ? 0 : cardBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns "" when the list is null or the position is past the end. For example, with three
	 * coupons, position 3 gives "" and position 2 gives the third coupon's id.
	 */
	public String getIteminfoid(int position) {
		String id = "";
		if (cardBeanList != null && cardBeanList.size() > position) {
			FBCardCoupon FBCard = cardBeanList.get(position);
			id = FBCard.getId();
		}
		return id;
	}

	public void addItem(FBCardCoupon elBean) {
		cardBeanList.add(elBean);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and the findViewById lookup happen only for a new row; a recycled row reuses
		// the TextView stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fengbag_sun_card_list_item, null);
			holder = new ViewHolder();
			holder.fengbag_sun_card_title = (TextView) convertView.findViewById(R.id.fengbag_sun_card_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fengbag_sun_card_title.setText(cardBeanList.get(position).getName());
		cardBeanList.get(position).getPicurl();
		convertView.setOnClickListener(new cardListItemListener(cardBeanList
				.get(position).getId()));
		return convertView;
	}

	class ViewHolder {
		TextView fengbag_sun_card_title = null;
	}

	class cardListItemListener implements View.OnClickListener {
		private String id = "";

		public cardListItemListener(String id) {
			this.id = id;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, FengBagCardInfoActivity.class);
			intent.putExtra("cardid", id);
			mContext.startActivity(intent);
		}
	}
}
