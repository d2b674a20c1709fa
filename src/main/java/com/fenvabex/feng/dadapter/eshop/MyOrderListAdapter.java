/*
 * Lists the user's orders. Each row shows a category icon and label taken from the numeric type,
 * the product details, and an action button whose image reflects whether the product's file is
 * already on the device. Tapping the row opens EshopinfoActivity. Tapping the button looks up the
 * product through eShopAction, then either opens the downloaded file (the ebook reader, or a
 * system viewer chosen by MIME type) or downloads it on a background thread. The click listener
 * and the download thread share purl and handler, and on completion the handler reopens
 * EshopMyOrderActivity.
 */
package com.fenvabex.feng.dadapter.eshop;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenvabex.feng.activity.EshopMyOrderActivity;
import com.fenvabex.feng.activity.EshopReadBookActivity;
import com.fenvabex.feng.activity.EshopinfoActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.eshop.action.DownLoadAction;
import com.fenvabex.feng.activity.eshop.action.eShopAction;
import com.fenvabex.feng.activity.eshop.bean.InfoBean;
import com.fenvabex.feng.activity.eshop.bean.OrderBean;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.LogUtils;
import com.fenvabex.feng.activity.util.ShowMessage;

import java.io.File;
import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {

	// 定义Context
	private Context mContext;

	private LayoutInflater mInflater;

	private List<OrderBean> listItem;

	public static final String module = "MainListAdapter";

	/**
	 * Static, so all instances share it. getView recomputes it for each row just before the switch
	 * reads it.
	 */
	private static boolean isfiledownload = false;
	
	private static int count = 1;
		
	/**
	 * Created once here, shown when a download starts and cancelled by the handler when the thread
	 * reports back.
	 */
	private ProgressDialog dialog;
	private Handler handler;
	/**
	 * Written by the button click before the download thread starts; the thread reads it as the
	 * address to fetch.
	 */
	String purl = "";
	
	public MyOrderListAdapter(Context context, List<OrderBean> data) {

		this.mContext = context;
		this.listItem = data;
		this.mInflater = LayoutInflater.from(context);
		dialog = new ProgressDialog(mContext);
	}

	public int getCount() {
		return listItem.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public void addItem(OrderBean mainbean) {

		listItem.add(mainbean);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (null == convertView) {

			convertView = mInflater.inflate(
					R.layout.eshop_digital_mall_order_item, null);
			// 生成ViewHolder对象
			holder = new ViewHolder();

			holder.btn = (Button) convertView.findViewById(R.id.product_img);
			holder.but_go = (Button) convertView.findViewById(R.id.but_go);
			// The button's original background is saved so a reused row can be reset before its
			// own state is applied.
			holder.defaultBg = holder.but_go.getBackground();

			holder.title = (TextView) convertView
					.findViewById(R.id.product_title);
			holder.name = (TextView) convertView.findViewById(R.id.product_name);

			holder.type = (TextView) convertView.findViewById(R.id.product_type);
			holder.author = (TextView) convertView
					.findViewById(R.id.product_author);
			holder.price = (TextView) convertView
					.findViewById(R.id.product_price);
			// 为view设置标签
			convertView.setTag(holder);

		} else {
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}
		
		int rw = R.drawable.eother;
		// Defaults to 1, so a null or non-numeric type falls into the ebook case. Values outside 1
		// to 6 keep the eother icon and the "其它" label.
		int type = 1;
		
		try {
			type = Integer.parseInt(listItem.get(position).getType());
		} catch (Exception e) {}
		
		try {
			// The local file name is derived from the order's product URL. Any exception here
			// counts as not downloaded.
			String filename = ActivityUtil.getDownloadFileName(listItem.get(position).getOrderProductUrl());
			
			if(ActivityUtil.fileIsExists(filename)){
				isfiledownload = true;
			}else{
				isfiledownload = false;
			}
		} catch (Exception e) {
			isfiledownload = false;
		}
		
		
		String name = "其它";
		// The reset must come before the switch, or a reused row could keep the "downloaded" image
		// of its previous item. For example, type "4" with its file present gives the epic icon,
		// "美图" and eshop_liulan.
		holder.but_go.setBackgroundDrawable(holder.defaultBg);
		switch (type) {
		case 1:
			rw = R.drawable.ebook;
			name = "电子书";
			if(isfiledownload){
				holder.but_go.setBackgroundResource(R.drawable.eshop_reading);
			}
			break;
		case 2:
			rw = R.drawable.emusic;
			name = "音乐";
			if(isfiledownload){
				holder.but_go.setBackgroundResource(R.drawable.eshop_play);
			}
			break;
		case 3:
			 rw = R.drawable.egame;
			name = "游戏";
			if(isfiledownload){
				holder.but_go.setBackgroundResource(R.drawable.eshop_play);
			}
			break;
		case 4:
			rw = R.drawable.epic;
			name = "美图";
			if(isfiledownload){
				holder.but_go.setBackgroundResource(R.drawable.eshop_liulan);
			}
			break;
		case 5:
			 rw = R.drawable.evedio;
			name = "视频";
			if(isfiledownload){
				holder.but_go.setBackgroundResource(R.drawable.eshop_play);
			}
			break;
		case 6:
			 rw = R.drawable.emanhua;
			name = "漫画";
			if(isfiledownload){
				holder.but_go.setBackgroundResource(R.drawable.eshop_liulan);
			}
			break;
		}

		holder.btn.setBackgroundResource(rw);
		holder.title.setText(name);

		holder.name.setText(listItem.get(position).getName());
		holder.type.setText(listItem.get(position).getType());
		holder.author.setText(listItem.get(position).getWriter());
		holder.price.setText(listItem.get(position).getPrice());

		// The row and the button share one listener class. onClick tells them apart by view id.
		convertView.setOnClickListener(new OnClickListenerListener(position,
				listItem.get(position).getId()));
		holder.but_go.setOnClickListener(new OnClickListenerListener(position,
				listItem.get(position).getId()));
		return convertView;
	}
	
	/**
	 * Opens a local file with ACTION_VIEW. The NEW_TASK flag lets the start succeed even when
	 * mContext is not an Activity.
	 */
	private void openFile(String fileurl) {
		File f = new File(fileurl);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);

		String type = getMIMEType(f);

		intent.setDataAndType(Uri.fromFile(f), type);
		mContext.startActivity(intent);
	}

	@SuppressLint("DefaultLocale")
	private String getMIMEType(File f) {

		String type = "*";
		String fName = f.getName();
		// 取出文件扩展名
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		/* 依扩展名的类型决定MimeType */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		// 除apk外，子类型一律使用通配符
		if (!end.equals("apk")) {
			type += "/*";
		}
		return type;
	}

	/**
	 * ViewHolder,如果直接使用findViewByID相对来说比较耗时，而采用ViewHolder相对比较快速。
	 */
	class ViewHolder {
		Button btn = null;
		TextView title = null;
		TextView name = null;
		TextView type = null;
		TextView author = null;
		TextView price = null;
		Button but_go = null;
		Drawable defaultBg = null;
	}

	/**
	 * 列表点击事件
	 */
	class OnClickListenerListener implements View.OnClickListener {

		private int position = 0;
		private String id = "1";

		public OnClickListenerListener(int ps, String id) {
			this.position = ps;
			this.id = id;
		}

		public void onClick(View v) {
			if (R.id.but_go == v.getId()) {// 阅读
				
				try {
					eShopAction mains = new eShopAction(mContext);
					// Product details are looked up by the order's id. The stored URL then decides
					// the local file name.
					InfoBean info = mains.getInfo(id);
					
					purl = info.getProducturl();
					
					String filename = ActivityUtil.getDownloadFileName(purl);
					
					if (ActivityUtil.fileIsExists(filename)) {
						// Ebooks go to the in-app reader with the bare file name. Every other type
						// is opened from the home path joined with the file name.
						if ("电子书".equals(info.getTypename())) {
							Intent intent = new Intent(mContext,
									EshopReadBookActivity.class);
							intent.putExtra("filename", filename);
							mContext.startActivity(intent);
						} else {
							openFile(ActivityUtil.getHomePath()+ "/" + filename);

						}

					} else {

						dialog.setTitle("正在下载数据...");
						dialog.setMessage("请稍后...");
						dialog.show();

						// 利用Handler修改UI
						handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								dialog.cancel();
								ShowMessage.ShowToast(mContext,
										"下载完成");
								Intent intent = new Intent(mContext,
										EshopMyOrderActivity.class);
								mContext.startActivity(intent);

							}
						};

						// The download runs off the UI thread so the click handler returns at
						// once.
						Thread thread = new Thread(new loadDateThreah());
						thread.start();
					}
				} catch (Exception e) {
					// Any failure in the lookup or in opening the file is logged and shown as a
					// toast.
					LogUtils.i("Feng", module, "获取商品信息失败: " + e);
					ShowMessage.ShowToast(mContext, "获取商品信息失败");
				}
				
			} else {
				LogUtils.i("Feng", module, "点击了" + position);
				Intent it = new Intent();
				it.setClass(mContext, EshopinfoActivity.class);
				it.putExtra("productId", id);
				mContext.startActivity(it);
			}

		}

	}

	/**
	 * Downloads the address in purl, then posts message 0. The handler ignores the message code.
	 * If download throws, no message is sent and the dialog stays open.
	 */
	class loadDateThreah implements Runnable {
		public void run() {

			DownLoadAction downLoadAction = new DownLoadAction(mContext);

			downLoadAction.download(purl, null);

			handler.sendEmptyMessage(0);
		}
	};
	
}
