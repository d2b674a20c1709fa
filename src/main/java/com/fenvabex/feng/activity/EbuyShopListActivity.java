/*
 * Shows a paged list of shops. onCreate shows a spinner and starts a thread whose setViews call
 * stores page curPage of shops in listShopBeans; mHandler then builds the adapter or shows a toast
 * on the main thread. The footer's "more" view advances curPage, and GetShopListHandler either
 * appends the next page or undoes the step on failure. onPause marks Globals.ISTYPEORSHOP as
 * "shop", and the back key opens EbuyMainUnLoginActivity instead of closing this screen.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.ShopBean;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.adapter.ebuy.EbuyShopListAdapter;

import java.util.List;

public class EbuyShopListActivity extends Activity implements InitViews {
	public Context context;
	private List<ShopBean> listShopBeans = null;
	private ListView shopListView = null;
	private EbuyShopListAdapter shopListAdapter = null;
	private LinearLayout list_footer = null;
	private TextView footer_more = null;
	private LinearLayout foot_loading = null;
	private Handler mHandler;
	private ProgressDialog progressDialog;
	/**
	 * Page sent to getShopList; advanced before each "more" fetch and stepped back when that fetch
	 * returns null.
	 */
	private int curPage = 1;
	private String way = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_shop_list);
		context = this;
		getViews();
		setListeners();
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("加载数据中");
		progressDialog.show();
		// Created on the main thread before the loader starts, so the loader's message is handled
		// on the UI thread.
		mHandler=new Handler(){
			public void handleMessage(Message msg){
				progressDialog.dismiss();
				if(listShopBeans==null){
					Toast.makeText(EbuyShopListActivity.this, "网络连接失败，请重试！",
							Toast.LENGTH_SHORT).show();
				}else if(listShopBeans.size()==0){
					Toast.makeText(EbuyShopListActivity.this, "服务期暂无数据了，休息下吧",
							Toast.LENGTH_SHORT).show();
				}else{
					 // Only a first reply of exactly eight shops adds the "more" footer, and it is
					 // added before setAdapter, so shopListAdapter exists whenever
					 // GetShopListHandler runs.
					 if(listShopBeans.size() == 8){
						 shopListView.addFooterView(list_footer);
					 }
					 
					 shopListAdapter = new EbuyShopListAdapter(EbuyShopListActivity.this,listShopBeans);
					 shopListView.setAdapter(shopListAdapter);
				}
			}
		};
		Thread thread = new Thread(new loadDataThreah());
		thread.start();
	}

	@Override
	public void getViews() {
		//获取列表信息
		shopListView = (ListView) findViewById(R.id.shop_listview);
		list_footer = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.list_footer, null);
		footer_more = (TextView) list_footer.findViewById(R.id.footer_more);
		foot_loading = (LinearLayout) list_footer
				.findViewById(R.id.footer_loading);
	}

	@Override
	public void setViews() {
		//初始化数据
		EbuyAction buyAction = new EbuyAction(EbuyShopListActivity.this);
		// Overwrites listShopBeans from whichever thread calls it; the handlers read the field
		// only after that thread's message arrives.
		listShopBeans = buyAction.getShopList(curPage);
	}

	@Override
	public void setListeners() {
		//监听事件
		footer_more.setOnClickListener(clickListener);
	}

	/**
	 * 加载数据线程
	 *
	 */
	class loadDataThreah implements Runnable{

		@Override
		public void run() {
			// The looper is quit before loop() runs, so loop() returns at once and this thread
			// ends after the first load.
			Looper.prepare();
			setViews();
			mHandler.sendEmptyMessage(0);
			Looper.myLooper().quit();
			Looper.loop();
		}
		
	}
	
	/**
	 * 更多
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.footer_more:
				// 显示进度条，隐藏FooterView内部的TextView进行等待
				curPage++;
				foot_loading.setVisibility(View.VISIBLE);
				footer_more.setVisibility(View.GONE);
				// Made on the main thread at each tap and before the worker starts, because the
				// worker sends its reply to this handler.
				handler = new GetShopListHandler();
				Thread thread = new Thread(new GetMoreShopListDataThread());
				thread.start();
				break;
			}
		}
	};
	private Handler handler;

	/**
	 * 更多线程
	 * 
	 * 
	 */
	class GetMoreShopListDataThread extends Thread {
		
		public void run() {
			setViews();
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}

	/**
	 * 更多Handler
	 * 
	 * 
	 */
	class GetShopListHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (listShopBeans == null) {
				// A failed page is rolled back so the next tap retries it: page 3 fails, curPage
				// returns to 2, and the retry requests 3.
				curPage--;
				footer_more.setVisibility(View.VISIBLE);
				foot_loading.setVisibility(View.GONE);

				Toast.makeText(EbuyShopListActivity.this,
						"网络异常，请重试", Toast.LENGTH_SHORT).show();
			} else if (listShopBeans != null
					&& listShopBeans.size() == 0) {
				// An empty page removes the footer, so no further pages can be requested.
				shopListView.removeFooterView(list_footer);
				Toast.makeText(EbuyShopListActivity.this,
								"没有新数据了，休息下吧", Toast.LENGTH_SHORT).show();
			} else {
				// Appends to the existing adapter so earlier pages stay shown.
				for (int i = 0; i < listShopBeans.size(); i++) {
					shopListAdapter.addItem(listShopBeans.get(i));
				}
				shopListAdapter.notifyDataSetChanged();
				footer_more.setVisibility(View.VISIBLE);
				foot_loading.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
		// Leaving this screen marks the flow as "shop", so the commodity list's back key takes its
		// non-type branch.
		Globals.ISTYPEORSHOP = "shop";
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			// Back is consumed and opens EbuyMainUnLoginActivity rather than finishing this
			// activity; other keys return false.
			Intent intent = new Intent(EbuyShopListActivity.this,EbuyMainUnLoginActivity.class);
			startActivity(intent);
			return true;
		}
		return false;
	}
}
