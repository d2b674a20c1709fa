/*
 * Parses the "addressData" extra as "latitude,longitude" and animates the map there, starting and
 * stopping the shared BMapManager the same way as the other map screens.
 */
package com.fenvabex.feng.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;

/**
 * Centres the map on the position in the "addressData" extra, "latitude,longitude" in degrees
 * (the coordinate row of a map code, e.g. "39.915,116.404").
 */
public class LocationByGeoPoint extends MapActivity {
	private MapView mMapView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_geopoint);
		BMapApiDemoApp app = (BMapApiDemoApp) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapView_geo);
		try {
			// A missing extra, fewer than two parts or non-numeric text each throw into the catch,
			// which shows a toast and closes the screen; parts after the second are ignored.
			String[] ll = getIntent().getStringExtra("addressData").split(",");
			// Degrees to microdegrees, e.g. 39.915 becomes 39915000.
			GeoPoint pt = new GeoPoint((int) (Double.parseDouble(ll[0].trim()) * 1E6),
					(int) (Double.parseDouble(ll[1].trim()) * 1E6));
			// Only the view moves; no marker is placed.
			mMapView.getController().animateTo(pt);
		} catch (Exception e) {
			Toast.makeText(this, "无法搜索到该地理位置！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onPause() {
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
}
