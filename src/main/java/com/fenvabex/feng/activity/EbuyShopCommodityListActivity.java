/*
 * Shows a paged list of commodities for a shop, a category or a search term, chosen by the extras
 * the activity was started with. onCreate reads those extras, shows a spinner dialog and starts a
 * background thread that calls setViews. setViews fills the shared commodityListBeans field, and
 * the thread then messages mHandler on the main thread, which builds the adapter or shows a toast.
 * Tapping the footer's "more" view raises curPage, runs setViews again on a new thread and lets
 * GetShopCommodityListHandler append the new items or undo the page step. The back key opens a
 * category list, the main screen or the shop list, depending on Globals.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.Recommend;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.adapter.ebuy.EbuyShopCommodityListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EbuyShopCommodityListActivity extends Activity implements
		InitViews {
	private EbuyShopCommodityListAdapter commodityListAdapter;
	public Context context;
	private Handler mHandler;
	private ProgressDialog progressDialog;
	/**
	 * Written by whichever background thread last ran setViews and read by the main-thread
	 * handlers once their message arrives; null means the fetch failed, and an empty list means
	 * there were no items.
	 */
	private List<Recommend> commodityListBeans = null;
	private ListView commodityListView = null;
	private RelativeLayout relativeLayout = null;
	private TextView shopNameContent = null;
	private TextView ebuyCommoditTitle = null;
	private LinearLayout list_footer = null;
	private TextView footer_more = null;
	private LinearLayout foot_loading = null;
	private LinearLayout foot_layout = null;
	
	private String typeId = "";
	private String way = "";
	private String shopId = "";
	private String shopName = "";
	private String searchName = "";
	private String typeName = "";
	/**
	 * Page number sent to getGoodList; raised before each "more" fetch and lowered again when that
	 * fetch returns null.
	 */
	private int curPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_shop_commodity_list);
		context = this;
		getViews();
		//获取typeId，way
		Intent intent = getIntent();
		typeId = intent.getStringExtra("typeId");
		way = intent.getStringExtra("way");
		shopId = intent.getStringExtra("shopId");
		shopName = intent.getStringExtra("shopName");
		searchName = intent.getStringExtra("searchName");
		typeName = intent.getStringExtra("typeName");
		// The banner with the shop name is shown only when way is "0"; any other value, including
		// null, hides it.
		if("1".equals(way)){
			relativeLayout.setVisibility(View.GONE);
		}
		if("0".equals(way)){
			relativeLayout.setVisibility(View.VISIBLE);
			shopNameContent.setText(shopName);
		} else {
			relativeLayout.setVisibility(View.GONE);
		}
		// A non-empty typeName replaces the title with that name plus the list suffix; otherwise
		// the layout's own title stays.
		if(typeName != null && !"".equals(typeName)){
			ebuyCommoditTitle.setText(typeName+"商品列表");
		}
		setListeners();
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("加载数据中");
		progressDialog.show();
		// Built here on the main thread, so its messages are handled on the UI thread; it must be
		// assigned before the loader thread starts because that thread sends to it.
		mHandler=new Handler(){
			public void handleMessage(Message msg){
				progressDialog.dismiss();
				if(commodityListBeans==null){
					Toast.makeText(EbuyShopCommodityListActivity.this, "网络连接异常，请重试",
							Toast.LENGTH_SHORT).show();
				}else if(commodityListBeans != null && commodityListBeans.size() == 0){
					Toast.makeText(EbuyShopCommodityListActivity.this, "暂时没有数据，休息下吧",
							Toast.LENGTH_SHORT).show();
				} else {
					 // The footer is added only when the first reply holds exactly eight items: 8
					 // gives a "more" footer, while 7 or 9 give none. It is added before
					 // setAdapter, which older ListView versions require, and since the footer is
					 // the only way to page, the adapter always exists when
					 // GetShopCommodityListHandler runs.
					 if(commodityListBeans.size() == 8){
						 commodityListView.addFooterView(list_footer);
					 }
					 
					 commodityListAdapter = new EbuyShopCommodityListAdapter(EbuyShopCommodityListActivity.this, commodityListBeans);
					 commodityListView.setAdapter(commodityListAdapter);
				}
			}
		};
		Thread thread = new Thread(new loadDataThreah());
		thread.start();
	}

	@Override
	public void getViews() {
		// Inflated with no parent so it can be attached later as a list footer; its children are
		// looked up inside it rather than in the activity layout.
		list_footer = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.list_footer, null);
		footer_more = (TextView) list_footer.findViewById(R.id.footer_more);
		foot_loading = (LinearLayout) list_footer
				.findViewById(R.id.footer_loading);
		foot_layout = (LinearLayout) list_footer
				.findViewById(R.id.foot_layout);
		commodityListView = (ListView) findViewById(R.id.commodity_listview);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		shopNameContent = (TextView) findViewById(R.id.shop_name_content);
		ebuyCommoditTitle = (TextView) findViewById(R.id.ebuy_commodit_title);
	}

	@Override
	public void setViews() {
		EbuyAction buyAction = new EbuyAction(EbuyShopCommodityListActivity.this);
		// A non-null way always wins. Search runs only when way is null and searchName is
		// non-empty. Otherwise the list stays as it was, which is null on first load and leads to
		// the network-error toast. The search is not paged: its one reply holds every match, so a
		// further page is empty.
		if(way != null){
			// Example: way "0", typeId "001" and curPage 2 request the second page for that type.
			commodityListBeans = buyAction.getGoodList(typeId, way, curPage);
		}  else if (searchName != null && !"".equals(searchName)){
			commodityListBeans = curPage == 1 ? buyAction.getSearchList(searchName) : new ArrayList<Recommend>();
		}
	}

	@Override
	public void setListeners() {
		footer_more.setOnClickListener(clickListener);
	}

	/**
	 * 加载数据线程
	 *
	 */
	class loadDataThreah implements Runnable{

		@Override
		public void run() {
			// loop() runs until the quit posted below, so messages already queued on this looper
			// are handled first and the thread then ends.
			Looper.prepare();
			setViews();
			mHandler.sendEmptyMessage(0);
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					Looper.myLooper().quit();
				}
			});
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
				// A fresh handler is made on the main thread for each tap, so its replies run on
				// the UI thread and it exists before the worker sends to it.
				handler = new GetShopCommodityListHandler();
				// Only the run method of GetMoreCollectDataThread is used, as the Runnable of a
				// new thread.
				Thread thread = new Thread(new GetMoreCollectDataThread());
				thread.start();
				break;
			}
		}
	};
	private Handler handler;

	/**
	 * 更多线程
	 * 
	 */
	class GetMoreCollectDataThread extends Thread {
		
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
	class GetShopCommodityListHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			
			// A null reply undoes the page step, so the next tap asks for the same page again:
			// page 2 fails, curPage returns to 1, and the retry requests 2.
			if (commodityListBeans == null) {
				curPage--;
				footer_more.setVisibility(View.VISIBLE);
				foot_loading.setVisibility(View.GONE);

				Toast.makeText(EbuyShopCommodityListActivity.this,
						"网络异常，请重试", Toast.LENGTH_SHORT).show();
			} else if (commodityListBeans != null
					&& commodityListBeans.size() == 0) {
				// An empty page removes the footer and ends paging; curPage keeps the empty page's
				// number.
				commodityListView.removeFooterView(list_footer);
				Toast.makeText(EbuyShopCommodityListActivity.this,
								"没有新数据了，休息下吧", Toast.LENGTH_SHORT).show();
			} else {
				// Items are appended to the adapter already shown rather than replacing it, so
				// earlier pages stay in the list.
				for (int i = 0; i < commodityListBeans.size(); i++) {
					commodityListAdapter.addItem(commodityListBeans.get(i));
				}
				commodityListAdapter.notifyDataSetChanged();
				footer_more.setVisibility(View.VISIBLE);
				foot_loading.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 跳转发站内短信
	 */
	public void toSiteSms(View view){
		// typeId is passed as the recipient id and shopName as the name.
		Intent intent = new Intent(context, EbuyMainSendMessageActivity.class);
		intent.putExtra("recvid", typeId);
		intent.putExtra("name", shopName);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and opens another screen instead of closing this one. In the
		// type case the last three characters of typeId are cut off, so "001002003" becomes
		// "001002", which means typeId must hold at least three characters.
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			//判断是否在类型里面返回或者是店铺里面的返回
			if(Globals.ISTYPEORSHOP != null && "type".equals(Globals.ISTYPEORSHOP)){
				//在返回的时候截取typeId数据
				String id = typeId.substring(0, typeId.length()-3);
				Intent intent = new Intent(EbuyShopCommodityListActivity.this,EbuyTypeListActivity.class);
				intent.putExtra("typeId", id);
				startActivity(intent);
			} else {
				// Outside the type case, a non-zero Globals.USERID opens EbuyMainActivity and zero
				// opens the shop list.
				if(Globals.USERID != 0){
					Intent intent = new Intent(EbuyShopCommodityListActivity.this,EbuyMainActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(EbuyShopCommodityListActivity.this,EbuyShopListActivity.class);
					startActivity(intent);
				}
			}
			return true;
		}
		// Other keys return false without calling super, so they are reported as unhandled.
		return false;
	}

	

}
