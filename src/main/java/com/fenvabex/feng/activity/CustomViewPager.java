package com.fenvabex.feng.activity;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that leaves touches inside the view named by setChildId to that view instead of
 * intercepting them for paging. An id of 0 turns this off.
 */
public class CustomViewPager extends ViewPager {

	private int childId = 0;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildId(int id) {
		this.childId = id;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (childId > 0) {
			View child = findViewById(childId);
			if (child != null) {
				Rect rect = new Rect();
				child.getHitRect(rect);
				if (rect.contains((int) event.getX(), (int) event.getY())) {
					return false;
				}
			}
		}
		return super.onInterceptTouchEvent(event);
	}
}
