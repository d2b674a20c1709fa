/*
 * Draws a Bitmap scaled and placed by a ZoomState, and redraws whenever that state notifies its
 * observers. setZoomState moves the observer registration from the old state to the new one.
 * onDraw fits the picture to the view, multiplies by zoom, and puts the pan point at the view's
 * centre.
 */
package com.syleria.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows a picture as its ZoomState says, and redraws when the state changes.
 */
public class ImageZoomView extends View implements Observer {

	/**
	 * Bitmap filtering smooths the picture when it is scaled.
	 */
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF mRectDst = new RectF();
	private Bitmap mBitmap;
	private ZoomState mState;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		if (mState != null) {
			// Unregisters from the old state so its changes no longer redraw this view.
			mState.deleteObserver(this);
		}
		mState = state;
		// state must not be null; null throws NullPointerException here.
		mState.addObserver(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until both the image and the state are set.
		if (mBitmap == null || mState == null) {
			return;
		}
		final int bitmapWidth = mBitmap.getWidth();
		final int bitmapHeight = mBitmap.getHeight();
		// at zoom 1 the whole picture fits the view
		final float scale = Math.min((float) getWidth() / bitmapWidth,
				(float) getHeight() / bitmapHeight) * mState.getZoom();
		// With a view 400 wide, a bitmap 200 wide and zoom 1, scale is 2; panX 0.5 gives left =
		// 200 - 0.5*200*2 = 0, so the centred picture fills the width.
		final float left = getWidth() / 2f - mState.getPanX() * bitmapWidth * scale;
		final float top = getHeight() / 2f - mState.getPanY() * bitmapHeight * scale;
		mRectDst.set(left, top, left + bitmapWidth * scale, top + bitmapHeight * scale);
		// A null source rect draws the whole bitmap into mRectDst.
		canvas.drawBitmap(mBitmap, null, mRectDst, mPaint);
	}

	public void update(Observable observable, Object data) {
		// Called by Observable.notifyObservers, which reaches observers only after setChanged.
		invalidate();
	}
}
