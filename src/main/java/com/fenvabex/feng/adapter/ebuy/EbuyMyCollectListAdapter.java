/*
 * Shows the collected commodities as list rows, each with a picture, price, title and description
 * from a PersonListBean. getView recycles rows through a ViewHolder kept in the view's tag and
 * passes each row's picurl to getHttpBitmap. getHttpBitmap asks the AsyncUrlImageLoader for a
 * drawable and shows a rotating loading circle while it gets null. addItem and removeItem change
 * the caller's list, and the list view shows the change after notifyDataSetChanged.
 * OnClickListenerListener, when set on a view, opens EbuyCommodityDetailActivity for a given
 * commodity id.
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
import com.fenvabex.feng.activity.ebuy.bean.PersonListBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EbuyMyCollectListAdapter extends BaseAdapter {
	private List<PersonListBean> listCommodity = new ArrayList<PersonListBean>();
	private AsyncUrlImageLoader asyncUrl = null;
	private Context mContext;
	private LayoutInflater mInflater;

	public EbuyMyCollectListAdapter(Context content,
			List<PersonListBean> listCommodity) {
		this.mContext = content;
		// The caller's list replaces the default one, so the caller and this adapter share one
		// list.
		this.listCommodity = listCommodity;
		mInflater = LayoutInflater.from(content);
		// A single loader serves every row for as long as the adapter lives.
		asyncUrl = new AsyncUrlImageLoader();
	}

	public int getCount() {
		// This count has no null check, so the list passed to the constructor must not be null.
		return listCommodity.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void addItem(PersonListBean recommend) {
		listCommodity.add(recommend);
	}

	public void removeItem(PersonListBean recommend) {
		// remove(Object) drops the first element that equals the given bean according to its
		// equals method; with no match, the list is left unchanged.
		listCommodity.remove(recommend);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched for its four child views; a recycled row reuses
		// the holder from its tag.
		if (convertView == null) { // 如果重用缓冲不存在则创建新的View
			convertView = mInflater.inflate(
					R.layout.ebuy_commodity_mycollect_list_item, null);
			holder = new ViewHolder();
			holder.commodity_img = (ImageView) convertView
					.findViewById(R.id.commodity_img);
			holder.commodity_price = (TextView) convertView
					.findViewById(R.id.commodity_price);
			holder.commodity_title = (TextView) convertView
					.findViewById(R.id.commodity_title);
			holder.commodity_content = (TextView) convertView
					.findViewById(R.id.commodity_content);
			convertView.setTag(holder); // 将此holder作为tag保存
		} else {
			holder = (ViewHolder) convertView.getTag(); // 从重用缓冲中获取视图对象
		}
		// 取出属性值并装入holder中
		String url = listCommodity.get(position).getPicurl();
		// The picture is requested on every bind, recycled rows included, so an image or animation
		// left from the previous item is replaced here.
		getHttpBitmap(holder.commodity_img, url);
		// Price, title and description are reset on each bind for the same reason, since a
		// recycled row keeps its old text.
		holder.commodity_price.setText(listCommodity.get(position).getPrice());
		holder.commodity_title.setText(listCommodity.get(position).getTitle());
		holder.commodity_content.setText(listCommodity.get(position)
				.getContent());
		return convertView;
	}

	public void getHttpBitmap(ImageView imageview, String picurl) {
		// The loader receives the view along with the URL; a null return means no drawable is
		// available yet.
		Drawable icon = asyncUrl.loadDrawable(picurl, imageview);
		// Stops a loading spin left from an earlier bind of this recycled view, so a loaded
		// picture is not shown rotating.
		imageview.clearAnimation();
		// While no drawable is returned, the loading circle with its rotating animation takes the
		// picture's place.
		if (icon == null) {
			imageview.setImageResource(R.drawable.loading_circle);
			Animation loadingAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.loading);
			imageview.startAnimation(loadingAnimation);
		} else
			imageview.setImageDrawable(icon);
	}

	// 视图容器
	class ViewHolder {
		/**
		 * Fields filled once per inflated row and read back on every later bind of that row.
		 */
		ImageView commodity_img = null;
		TextView commodity_price = null;
		TextView commodity_title = null;
		TextView commodity_content = null;
	}

	/**
	 * Click handler that opens the commodity detail screen, passing its stored id under the key
	 * commodityId.
	 */
	class OnClickListenerListener implements OnClickListener {
		private int position = 0;
		private String id = "";

		public OnClickListenerListener(int ps, String id) {
			position = ps;
			this.id = id;
		}

		/**
		 * The activity is started from mContext, the context the adapter was built with.
		 */
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, EbuyCommodityDetailActivity.class);
			intent.putExtra("commodityId", id);
			mContext.startActivity(intent);
		}
	}
}
