/*
 * Loads a shop list and shows it in a ListView. onCreate inflates the layout and finds the list,
 * then starts an AsyncDataLoader whose callback works in two steps: onStart asks MelrifenAction
 * for page 1 of the shop list and keeps it in listShopBeans, and onFinish wraps that result in a
 * MainListAdapter and attaches it to the list.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvabex.feng.activity.R;
import com.melrifen.MelrifenAction;
import com.melrifen.adapter.MainListAdapter;
import com.melrifen.bean.ShopListBean;
import com.melrifen.exception.MelrifenException;
import com.syleria.imagecache.AsyncDataLoader;

public class MainActivity extends Activity implements InitViews {
	public Context context;	
	/**
	 * 商家列表数据:从网络[请求]服务器获取的数据
	 */
	private ShopListBean listShopBeans = null;
	/**
	 * 商家列表显示
	 */
	private ListView shopListView = null;
	/**
	 * 填充商家列表显示的自定义类
	 */
	private MainListAdapter shopListAdapter = null;	
	/**
	 * ListView的尾部显示内容
	 */
	private LinearLayout list_footer = null;	
	/**
	 * 加载的页码
	 */
	private int curPage = 1;
	private String way = "0";
	
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// getViews has to run before setViews, because the loader's onFinish sets the adapter on
		// shopListView, which is only found here.
		getViews();
		setViews();
		setListeners();
	
	}  

	@Override
	public void getViews() {
		setContentView(R.layout.ebuy_shop_list);
		shopListView = (ListView) findViewById(R.id.shop_listview);
	}

	@Override
	public void setViews() {		
		AsyncDataLoader asyncDataLoader = new AsyncDataLoader(asyncRemoteCallback);
		asyncDataLoader.execute("a", 3);		
	}

	@Override
	public void setListeners() {
		
	}
	
	/**
	 * 回调接口：用来接收线程里面调用回调方法过来的中间变量和从网络[请求]服务器获取的数据
	 */
	private AsyncDataLoader.Callback asyncRemoteCallback = new AsyncDataLoader.Callback() {

		@Override
		public void onStart(Object... params) {
			MelrifenAction buyAction = new MelrifenAction(MainActivity.this);
			try {
				// If the request throws, only the message is printed and listShopBeans keeps its
				// previous value, null on first load; onFinish still passes that value to the
				// adapter.
				listShopBeans = buyAction.getShopList(1);
 
			} catch (MelrifenException e) {
				
				System.out.println(e.getMessage());
			}
		}

		@Override
		public void onPrepare() {
		}

		@Override
		public void onFinish() {
			shopListAdapter = new MainListAdapter(MainActivity.this, listShopBeans);
			shopListView.setAdapter(shopListAdapter);
		}
	};
	
}
