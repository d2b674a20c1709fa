package com.syleria.zoom;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags on the view either pan the picture or zoom it (up zooms in, down zooms out).
 */
public class SimpleZoomListener implements View.OnTouchListener {

	public enum ControlType {
		PAN, ZOOM
	}

	private ControlType mControlType = ControlType.ZOOM;
	private ZoomState mState;
	private float mX;
	private float mY;

	public void setZoomState(ZoomState state) {
		mState = state;
	}

	public void setControlType(ControlType controlType) {
		mControlType = controlType;
	}

	public boolean onTouch(View v, MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mX = x;
			mY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// the move as a fraction of the view
			final float dx = (x - mX) / v.getWidth();
			final float dy = (y - mY) / v.getHeight();
			if (mControlType == ControlType.ZOOM) {
				mState.setZoom(mState.getZoom() * (float) Math.pow(20, -dy));
			} else {
				// the picture follows the finger
				mState.setPanX(mState.getPanX() - dx / mState.getZoom());
				mState.setPanY(mState.getPanY() - dy / mState.getZoom());
			}
			mState.notifyObservers();
			mX = x;
			mY = y;
			break;
		}
		return true;
	}
}
