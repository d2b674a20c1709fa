/*
 * Lists Recommend items in rows with picture, price, title and short content. Clicking a row opens
 * EbuyCommodityDetailActivity with the item's id in the "commodityId" extra. Rows are recycled
 * through a ViewHolder in the view tag. getHttpBitmap shows an animated loading_circle while
 * AsyncUrlImageLoader returns no drawable. addItem appends to the caller's list, which needs
 * notifyDataSetChanged before the list shows it.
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

import com.fenvabex.feng.activity.EbuyCommodityDetailActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.ebuy.bean.Recommend;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;

import java.util.List;

/**
 * 店铺、分类或搜索的商品列表：图片、价格、名称、简介，点击进入商品详情
 */
public class EbuyShopCommodityListAdapter extends BaseAdapter {
	private List<Recommend> listCommodity;
	private AsyncUrlImageLoader asyncUrl = null;
	private Context mContext;
	private LayoutInflater mInflater;

	public EbuyShopCommodityListAdapter(Context context,
			List<Recommend> listCommodity) {
		this.mContext = context;
		this.listCommodity = listCommodity;
		mInflater = LayoutInflater.from(context);
		// Each adapter instance gets its own loader.
		asyncUrl = new AsyncUrlImageLoader();
	}

	public int getCount() {
		return listCommodity.size();
	}

	public Object getItem(int position) {
		return listCommodity.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the list object that was passed to the constructor.
	 */
	public void addItem(Recommend recommend) {
		listCommodity.add(recommend);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.ebuy_shop_commodity_list_item, null);
			holder = new ViewHolder();
			holder.commodity_img = (ImageView) convertView
					.findViewById(R.id.commodity_img);
			holder.commodity_price = (TextView) convertView
					.findViewById(R.id.commodity_price);
			holder.commodity_title = (TextView) convertView
					.findViewById(R.id.commodity_title);
			holder.commodity_content = (TextView) convertView
					.findViewById(R.id.commodity_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Recommend recommend = listCommodity.get(position);
		// Called on every bind, so a recycled row's picture is always replaced by this item's
		// picture or the placeholder.
		getHttpBitmap(holder.commodity_img, recommend.getPicurl());
		holder.commodity_price.setText(recommend.getPrice());
		holder.commodity_title.setText(recommend.getTitle());
		holder.commodity_content.setText(recommend.getContent());
		// A fresh listener per bind keeps the row tied to the item now shown.
		convertView.setOnClickListener(new ClickToInfo(recommend.getId()));
		return convertView;
	}

	/**
	 * With no drawable yet, the view is set to loading_circle and the loading animation;
	 * clearAnimation beforehand stops a spinner left from an earlier bind once the picture is
	 * there.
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
		ImageView commodity_img = null;
		TextView commodity_price = null;
		TextView commodity_title = null;
		TextView commodity_content = null;
	}

	/**
	 * 进入商品详情
	 */
	class ClickToInfo implements OnClickListener {
		private String id = "";

		public ClickToInfo(String id) {
			this.id = id;
		}

		public void onClick(View v) {
			Intent intent = new Intent(mContext, EbuyCommodityDetailActivity.class);
			intent.putExtra("commodityId", id);
			mContext.startActivity(intent);
		}
	}
}
