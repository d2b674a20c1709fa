// Stand-in for the Baidu map SDK's BMapManager (com.baidu.mapapi): the map engine that an app
// starts and stops; here it keeps the context and listener, and location goes to Android's own.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	Context context;
	MKGeneralListener generalListener;
	boolean started;
	private MKLocationManager locationManager;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		generalListener = listener;
		locationManager = new MKLocationManager(this);
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	/** Fixes are not passed on while the engine is stopped. */
	public boolean stop() {
		started = false;
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
