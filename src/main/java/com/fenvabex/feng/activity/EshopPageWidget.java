/*
 * Draws a page-curl turn over two bitmaps. The fold is the perpendicular bisector of the segment
 * from the dragged corner to mTouch. The part of the page on the corner's side of the fold is
 * clipped and shows the next page, and the same part mirrored across the fold is painted as the
 * page back with an edge stroke. Callers set both bitmaps, pick the corner with calcCornerXY and
 * pass events to doTouchEvent. On release a Scroller carries mTouch past the opposite side, and
 * computeScroll feeds its positions back until the scroll ends.
 */
package com.fenvabex.feng.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 翻页控件：手指从页角拖动时，沿角点与触点连线的中垂线把页面折起，折起处露出下一页，
 * 折过来的页背盖在当前页上；松手后动画把整页翻过去。
 */
public class EshopPageWidget extends View {

	private int mWidth = 480;
	private int mHeight = 800;
	private int mCornerX = 0;	// 拖动的页角
	private int mCornerY = 0;
	private PointF mTouch = new PointF();
	private Bitmap mCurPageBitmap = null;
	private Bitmap mNextPageBitmap = null;
	private Scroller mScroller;
	private Paint mBackPaint;	// 页背
	private Paint mEdgePaint;	// 折痕

	public EshopPageWidget(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackPaint.setColor(0xffe8e0d0);
		mEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mEdgePaint.setColor(0x66000000);
		mEdgePaint.setStyle(Paint.Style.STROKE);
		mEdgePaint.setStrokeWidth(3);
		// Starts next to the default corner, so onDraw's length check draws no fold before the
		// first touch.
		mTouch.x = 0.01f;
		mTouch.y = 0.01f;
	}

	/**
	 * 当前页和下一页(翻向的那一页)，页面大小取自位图
	 */
	public void setBitmaps(Bitmap bm1, Bitmap bm2) {
		mCurPageBitmap = bm1;
		mNextPageBitmap = bm2;
		mWidth = bm1.getWidth();
		mHeight = bm1.getHeight();
	}

	/**
	 * 按按下的位置确定拖动的页角
	 */
	public void calcCornerXY(float x, float y) {
		// The corner is picked by halves; e.g. on a 480x800 page, a press at (400, 100) picks the
		// top-right corner (480, 0).
		mCornerX = (x <= mWidth / 2) ? 0 : mWidth;
		mCornerY = (y <= mHeight / 2) ? 0 : mHeight;
	}

	/**
	 * 从左侧页角拖向右边，即翻回上一页
	 */
	public boolean DragToRight() {
		return mCornerX <= 0;
	}

	public boolean doTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mTouch.x = event.getX();
			mTouch.y = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			startAnimation(1200);
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * 把触点移到页面另一侧之外，整页翻过
	 */
	private void startAnimation(int delayMillis) {
		// e.g. corner (480, 800) and release at (200, 500) animate to (-480, 800), where the fold
		// sits on x = 0 and the next page fills the view.
		int targetX = (mCornerX > 0) ? -mWidth : 2 * mWidth;
		int startX = (int) mTouch.x;
		int startY = (int) mTouch.y;
		// delayMillis is passed as the scroll duration.
		mScroller.startScroll(startX, startY, targetX - startX, mCornerY - startY, delayMillis);
	}

	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the scroll is finished, which ends the redraw
		// loop.
		if (mScroller.computeScrollOffset()) {
			mTouch.x = mScroller.getCurrX();
			mTouch.y = mScroller.getCurrY();
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xffaaaaaa);
		canvas.drawBitmap(mCurPageBitmap, 0, 0, null);

		float dx = mTouch.x - mCornerX;
		float dy = mTouch.y - mCornerY;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		// A touch within one pixel of the corner folds nothing and leaves len clear of zero for
		// the divisions below.
		if (len < 1) {
			return;
		}
		// 折痕：页角与触点连线的中垂线；n 为指向页角一侧的单位法向
		float mx = (mTouch.x + mCornerX) / 2;
		float my = (mTouch.y + mCornerY) / 2;
		float nx = -dx / len;
		float ny = -dy / len;

		// 页面上位于页角一侧的部分：露出下一页
		float[] page = {0, 0, mWidth, 0, mWidth, mHeight, 0, mHeight};
		float[] fold = clipHalfPlane(page, mx, my, nx, ny);
		// Fewer than three vertices means the fold misses the page.
		if (fold.length < 6) {
			return;
		}
		Path foldPath = toPath(fold);
		canvas.save();
		canvas.clipPath(foldPath);
		canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
		canvas.restore();

		// 折过来的部分(关于折痕对称)：页背
		float[] flap = new float[fold.length];
		for (int i = 0; i < fold.length; i += 2) {
			// d is the signed distance from the fold line; subtracting 2d along n reflects the
			// point across it.
			float d = (fold[i] - mx) * nx + (fold[i + 1] - my) * ny;
			flap[i] = fold[i] - 2 * d * nx;
			flap[i + 1] = fold[i + 1] - 2 * d * ny;
		}
		Path flapPath = toPath(flap);
		canvas.drawPath(flapPath, mBackPaint);
		canvas.drawPath(flapPath, mEdgePaint);
	}

	/**
	 * 多边形与半平面 (P-M)·n >= 0 的交
	 */
	private float[] clipHalfPlane(float[] poly, float mx, float my, float nx, float ny) {
		// Each edge adds at most a vertex and a crossing point, four floats in all, which is twice
		// the input length.
		float[] out = new float[poly.length * 2];
		int k = 0;
		int count = poly.length / 2;
		for (int i = 0; i < count; i++) {
			float ax = poly[2 * i], ay = poly[2 * i + 1];
			// The modulo wraps the last vertex back to the first, closing the polygon.
			float bx = poly[(2 * i + 2) % poly.length], by = poly[(2 * i + 3) % poly.length];
			float da = (ax - mx) * nx + (ay - my) * ny;
			float db = (bx - mx) * nx + (by - my) * ny;
			if (da >= 0) {
				out[k++] = ax;
				out[k++] = ay;
			}
			// When an edge crosses the fold line, t is where the distance falls to zero along it;
			// e.g. da 3 and db -1 give t = 0.75.
			if ((da >= 0) != (db >= 0)) {
				float t = da / (da - db);
				out[k++] = ax + t * (bx - ax);
				out[k++] = ay + t * (by - ay);
			}
		}
		float[] result = new float[k];
		System.arraycopy(out, 0, result, 0, k);
		return result;
	}

	private Path toPath(float[] pts) {
		Path path = new Path();
		path.moveTo(pts[0], pts[1]);
		for (int i = 2; i < pts.length; i += 2) {
			path.lineTo(pts[i], pts[i + 1]);
		}
		path.close();
		return path;
	}
}
