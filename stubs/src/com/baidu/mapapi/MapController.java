// Stand-in for the Baidu map SDK's MapController (com.baidu.mapapi): moves a MapView's centre.
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}
}
