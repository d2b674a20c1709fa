/*
 * Builds product rows for a list. Each row gets a category label chosen from the numeric type, the
 * product's name, type, writer and price, and a logo image fetched through the asynchronous
 * loader. getView decodes the logo address, hands it to getHttpBitmap, and attaches a click
 * listener that carries the product id into EshopinfoActivity. addItem appends to the same list
 * the constructor received.
 */
package com.fenvabex.feng.dadapter.eshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.feng.activity.EshopinfoActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.eshop.bean.MainBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;

import java.net.URLDecoder;
import java.util.List;

public class MainListAdapter extends BaseAdapter {

	// 定义Context
	private Context mContext;

	private LayoutInflater mInflater;

	private List<MainBean> listItem;

	private AsyncUrlImageLoader asyncUrl = null;

	public static final String module = "MainListAdapter";

	public MainListAdapter(Context context, List<MainBean> data) {

		this.mContext = context;
		this.listItem = data;
		this.mInflater = LayoutInflater.from(context);

		asyncUrl = new AsyncUrlImageLoader();

	}

	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return listItem == null ? 0 : listItem.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public void addItem(MainBean mainbean) {

		listItem.add(mainbean);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (null == convertView) {

			convertView = mInflater.inflate(R.layout.eshop_digital_mall_item,
					null);
			// 生成ViewHolder对象
			holder = new ViewHolder();

			holder.btn = (ImageView) convertView
					.findViewById(R.id.product_img);

			holder.title = (TextView) convertView
					.findViewById(R.id.product_title);

			holder.name = (TextView) convertView.findViewById(R.id.product_name);

			holder.type = (TextView) convertView.findViewById(R.id.product_type);
			holder.author = (TextView) convertView.findViewById(R.id.product_author);
			holder.price = (TextView) convertView.findViewById(R.id.product_price);
			// The background is captured once at inflation so it can be restored when the row is
			// bound again after a click has blackened it.
			holder.background = convertView.getBackground();
			// 为view设置标签
			convertView.setTag(holder);

		} else {
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}

		// A null type stays 0 and shows "其他". Values outside 0 to 6 keep the "其它" default. For
		// example "3" gives "游戏  ".
		int type = 0;
		if(listItem.get(position).getType() != null) {
			type = Integer.parseInt(listItem.get(position).getType());
		}
		String title = "其它";
		switch (type) {
		case 0:
			title = "其他  ";
			break;
		case 1:
			title = "电子书";
			break;
		case 2:
			title = "音乐  ";
			break;
		case 3:
			title = "游戏  ";
			break;
		case 4:
			title = "美图  ";
			break;
		case 5:
			title = "视频  ";
			break;
		case 6:
			title = "漫画  ";
			break;
		}
		
		// The stored logo address is percent-encoded. Decoding turns escapes such as "%2F" back
		// into "/" and "+" into a space before the loader uses it.
		String name = URLDecoder.decode(listItem.get(position).getProductLogo());
		
		this.getHttpBitmap(holder.btn, name);
		holder.title.setText(title);
		holder.name.setText(listItem.get(position).getName());
		holder.type.setText(listItem.get(position).getType());
		holder.author.setText(listItem.get(position).getWriter());
		double price = 0;
		try {
			// A price that is null or not a number leaves price at 0 and is shown as "免费". For
			// example "12" shows "12", and "9.9" shows "9.9".
			price = Double.parseDouble(listItem.get(position).getPrice());
		} catch (Exception e) {

		}
		
		holder.price.setText((price == 0) ? "免费" :listItem.get(position).getPrice());
		
		// Resets the row to its captured background, which undoes the black set by a previous
		// click on this reused view.
		convertView.setBackgroundDrawable(holder.background);
		// The string id is parsed to an int here and turned back into a string when the click
		// starts the detail screen.
		convertView.setOnClickListener(new OnClickListenerListener(position,Integer.parseInt(listItem.get(position).getId())));
		
		
		return convertView;
	}
	
	/**
	 * Asks the loader for the drawable. A null result means it is not available yet, so the
	 * loading_circle placeholder is shown instead.
	 */
	public void getHttpBitmap(ImageView imageview, String picurl) {
		// 异步下载
		Drawable d = asyncUrl.loadDrawable(picurl, imageview);
		if (null == d) {
			imageview.setImageResource(R.drawable.loading_circle);// 若未下载完成，则显示默认图片
		} else {
			imageview.setImageDrawable(d);
		}
	}

	

	/**
	 * ViewHolder,如果直接使用findViewByID相对来说比较耗时，而采用ViewHolder相对比较快速。
	 */
	class ViewHolder {
		ImageView btn = null;
		TextView title = null;
		TextView name = null;
		TextView type = null;
		TextView author = null;
		TextView price = null;
		Drawable background = null;
	}

	/**
	 * 列表点击事件
	 */
	class OnClickListenerListener implements View.OnClickListener {

		private int position = 0;
		private int id = 0;

		public OnClickListenerListener(int ps, int id) {
			this.position = ps;
			this.id = id;
		}

		public void onClick(View v) {
			// Turns the clicked row black as press feedback. It stays black until the row is bound
			// again in getView.
			v.setBackgroundColor(mContext.getResources().getColor(R.color.black));
			Intent intent = new Intent();
			intent.setClass(mContext, EshopinfoActivity.class);
			// The detail screen receives the product id as the string extra "productId".
			intent.putExtra("productId", id+"");
			mContext.startActivity(intent);
		}

	}

}
