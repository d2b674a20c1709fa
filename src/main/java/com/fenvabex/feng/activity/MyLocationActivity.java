/*
 * Shows the device's current position on a map, with a location overlay and a compass, and turns
 * the latest fix into a map link that can be saved or handed on to QR creation. onCreate registers
 * the activity in a shared list, starts a worker that hides the loading dialog, binds the views
 * and starts the map manager held by the application object. onResume and onPause turn location
 * updates, the overlay and the manager on and off, so they rely on the listener and overlay that
 * onCreate builds. Each fix is written to loc_rs, which the button handler reads to build the
 * link. Back navigation hands control to the tab manager and finishes every registered map
 * activity.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.util.FengHttpSendServiceUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.GMap;
import com.melrifen.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyLocationActivity extends MapActivity implements InitViews {
	private MapView mMapView = null;
	private MyLocationOverlay mLocationOverlay = null;
	private LocationListener mLocationListener = null;
	private ProgressDialog dialog;
	private Button btnMapSave;
	private Button but_create;
	private Button but_sreach;
	/**
	 * Latitude and longitude joined by a comma, rewritten on every location fix; it stays empty
	 * until the first fix arrives.
	 */
	private String loc_rs = "";
	@Override
	protected void onCreate(Bundle icicle) {
		try {
		// Registered so that allFinish can close this instance along with the other map screens;
		// onDestroy removes it again.
		Globals.MAPACTIVTYLIST.add(this);
		dialog = new ProgressDialog(this);
		dialog.setTitle("正在下载数据...");
		dialog.setMessage("请稍后...");
		dialog.show();
		// The worker cancels the dialog after a fixed four-second sleep, and nothing else in this
		// class dismisses it.
		Thread thread = new Thread(new loadDateThreah());
		thread.start();
		super.onCreate(icicle);
		setContentView(R.layout.my_location);
		
		getViews();
		setViews();
		setListeners();
		
		// The manager is kept on the application object, so it is created and initialised only the
		// first time and then reused; start is still called on each onCreate.
		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
		mMapView.setBuiltInZoomControls(true);
		// 设置在缩放动画过程中也显示overlay,默认为不绘制
		mMapView.setDrawOverlayWhenZooming(true);
		
		// 添加定位图层
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
				// When ISKMA is 1, the save button takes the place of the create button; otherwise
				// the layout's own visibility is kept.
				if(Globals.ISKMA==1){
					but_create.setVisibility(View.GONE);
					btnMapSave.setVisibility(View.VISIBLE);
				}
			// 注册定位事件
			mLocationListener = new LocationListener(){
				@Override
				public void onLocationChanged(Location location) {
					if (location != null){
						Double geoLat = location.getLatitude();
				        Double geoLng = location.getLongitude();
				        loc_rs =geoLat + "," + geoLng;
				        // The map point takes integer microdegrees, so a latitude of 39.915
				        // becomes 39915000.
				        GeoPoint pt = new GeoPoint((int)(geoLat * 1E6),(int)(geoLng * 1E6));
						mMapView.getController().animateTo(pt);
						Toast.makeText(MyLocationActivity.this,String.format("您当前的位置:\r\n纬度:%f\r\n经度:%f",
								location.getLatitude(), location.getLongitude()),
								Toast.LENGTH_LONG).show();
					}
				}
			};
		} catch (Exception e1) {
			// Any failure during setup is logged and the screen closes rather than staying half
			// built.
			Log.e("地图异常：-------------->7:", String.valueOf(e1.getMessage()), e1);
			finish();
		}
	}
	@Override
	protected void onPause() {
		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
		// Reverses onResume: updates, overlay and compass are switched off before the shared
		// manager is stopped.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass(); // 关闭指南针
		app.mBMapMan.stop();
		super.onPause();
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	@Override
	protected void onResume() {
		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		// 启用定位图层
		mLocationOverlay.enableMyLocation();
		// 启动指南针
		mLocationOverlay.enableCompass();
		app.mBMapMan.start();
		super.onResume();
	}
	@Override
	protected void onDestroy() {  
		Globals.MAPACTIVTYLIST.remove(this);
		super.onDestroy();  
	}
	// 按下返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true result consumes the key. Back in the ISKMFZFORWARD 1 or 2 case is consumed, other
		// back presses return false after allFinish, and other keys go to the default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Globals.ISKMFZFORWARD==1||Globals.ISKMFZFORWARD==2) {
				// The user id comes from Globals first, then from the "fenvabex" preferences. A
				// value of 0 means no user is known.
				SharedPreferences mySharedPreference =getSharedPreferences("fenvabex", Activity.MODE_APPEND);
				int userId = 0 ;
			if(Globals.USERID != 0) {
			 	userId = Globals.USERID;
			}else {
				userId = mySharedPreference.getInt("userId", 0);
			}
				Intent intent = new Intent();
				// Tab 2 opens the QR creation screen when a user id is known, or the login screen
				// when it is 0.
				TabActivityManager.setCurrentView(2);
				if (userId != 0) {
					TabActivityManager.setCurrentActivity(CreatKmaQRActivity.class);
				} else {
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}
				intent.setClass(this, TabActivityManager.class);
				startActivity(intent);
				allFinish();
				flag = true;
			}else {
			 Intent intent = new Intent();
			 TabActivityManager.setCurrentView(1);
			 TabActivityManager.setCurrentActivity(CreatQRActivity2.class);
			 intent.setClass(this, TabActivityManager.class);
			 startActivity(intent);
			 allFinish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * Finishes every non-null activity in the shared list, including this one. An empty list is
	 * left untouched.
	 */
	public void allFinish() {
		try {
			if (Globals.MAPACTIVTYLIST.size() != 0) {
				for (Activity ac : Globals.MAPACTIVTYLIST) {
					if (ac != null) {
						ac.finish();
					}
				}
				// Because the list is replaced rather than edited, the later onDestroy calls of
				// the finished activities remove themselves from the new, empty list.
				Globals.MAPACTIVTYLIST = new ArrayList<Activity>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void getViews() {
		btnMapSave = (Button)findViewById(R.id.create_map_save);
		mMapView = (MapView)findViewById(R.id.bmapView);
		but_create = (Button)findViewById(R.id.create);
		but_sreach = (Button)findViewById(R.id.seachlocation);
	}

	@Override
	public void setViews() {
		
	}

	@Override
	public void setListeners() {
		btnMapSave.setOnClickListener(clickListener);
		but_create.setOnClickListener(clickListener);
		but_sreach.setOnClickListener(clickListener);
	}
	/**
	 * 按钮监听事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Acts only when ISKMA is 1. It stores a map link at zoom 12 as the QR object of type
			// 12 and posts it through FengHttpSendServiceUtil, then shows the returned msg; for
			// loc_rs "30.5,114.3" the link's ll parameter is 30.5,114.3 and z is 12.
			case R.id.create_map_save: {
				if (Globals.ISKMA == 1) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				GMap obj = new GMap();
				String url = "http://ditu.google.cn/maps?ll=" + loc_rs+ "&z="+12;
				obj.setUrl(url);
				Globals.TYPE = 12;
				Globals.qrObj = obj;
				Map<String, String> shareMap = new HashMap<String, String>();
				shareMap = FengHttpSendServiceUtil.SendSaveQrText(MyLocationActivity.this);
				Toast.makeText(MyLocationActivity.this, shareMap.get("msg"),Toast.LENGTH_LONG).show();
				}
				break;
			}
			// Puts the same link and type 12 into Globals, then opens tab 1 on the logo or no-logo
			// creation screen, chosen by Globals.isLogo, and records this class in sendBackClass.
			case R.id.create: {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					e.printStackTrace();
					}
					TabActivityManager.setCurrentView(1);
					Globals.sendBackClass = MyLocationActivity.class;
					if (Globals.isLogo) {
						TabActivityManager.setCurrentActivity(CreatQRLogoActivity.class);
					} else {
					TabActivityManager.setCurrentActivity(CreatQRUnLogoActivity.class);
					}
				 Intent intent = new Intent();
				 intent.setClass(MyLocationActivity.this, TabActivityManager.class);
				 GMap obj = new GMap();
				 String url = "http://ditu.google.cn/maps?ll=" + loc_rs + "&z="+12;
				 obj.setUrl(url);
				 Globals.TYPE = 12;
				 Globals.qrObj = obj;
				 startActivity(intent);
				break;
			}
			case R.id.seachlocation:{
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(MyLocationActivity.this, PoiSearchActivity.class);
				startActivity(intent);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Runs off the main thread and does no loading itself; it only sleeps and then cancels the
	 * dialog.
	 */
	class loadDateThreah implements Runnable {

		@Override
		public void run() {
				try {

					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dialog.cancel();
			
		}

	}
}
