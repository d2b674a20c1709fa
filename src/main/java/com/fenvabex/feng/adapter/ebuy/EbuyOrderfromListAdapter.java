/*
 * Lists the goods inside one order. Each OrderbodyBean row shows a picture, the URL-decoded name,
 * the unit price and the count, and rows are recycled through a ViewHolder in the view tag.
 * getHttpBitmap asks AsyncUrlImageLoader for the picture and shows a spinning loading_circle while
 * no drawable is returned. A null goods list counts as empty.
 */
package com.fenvabex.feng.adapter.ebuy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.ebuy.bean.OrderbodyBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;

import java.net.URLDecoder;
import java.util.List;

/**
 * 订单中的商品：图片、名称、单价、数量
 */
public class EbuyOrderfromListAdapter extends BaseAdapter {
	private List<OrderbodyBean> goodsList;
	private AsyncUrlImageLoader asyncUrl = new AsyncUrlImageLoader();
	private Context mContext;
	private LayoutInflater mInflater;

	public EbuyOrderfromListAdapter(Context context, List<OrderbodyBean> goodsList) {
		this.mContext = context;
		this.goodsList = goodsList;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return goodsList == null ? 0 : goodsList.size();
	}

	public Object getItem(int position) {
		return goodsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ebuy_orderfromlist_item, null);
			holder = new ViewHolder();
			holder.pimg = (ImageView) convertView.findViewById(R.id.pimg);
			holder.pname = (TextView) convertView.findViewById(R.id.pname);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.pnum = (TextView) convertView.findViewById(R.id.pnum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderbodyBean goods = goodsList.get(position);
		// 商品名称提交时经过URL编码
		holder.pname.setText(goods.getName() == null ? "" : URLDecoder.decode(goods.getName()));
		holder.price.setText(goods.getPrice());
		holder.pnum.setText(goods.getTotalcount());
		// Runs on every bind, so a recycled row's ImageView is overwritten rather than keeping the
		// previous goods' picture.
		getHttpBitmap(holder.pimg, goods.getPicurl());
		return convertView;
	}

	/**
	 * A null drawable from loadDrawable means no picture is available at this call, so the
	 * animated placeholder is shown; otherwise the drawable is set directly.
	 */
	public void getHttpBitmap(ImageView imageview, String picurl) {
		Drawable icon = asyncUrl.loadDrawable(picurl, imageview);
		// Stops any running animation first, so a recycled view that was spinning stops once its
		// picture is there, and a new animation is not started on top of an old one.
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
		ImageView pimg = null;
		TextView pname = null;
		TextView price = null;
		TextView pnum = null;
	}
}
