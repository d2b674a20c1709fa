// Stand-in for the Baidu map SDK's MyLocationOverlay (com.baidu.mapapi): the layer marking the
// device's position and compass; here it only keeps whether each is on.
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean myLocationEnabled;
	private boolean compassEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		myLocationEnabled = true;
		return true;
	}

	public void disableMyLocation() {
		myLocationEnabled = false;
	}

	public boolean enableCompass() {
		compassEnabled = true;
		return true;
	}

	public void disableCompass() {
		compassEnabled = false;
	}
}
