/*
 * Lets the user search a place on a Baidu map, stores the first hit's coordinates as a lat,lng
 * string in loc_rs, and turns them into a Google Maps link. Depending on Globals.ISKMA, that link
 * is either handed to the QR-creation screen or saved to the server. onCreate registers the
 * activity in Globals.MAPACTIVTYLIST, starts the shared BMapManager held by BMapApiDemoApp, and
 * wires MKSearch so that only POI results are acted on. A search shows progDialog; onGetPoiResult
 * dismisses it and draws the hits. The map manager is stopped in onPause and started again in
 * onResume, and Back closes every listed map activity through allFinish.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.PoiOverlay;
import com.fenvabex.feng.activity.util.FengHttpSendServiceUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.GMap;
import com.melrifen.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PoiSearchActivity extends MapActivity {

	private MapView mMapView = null;
	private MKSearch mSearch = null;
	private Button mBtnSearch = null;
	private Button but_save;
	private Button but_create;
	private Button but_mylocation;
	/**
	 * dialog is the timed loading dialog closed by loadDateThreah; progDialog is the search
	 * spinner closed when a POI result arrives.
	 */
	private ProgressDialog dialog;
	private ProgressDialog progDialog = null;
	private GeoPoint geopoint;
	/**
	 * Stays empty until a search finds at least one POI, so the create and save buttons put an
	 * empty ll value in the link before then.
	 */
	private String loc_rs="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			// Registered first, so that allFinish and onDestroy find this activity in the shared
			// list even if a later setup step throws.
			Globals.MAPACTIVTYLIST.add(this);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.poisearch);
			dialog = new ProgressDialog(this);
			dialog.setTitle("正在下载数据...");
			dialog.setMessage("请稍后...");
			dialog.show();
			// The loading dialog is closed by the background thread after four seconds, whether or
			// not the map has loaded.
			Thread thread = new Thread(new loadDateThreah());
			thread.start();

			BMapApiDemoApp app = (BMapApiDemoApp) this.getApplication();
			// The manager is created and initialised once per application, kept on BMapApiDemoApp,
			// and started again on every create.
			if (app.mBMapMan == null) {
				app.mBMapMan = new BMapManager(getApplication());
				app.mBMapMan.init(app.mStrKey,new BMapApiDemoApp.MyGeneralListener());
				
			}
			app.mBMapMan.start();
			// 如果使用地图SDK，请初始化地图Activity
			super.initMapActivity(app.mBMapMan);

			mMapView = (MapView) findViewById(R.id.bmapView);
			// 设置启用内置的缩放控件
			mMapView.setBuiltInZoomControls(true);
			// 设置在缩放动画过程中也显示overlay
			mMapView.setDrawOverlayWhenZooming(true);

			/**
			 * 创建搜索模块,设置Listener监听结果
			 */

			mSearch = new MKSearch();
			// Only onGetPoiResult does work; the other callbacks are left empty because this
			// screen issues only POI searches.
			mSearch.init(app.mBMapMan, new MKSearchListener() {

				@Override
				public void onGetAddrResult(MKAddrInfo res, int error) {
				}

				@Override
				public void onGetDrivingRouteResult(MKDrivingRouteResult res,
						int error) {
				}

				@Override
				public void onGetPoiResult(MKPoiResult res, int type, int error) {
					// Dismissed before any branch, so the spinner closes on hits, on empty results
					// and on errors alike.
					if (progDialog != null && progDialog.isShowing()) {
						progDialog.dismiss();
					}

					/**
					 * 判断搜索结果是否正常
					 */

					if (error == 0 && res != null) {
						if (res.getCurrentNumPois() > 0) {
							// 将搜索结果展示在地图上
							PoiOverlay poiOverlay = new PoiOverlay(
									PoiSearchActivity.this, mMapView);
							poiOverlay.setData(res.getAllPoi());

							// Clearing the overlays first leaves only the latest search's results
							// on the map.
							mMapView.getOverlays().clear();
							mMapView.getOverlays().add(poiOverlay); // 添加poi图层
							mMapView.invalidate();

							// 将poi移动至地图中心，
							geopoint = res.getPoi(0).pt; // 取得地址
							mMapView.getController().animateTo(geopoint);
							// E6 values are integer micro-degrees; for example 39915000 and
							// 116404000 give 39.915,116.404.
							loc_rs=((double)geopoint.getLatitudeE6()/1000000)+","+((double)geopoint.getLongitudeE6()/1000000);
						} else if (res.getCityListNum() > 0) {
							// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表

							String strInfo = "在";
							// For example, hits in two other cities produce a message naming both
							// cities, each followed by a comma, before the closing text.
							for (int i = 0; i < res.getCityListNum(); i++) {
								strInfo += res.getCityListInfo(i).city;
								strInfo += ",";
							}
							strInfo += "找到结果";
							Toast.makeText(PoiSearchActivity.this, strInfo,
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(PoiSearchActivity.this, "无法搜索到该地理位置！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(PoiSearchActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onGetTransitRouteResult(MKTransitRouteResult res,
						int error) {
				}

				@Override
				public void onGetWalkingRouteResult(MKWalkingRouteResult res,
						int error) {
				}

				@Override
				public void onGetBusDetailResult(MKBusLineResult result,
                        int iError) {
                }

				@Override
				public void onGetSuggestionResult(MKSuggestionResult res,
						int arg1) {

				}
			});
			
			but_save =(Button) findViewById(R.id.but_save);
			but_save.setOnClickListener(new btnMapListener());
			but_create =(Button) findViewById(R.id.create);
			but_create.setOnClickListener(new View.OnClickListener() {
				// The intent is created once with the listener and reused on every click.
				Intent intent = new Intent(); 
				@Override
				public void onClick(View v) {
					TabActivityManager.setCurrentView(1);
					Globals.sendBackClass=PoiSearchActivity.class;
					if(Globals.isLogo){
						TabActivityManager.setCurrentActivity(CreatQRLogoActivity.class);
					}else{
						TabActivityManager.setCurrentActivity(CreatQRUnLogoActivity.class);
					}
					intent.setClass(PoiSearchActivity.this, TabActivityManager.class); 
					GMap gmap=new GMap();
					// z=12 sets the link's zoom; the GMap goes into Globals.qrObj with
					// Globals.TYPE 12 for the QR screen to read.
					String url="http://ditu.google.cn/maps?ll="+loc_rs+"&z=12";
					gmap.setUrl(url);
					Globals.TYPE = 12;
					Globals.qrObj=gmap;
					startActivity(intent);
				}

			});
			but_mylocation =(Button) findViewById(R.id.mylocation);
			but_mylocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The one-second sleep runs on the UI thread before MyLocationActivity
						// opens.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
					Intent intent =new Intent(PoiSearchActivity.this,MyLocationActivity.class);
					startActivity(intent);
				}

			});
			progDialog = new ProgressDialog(this);
			if(Globals.ISKMA==1){
				but_create.setVisibility(View.GONE);
				but_save.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			// A setup exception is only logged and the activity stays open; the search button
			// below is wired outside the try and still relies on the layout having been set.
			Log.e("地图异常：-------------->1:",String.valueOf(e.getMessage()),e);
		}
		mBtnSearch = (Button) findViewById(R.id.search);
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				SearchButtonProcess(v);
			}
		};

		mBtnSearch.setOnClickListener(clickListener);
	}

	/**
	 * 响应搜索按钮点击事件
	 * 
	 * @param v
	 */
	void SearchButtonProcess(View v) {
		// Returns without searching if setup failed before mSearch or progDialog were created.
		if (mSearch == null || progDialog == null) {
			return;
		}
		if (mBtnSearch.equals(v)) {
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(true);
			progDialog.setMessage("正在搜索...");
			progDialog.show();
			EditText editSearchKey = (EditText) findViewById(R.id.searchkey);
			// An empty city name is passed together with the typed keyword.
			mSearch.poiSearchInCity("", editSearchKey.getText().toString());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSend = true;
		switch (keyCode) { 
			case KeyEvent.KEYCODE_BACK:
			    // ISKMFZFORWARD 1 or 2 sends Back to tab 2, to CreatKmaQRActivity with a known
			    // user id or LoginActivity without one; other values go to CreatQRActivity2 on tab
			    // 1. Both branches call allFinish, and only the second returns false.
			    if(Globals.ISKMFZFORWARD==1||Globals.ISKMFZFORWARD==2){
					SharedPreferences mySharedPreference=this.getSharedPreferences("fenvabex",  Activity.MODE_APPEND);
					int userId=0;
					if(Globals.USERID!=0){
						userId=Globals.USERID;
					}else{
						userId=mySharedPreference.getInt("userId", 0);
					}
					Intent intent = new Intent(); 
					TabActivityManager.setCurrentView(2);
					if(userId!=0){
						TabActivityManager.setCurrentActivity(CreatKmaQRActivity.class);
					}else{
						TabActivityManager.setCurrentActivity(LoginActivity.class);
					}
					intent.setClass(this, TabActivityManager.class); 
					this.startActivity(intent);
					this.allFinish();
			    }else{
					Intent intent = new Intent(); 
					TabActivityManager.setCurrentView(1);
					TabActivityManager.setCurrentActivity(CreatQRActivity2.class);
					intent.setClass(this, TabActivityManager.class); 
					this.startActivity(intent); 
					this.allFinish();
					isSend = false;
			    }
				break;
			default: 
				isSend = super.onKeyDown(keyCode, event);
		} 
		return isSend;
	}

	/**
	 * Finishes each registered activity and then swaps in a new empty list, so the remove calls
	 * made later in onDestroy find nothing; any exception is printed and not propagated.
	 */
	public void allFinish(){
		try{
			if(Globals.MAPACTIVTYLIST.size()!=0){
				for (Activity ac : Globals.MAPACTIVTYLIST){
		            if(ac != null) {
		            	ac.finish();
		            }
		        }
				Globals.MAPACTIVTYLIST=new ArrayList<Activity>();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map, so the SDK is told false.
		return false;
	}

	@Override
	protected void onPause() {
		// Stopping the shared manager here and starting it in onResume pairs with the start made
		// in onCreate.
		BMapApiDemoApp app = (BMapApiDemoApp) this.getApplication();
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		BMapApiDemoApp app = (BMapApiDemoApp) this.getApplication();
		app.mBMapMan.start();
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// Exceptions thrown by the map superclass on stop are logged instead of propagated.
		try{
			super.onStop();	
		}catch(Exception e){
			Log.e("地图异常：-------------->3:",String.valueOf(e.getMessage()),e);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removing the activity here keeps the shared list from holding destroyed activities when
		// it closed some other way than Back.
		Globals.MAPACTIVTYLIST.remove(this);
		super.onDestroy();
	}

	class loadDateThreah implements Runnable {
		public void run() {
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} // 休眠4秒钟
			dialog.cancel();
		}
	}
	
	class btnMapListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Does nothing unless Globals.ISKMA is 1, which is also when this button is shown. It
			// waits two seconds on the UI thread, sends the map link through SendSaveQrText, and
			// shows the msg entry of the reply.
			if(Globals.ISKMA==1){
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
				GMap gmap=new GMap();
				String url="http://ditu.google.cn/maps?ll="+loc_rs+"&z=12";
				gmap.setUrl(url);
				Globals.TYPE = 12;
				Globals.qrObj=gmap;
				Map<String,String> map=new HashMap<String,String>();
				map=FengHttpSendServiceUtil.SendSaveQrText(PoiSearchActivity.this);
				Toast.makeText(PoiSearchActivity.this, map.get("msg"), Toast.LENGTH_LONG).show();
			}
		}
	}

}
