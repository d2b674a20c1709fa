// Stand-in for the Baidu map SDK's MapActivity (com.baidu.mapapi): an Activity that hosts MapViews.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	private BMapManager mapManager;

	/** Ties the activity's map views to the engine; false when there is none. */
	public boolean initMapActivity(BMapManager manager) {
		mapManager = manager;
		return mapManager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
