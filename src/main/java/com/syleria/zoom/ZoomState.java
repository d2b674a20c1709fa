package com.syleria.zoom;

import java.util.Observable;

/**
 * What part of the picture is shown: the picture point (panX, panY), in fractions of its width and
 * height, sits in the middle of the view, at zoom times the size that fits the view. Observers
 * are told of a change on notifyObservers().
 */
public class ZoomState extends Observable {
	private float mPanX;
	private float mPanY;
	private float mZoom;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	public void setPanX(float panX) {
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}
}
