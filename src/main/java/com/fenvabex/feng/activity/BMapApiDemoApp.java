package com.fenvabex.feng.activity;

import android.app.Application;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * The application object. It holds the one map manager that the map screens create on first use
 * and then share, and the key the manager is initialised with.
 */
public class BMapApiDemoApp extends Application {
	static BMapApiDemoApp mDemoApp;
	public BMapManager mBMapMan = null;
	/** 地图授权Key */
	public String mStrKey = "map-key";

	@Override
	public void onCreate() {
		mDemoApp = this;
		super.onCreate();
	}

	/**
	 * 地图引擎的网络及授权错误提示
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Toast.makeText(mDemoApp, "您的网络出错啦！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			Toast.makeText(mDemoApp, "地图授权Key错误！", Toast.LENGTH_LONG).show();
		}
	}
}
