/*
 * Shows the card coupons for the type id passed in the launching Intent. onCreate binds the list
 * view and placeholder image and loads the list once directly. It then shows a spinner dialog and
 * starts a worker thread that loads the list again through FengBagAction and signals mHandler. The
 * handler runs on the main thread, dismisses the dialog, and either binds a FengBagCardListAdapter
 * or replaces the list with the placeholder image. Two spinner listener classes rebuild the
 * adapter on every selection after the first.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.util.Globals;
import com.melrifen.FengBagAction;
import com.melrifen.adapter.FengBagCardListAdapter;
import com.melrifen.bean.FBCardCoupon;

import java.util.ArrayList;
import java.util.List;

public class FengBagListCardActivity extends Activity implements InitViews{
	//数据对象
	public Context context;
	protected List<FBCardCoupon> listCardCoupon;
	protected FengBagCardListAdapter cardListAdapter;
	protected String typeid;
	private ImageView fengBagImg ;
	private ProgressDialog progressDialog;
	private Handler handler;
	private ListView cardListView;
	/**
	 * Static, so each flag is shared by every instance of this activity in the process, and once
	 * true it stays true for later launches.
	 */
	private static boolean isType = false;
	private static boolean isArea = false;
	
   
	
   private View.OnClickListener clickListener =  new View.OnClickListener(){
	   
		public void onClick(View v) {
			switch (v.getId()) {
			
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fengbag_sun_card_list_index);
		Intent intent  = getIntent();
		// Null when the extra is absent; it is passed unchanged to getCardList.
		typeid = intent.getStringExtra("typeid");
		getViews();
		setViews();
		setListeners();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("加载数据中");
		progressDialog.show();
		
		// The default constructor runs on the main thread, so the handler binds to the main looper
		// and handleMessage updates views on the UI thread. It must be assigned before the thread
		// starts, because the worker reads mHandler.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				// A null list counts as a read failure and an empty list as no data. Both hide the
				// list and show the placeholder image, and only a non-empty list gets an adapter.
				if(listCardCoupon == null){
					Toast.makeText(FengBagListCardActivity.this, "本地读取数据失败，请重试！", Toast.LENGTH_SHORT).show();
					fengBagImg.setVisibility(View.VISIBLE);
					cardListView.setVisibility(View.GONE);
				}else if(listCardCoupon.size() == 0){
					Toast.makeText(FengBagListCardActivity.this, "本地暂无数据", Toast.LENGTH_SHORT).show();
					fengBagImg.setVisibility(View.VISIBLE);
					cardListView.setVisibility(View.GONE);
				}else{
					cardListAdapter = new FengBagCardListAdapter(FengBagListCardActivity.this, listCardCoupon);
					cardListView.setAdapter(cardListAdapter);
				}
			}
		};
		
		//开启线程加载数据
		Thread thread=new Thread(new loadDataThreah());
		thread.start();
	}
	
	
	
	
	public void getViews() {
		cardListView = (ListView)this.findViewById(R.id.card_listview);
		fengBagImg = (ImageView)findViewById(R.id.fengbag_img);
	}
	public void setViews() {
		
		FengBagAction fengBagAction = new FengBagAction(this);
		// Runs on whichever thread calls it, once on the main thread from onCreate and again on
		// the worker thread. Each call replaces listCardCoupon.
		listCardCoupon = fengBagAction.getCardList(typeid,Globals.USERID,"0",0);
	}
	public void setListeners() {
	}
   class spinnerTypeSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The first selection only sets the flag, so the empty adapter is installed from the
			// second selection on. For example, the first callback leaves the list as it is, and
			// the next one clears it.
			if (isType) {
				List<FBCardCoupon> listCard = new ArrayList<FBCardCoupon>();
				cardListAdapter = new FengBagCardListAdapter(FengBagListCardActivity.this, listCard);
				cardListView.setAdapter(cardListAdapter);
			}
			isType = true;
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	class spinnerAreaSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// From the second selection on, the list is reloaded on the calling thread with the
			// same arguments as setViews and bound to a new adapter. listCardCoupon is left as it
			// was.
			if (isArea) {
				List<FBCardCoupon> listCard = new ArrayList<FBCardCoupon>();
				FengBagAction fengbagAction = new FengBagAction(FengBagListCardActivity.this);
				listCard = fengbagAction.getCardList(typeid,Globals.USERID,"0",0);

				cardListAdapter = new FengBagCardListAdapter(FengBagListCardActivity.this, listCard);
				cardListView.setAdapter(cardListAdapter);
			}
			isArea = true;
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
   
    
	private Handler mHandler;
	class loadDataThreah implements Runnable{

		public void run() {
			//更新UI
			Looper.prepare();
			// The load runs on this worker thread. The message is sent only after setViews
			// returns, so the handler reads the newly assigned listCardCoupon.
			setViews();
			mHandler.sendEmptyMessage(0);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
}
