// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi): a plain View that draws no map; it
// keeps its overlays, centre and settings.
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	GeoPoint center;
	private boolean builtInZoomControls;
	private boolean drawOverlayWhenZooming;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void setDrawOverlayWhenZooming(boolean on) {
		drawOverlayWhenZooming = on;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}
}
