/*
 * Lists shops with picture and name. Clicking a shop opens EbuyShopCommodityListActivity with the
 * shop id as "typeId", the name as "shopName" and "way" set to "0". EbuyTypeListAdapter opens the
 * same screen with "way" set to "1" and a category id, so "way" tells the two callers apart. Rows
 * are recycled through a ViewHolder, and pictures use the same animated-placeholder logic as the
 * other adapters. addItem appends to the caller's list.
 */
package com.fenvabex.feng.adapter.ebuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.feng.activity.EbuyShopCommodityListActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.ebuy.bean.ShopBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;

import java.util.List;

/**
 * 店铺列表：图片和名称，点击进入店铺的商品列表
 */
public class EbuyShopListAdapter extends BaseAdapter {
	private List<ShopBean> listShop;
	private AsyncUrlImageLoader asyncUrl = new AsyncUrlImageLoader();
	private Context mContext;
	private LayoutInflater mInflater;

	public EbuyShopListAdapter(Context context, List<ShopBean> listShop) {
		this.mContext = context;
		this.listShop = listShop;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return listShop.size();
	}

	public Object getItem(int position) {
		return listShop.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void addItem(ShopBean shop) {
		listShop.add(shop);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ebuy_shop_list_item, null);
			holder = new ViewHolder();
			// The click listener goes on this inner layout, not on the row view, so only taps
			// inside shop_layout open the shop.
			holder.shop_layout = convertView.findViewById(R.id.shop_layout);
			holder.shop_img = (ImageView) convertView.findViewById(R.id.shop_img);
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopBean shop = listShop.get(position);
		holder.shop_name.setText(shop.getName());
		getHttpBitmap(holder.shop_img, shop.getPicurl());
		// Rebuilt on each bind, so a recycled row opens the shop it now shows.
		holder.shop_layout.setOnClickListener(new ClickToStore(shop.getId(), shop.getName()));
		return convertView;
	}

	/**
	 * While loadDrawable returns null, the image shows loading_circle with the loading animation.
	 * clearAnimation first stops a spinner left from a previous bind.
	 */
	public void getHttpBitmap(ImageView imageview, String picurl) {
		Drawable icon = asyncUrl.loadDrawable(picurl, imageview);
		imageview.clearAnimation();
		if (icon == null) {
			imageview.setImageResource(R.drawable.loading_circle);
			Animation loadingAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.loading);
			imageview.startAnimation(loadingAnimation);
		} else
			imageview.setImageDrawable(icon);
	}

	class ViewHolder {
		View shop_layout = null;
		ImageView shop_img = null;
		TextView shop_name = null;
	}

	/**
	 * 进入店铺：typeId为店铺ID，way为"0"
	 */
	class ClickToStore implements OnClickListener {
		String sid = "";
		String sname = "";

		public ClickToStore(String id, String name) {
			sid = id;
			sname = name;
		}

		public void onClick(View v) {
			Intent intent = new Intent(mContext, EbuyShopCommodityListActivity.class);
			intent.putExtra("typeId", sid);
			intent.putExtra("shopName", sname);
			intent.putExtra("way", "0");
			mContext.startActivity(intent);
		}
	}
}
