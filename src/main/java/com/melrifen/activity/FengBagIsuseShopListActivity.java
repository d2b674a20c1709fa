/*
 * Lists the shops where one card can be used, with the card id taken from the intent. onCreate
 * shows a spinner and starts loadDataThreah, which fills listShopList through FengBagAction on a
 * background thread and then signals mHandler. The handler closes the spinner and tells three
 * cases apart: a null list gets a network-failure toast, an empty list gets a no-data toast, and
 * only a filled list gets a new FengBagIsuseShopListAdapter.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvabex.feng.activity.R;
import com.melrifen.FengBagAction;
import com.melrifen.adapter.FengBagIsuseShopListAdapter;
import com.melrifen.bean.FBShopList;

import java.util.List;

public class FengBagIsuseShopListActivity extends Activity implements com.fenvabex.feng.activity.base.InitViews {
	
	public Context context;
	
	protected List<FBShopList> listShopList;
	private ListView shopListView;
	protected FengBagIsuseShopListAdapter shopListAdapter;
	
	protected String cardid;
	private ProgressDialog progressDialog;
	private Handler mHandler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fengbag_shoplist_index);
		
		this.getViews();
		this.setViews();
		this.setListeners();
		
		cardid = getIntent().getStringExtra("cardid");
		
		/**
    	 * 加载进度条
    	 */
    	progressDialog = new ProgressDialog(FengBagIsuseShopListActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("加载数据中");
        progressDialog.show();
    	
    	/**
    	 * 数据加载完成后更新界面
    	 */
    	mHandler = new Handler() {
			// 重载处理消息方法
			@Override
			public void handleMessage(Message msg) {

				// 关闭进度框
				progressDialog.dismiss();
				if (listShopList == null) {
					Toast.makeText(FengBagIsuseShopListActivity.this, "网络连接失败，请重试！" ,Toast.LENGTH_SHORT).show();
				}else if (listShopList.size() == 0) {
					Toast.makeText(FengBagIsuseShopListActivity.this, "服务期暂无数据了，休息下吧" ,Toast.LENGTH_SHORT).show();
				} else{
					
					//先给数据
					shopListAdapter = new FengBagIsuseShopListAdapter(FengBagIsuseShopListActivity.this,listShopList);
					shopListView.setAdapter(shopListAdapter);
					
				}

			}
		};
		
		Thread thread = new Thread(new loadDataThreah());
		thread.start();
		
	}


	@Override
	public void getViews() {
		shopListView = (ListView)findViewById(R.id.fengbag_useshop_listview);
	}

	@Override
	public void setViews() {
		FengBagAction fengBagAction = new FengBagAction(FengBagIsuseShopListActivity.this);
		// The result may be null, empty or filled, and the handler treats each case differently.
		listShopList = fengBagAction.getShopList(cardid);
	}

	@Override
	public void setListeners() {
	}

	
	
	class loadDataThreah implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			setViews();
			// mHandler was created on the main thread, so handleMessage runs there after
			// listShopList has been set.
			mHandler.sendEmptyMessage(0);
			// Quitting before loop means loop returns at once and the thread ends.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
}
