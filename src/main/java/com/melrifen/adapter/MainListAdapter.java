/*
 * Turns one ShopListBean page into rows of shop picture and name, using the ebuy_shop_list_item
 * layout and a ViewHolder kept in the view tag. Rows get no click listener. While
 * AsyncUrlImageLoader returns no drawable, a still loading_circle is shown with no animation.
 */
package com.melrifen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.ebuy.bean.ShopBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.melrifen.bean.ShopListBean;

import java.util.List;

/**
 * 商家列表: one row per shop of the page, with its picture and name.
 */
public class MainListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ShopBean> shopList;
	private AsyncUrlImageLoader asyncUrl = new AsyncUrlImageLoader();

	/**
	 * A null page (the load failed) shows no rows.
	 */
	public MainListAdapter(Context context, ShopListBean shopListBean) {
		mInflater = LayoutInflater.from(context);
		// A non-null page whose shop list is null is also shown as empty.
		shopList = shopListBean == null ? null : shopListBean.getShoplist();
	}

	@Override
	public int getCount() {
		return shopList == null ? 0 : shopList.size();
	}

	@Override
	public Object getItem(int position) {
		// Only called for positions below getCount, so it is never reached when shopList is null.
		return shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ebuy_shop_list_item, null);
			holder = new ViewHolder();
			holder.shopImg = (ImageView) convertView.findViewById(R.id.shop_img);
			holder.shopName = (TextView) convertView.findViewById(R.id.shop_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopBean shop = shopList.get(position);
		holder.shopName.setText(shop.getName());
		// 图片在后台加载, loading_circle until it arrives
		Drawable icon = asyncUrl.loadDrawable(shop.getPicurl(), holder.shopImg);
		if (icon == null) {
			// Also replaces a recycled row's old shop picture until this shop's drawable is
			// available.
			holder.shopImg.setImageResource(R.drawable.loading_circle);
		} else {
			holder.shopImg.setImageDrawable(icon);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView shopImg;
		TextView shopName;
	}
}
