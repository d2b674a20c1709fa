/*
 * Draws a scanning overlay on top of a camera preview: a centred square frame, a translucent mask
 * outside it, a two-pixel border, and a line across the middle whose alpha pulses. onDraw rebuilds
 * the frame from the view's current size on every pass. It paints mask, border and line in that
 * order with one shared Paint. It then schedules a redraw of just the frame area, so each draw
 * queues the next and the line keeps pulsing.
 */
package com.fenvabex.feng.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描取景框：盖在相机预览之上，框外半透明遮罩，框线和一条闪动的激光线。
 */
public class ViewfinderView extends View {

	/**
	 * Alpha for the middle line, one step per draw. It rises to opaque and falls back over eight
	 * steps, so a full pulse takes eight redraws, about 0.8 s at ANIMATION_DELAY.
	 */
	private static final int[] LASER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
	private static final long ANIMATION_DELAY = 100L;

	private final Paint paint = new Paint();
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;
	/**
	 * Index of the alpha to use on the next draw; onDraw advances it and wraps it modulo the table
	 * length.
	 */
	private int laserAlphaIndex = 0;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
	}

	/**
	 * 取景框：居中，边长为视图短边的3/4
	 */
	public Rect getFramingRect() {
		// Integer arithmetic throughout; a 480x800 view gives side 360, left 60, top 220 and rect
		// (60,220,420,580). Before layout both sizes are 0, which gives an empty rect at the
		// origin.
		int side = Math.min(getWidth(), getHeight()) * 3 / 4;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = getFramingRect();
		int width = getWidth();
		int height = getHeight();

		// 框外遮罩
		paint.setColor(maskColor);
		// The four rects cover everything outside the frame: full-width strips above and below,
		// and side strips between them. The +1 on right and bottom keeps those edge pixels
		// unmasked, as part of the frame.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		// 框线
		paint.setColor(frameColor);
		// Each side of the border is two pixels thick: top, left, right, then bottom.
		canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
		canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
		canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

		// 中间闪动的激光线
		paint.setColor(laserColor);
		// setColor also replaces the alpha, so the pulse alpha must be applied after it. The alpha
		// is set back to 255 afterwards so the shared Paint is not left translucent.
		paint.setAlpha(LASER_ALPHA[laserAlphaIndex]);
		laserAlphaIndex = (laserAlphaIndex + 1) % LASER_ALPHA.length;
		// The line is three pixels tall around the vertical centre; frame top 220 and height 360
		// give middle 400 and a line from y 399 to 402.
		int middle = frame.height() / 2 + frame.top;
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
		paint.setAlpha(255);

		// Redraw is limited to the frame rectangle after 100 ms, which drives the animation for as
		// long as onDraw keeps being called.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}
}
