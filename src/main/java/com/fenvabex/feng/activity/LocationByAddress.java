/*
 * Geocodes the "addressData" extra with the Baidu map search and animates the map to the point
 * found, or shows a not-found toast. The shared BMapManager lives on the BMapApiDemoApp object: it
 * is created and initialised once if missing, started here and in onResume, and stopped in
 * onPause. Of the listener's callbacks, only the address result does any work.
 */
package com.fenvabex.feng.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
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

/**
 * Looks up the address in the "addressData" extra (a card's address, or a place named by a web
 * page) and centres the map on it.
 */
public class LocationByAddress extends MapActivity {
	private MapView mMapView = null;
	private MKSearch mSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geocoder);
		BMapApiDemoApp app = (BMapApiDemoApp) this.getApplication();
		// Created only when no earlier screen made it, so the map screens share one manager.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		// Started before initMapActivity and MKSearch.init are given the manager.
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.geocode_MapView);

		mSearch = new MKSearch();
		// Results come back later through this listener, after geocode is called.
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Error 0 with a result is a match; anything else, including a null result, shows
				// the toast and leaves the map where it was.
				if (error == 0 && res != null) {
					mMapView.getController().animateTo(res.geoPt);
				} else {
					Toast.makeText(LocationByAddress.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}
		});
		// No city: the address is read as a whole.
		mSearch.geocode(getIntent().getStringExtra("addressData"), "");
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is shown on this map.
		return false;
	}

	@Override
	protected void onPause() {
		BMapApiDemoApp app = (BMapApiDemoApp) this.getApplication();
		// Stopped while the screen is hidden and started again in onResume.
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		BMapApiDemoApp app = (BMapApiDemoApp) this.getApplication();
		app.mBMapMan.start();
		super.onResume();
	}
}
