/*
 * Shows a list of FBShopList entries, each row filling name, phone and address text views. Tapping
 * a row starts FengBagCardInfoActivity with the shop's int id under the "cardid" extra. getView
 * inflates a row only when none is recycled and caches the three looked-up views in a ViewHolder
 * stored as the view's tag. It then fills them and attaches a new listener on every bind. getCount
 * treats a null list as empty, and the constructor keeps the caller's list, which addItem appends
 * to.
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
import com.melrifen.activity.FengBagCardInfoActivity;
import com.melrifen.bean.FBShopList;

import java.util.ArrayList;
import java.util.List;

public class FengBagIsuseShopListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<FBShopList> shopBeanList = new ArrayList<FBShopList>();
	private Context mContext;

	ViewHolder holder = null;

	public FengBagIsuseShopListAdapter(Context context,
			List<FBShopList> shopBeanList) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.shopBeanList = shopBeanList;
	}

	@Override
	public int getCount() {

		return shopBeanList == null ? 0 : shopBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(FBShopList elBean) {
		shopBeanList.add(elBean);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All three views are looked up once per new row; a recycled row's tag must be this
		// class's ViewHolder for the cast below to hold.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fengbag_shoplist_item,
					null);
			holder = new ViewHolder();
			holder.fengbag_shop_name_content = (TextView) convertView
					.findViewById(R.id.fengbag_shop_name_content);
			holder.fengbag_shop_phone_content = (TextView) convertView
					.findViewById(R.id.fengbag_shop_phone_content);
			holder.fengbag_shop_address_content = (TextView) convertView
					.findViewById(R.id.fengbag_shop_address_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fengbag_shop_name_content.setText(shopBeanList.get(position)
				.getName());
		holder.fengbag_shop_phone_content.setText(shopBeanList.get(position)
				.getPhone());
		holder.fengbag_shop_address_content.setText(shopBeanList.get(position)
				.getAddress());
		// The listener is rebuilt on each bind so the captured id matches the shop now shown in
		// the reused view.
		convertView.setOnClickListener(new cardListItemListener(shopBeanList
				.get(position).getId()));
		return convertView;
	}

	class ViewHolder {
		TextView fengbag_shop_name_content = null;
		TextView fengbag_shop_phone_content = null;
		TextView fengbag_shop_address_content = null;
	}

	class cardListItemListener implements View.OnClickListener {
		private int id = 0;

		public cardListItemListener(int id) {
			this.id = id;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, FengBagCardInfoActivity.class);
			// The id goes in as an int extra, while FengBagCardListAdapter sends a String under
			// the same "cardid" key to the same activity.
			intent.putExtra("cardid", id);
			mContext.startActivity(intent);
		}
	}
}
