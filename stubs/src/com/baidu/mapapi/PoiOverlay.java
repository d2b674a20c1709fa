// Stand-in for the Baidu map SDK's PoiOverlay (com.baidu.mapapi): the layer of search hits.
package com.baidu.mapapi;

import android.app.Activity;

import java.util.ArrayList;

public class PoiOverlay extends Overlay {
	private final MapView mapView;
	private ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(ArrayList<MKPoiInfo> data) {
		pois = data;
		mapView.invalidate();
	}
}
