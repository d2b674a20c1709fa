/*
 * Shows the cart grouped by shop. Each row is one ShopingCarBean: the shop title, a goods list
 * built by hand into shop_p_list, and a checkout button. A goods delete button reopens
 * EbuyAddShopingCarActivity with type "del" and the goods pid as "orderId", then finishes the
 * current screen when the context is an Activity. Checkout opens EbuyOrderSubmitActivity with that
 * shop's id and name.
 */
package com.fenvabex.feng.adapter.ebuy;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvabex.feng.activity.EbuyAddShopingCarActivity;
import com.fenvabex.feng.activity.EbuyOrderSubmitActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.ebuy.bean.ShopingCarBean;
import com.fenvabex.feng.activity.ebuy.bean.ShopingGoodsBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;

import java.util.List;

/**
 * 购物车按店铺分组：每个店铺列出其商品（可删除），结算进入该店铺的订单提交
 */
public class EbuyShoppingCarListListAdapter extends BaseAdapter {
	private List<ShopingCarBean> carList;
	private AsyncUrlImageLoader asyncUrl = new AsyncUrlImageLoader();
	private Context mContext;
	private LayoutInflater mInflater;

	public EbuyShoppingCarListListAdapter(Context context, List<ShopingCarBean> carList) {
		this.mContext = context;
		this.carList = carList;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return carList.size();
	}

	public Object getItem(int position) {
		return carList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is used, so the views are looked up again on each bind.
			convertView = mInflater.inflate(R.layout.ebuy_shoping_list_s_item, null);
		}
		ShopingCarBean shop = carList.get(position);
		((TextView) convertView.findViewById(R.id.shoptitle)).setText(shop.getShopname());
		LinearLayout shop_p_list = (LinearLayout) convertView.findViewById(R.id.shop_p_list);
		// A recycled row still holds the goods views of the shop it showed before. Without
		// clearing, they would pile up: a row that showed 3 goods, reused for a shop with 2, would
		// list 5.
		shop_p_list.removeAllViews();
		// Inflates one item view per goods entry on every bind. The goods list must not be null;
		// an empty list leaves the shop with only its title and checkout button.
		for (ShopingGoodsBean goods : shop.getShopingGoodsList()) {
			View item = mInflater.inflate(R.layout.ebuy_shoping_list_p_item, null);
			((TextView) item.findViewById(R.id.pname)).setText(goods.getPname());
			((TextView) item.findViewById(R.id.price)).setText(goods.getPrice());
			((TextView) item.findViewById(R.id.edit_mun)).setText(goods.getPmun());
			getHttpBitmap((ImageView) item.findViewById(R.id.pimg), goods.getPicurl());
			// Each delete button captures its own goods pid.
			item.findViewById(R.id.ebuy_good_del).setOnClickListener(new DelListener(goods.getPid()));
			shop_p_list.addView(item);
		}
		// Set per bind so checkout always targets the shop the row now shows.
		convertView.findViewById(R.id.but_jiesuan).setOnClickListener(
				new PayListener(shop.getShopid(), shop.getShopname()));
		return convertView;
	}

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

	/**
	 * 从购物车删除商品，并以删除后的购物车重新打开列表
	 */
	class DelListener implements OnClickListener {
		String pid = "";

		public DelListener(String pid) {
			this.pid = pid;
		}

		/**
		 * The new screen is started before this one finishes. Finishing keeps the cart as it was
		 * before the delete off the back stack; with a non-Activity context the current screen
		 * stays open.
		 */
		public void onClick(View v) {
			Intent intent = new Intent(mContext, EbuyAddShopingCarActivity.class);
			intent.putExtra("type", "del");
			intent.putExtra("orderId", pid);
			mContext.startActivity(intent);
			if (mContext instanceof Activity) {
				((Activity) mContext).finish();
			}
		}
	}

	/**
	 * 结算：提交该店铺的订单
	 */
	class PayListener implements OnClickListener {
		String shopid = "";
		String shopname = "";

		public PayListener(String shopid, String shopname) {
			this.shopid = shopid;
			this.shopname = shopname;
		}

		public void onClick(View v) {
			Intent intent = new Intent(mContext, EbuyOrderSubmitActivity.class);
			intent.putExtra("shopid", shopid);
			intent.putExtra("shopName", shopname);
			mContext.startActivity(intent);
		}
	}
}
