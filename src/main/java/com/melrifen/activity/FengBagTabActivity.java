/*
 * Shows two activities as tabs in a TabHost and switches between them either from a RadioGroup
 * footer or by horizontal fling gestures that every touch event passes through first. onCreate
 * wires the radio listener, builds the two intents, adds the tabs with slide animations, then
 * creates the gesture detector; prepareIntent must run before setupIntent because the tab specs
 * take those intents as content. The field currentView holds the shown tab index and is written
 * both by onCheckedChanged and by the fling handler, which wraps around at maxTabIndex.
 * setCurrentTab slides the old view out and the new view in, choosing the direction from the old
 * and new indexes.
 */
package com.melrifen.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.fenvabex.feng.activity.R;

public class FengBagTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private static final String TAB_TAG_HOME = "tab_tag_home";
	private static final String TAB_TAG_NEWS = "tab_tag_news";
	/**
	 * Index of the last tab; two tabs are added, so 1, and the fling handler wraps currentView
	 * around it.
	 */
	private static int maxTabIndex = 1;
	private Intent mHomeIntent, mNewsIntent;
	private RadioGroup mainTab;
	private TabHost mTabHost;
	private boolean isOpenAnimation;
	/**
	 * Incremented by addTab rather than read from the TabHost; setCurrentTab uses it to spot a
	 * move between the last and first tab.
	 */
	private int mTabCount;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	/**
	 * Minimum horizontal fling speed for a swipe, compared against velocityX as GestureDetector
	 * reports it, in pixels per second.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	// 用来识别是否是 "快速滑动" 手势所移动的最大距离
	private static final int SWIPE_MAX_OFF_PATH = 250;
	// 手势所移动的最短距离
	private static final int SWIPE_MIN_DISTANCE = 120;
	// 声明一个手势探测器
	private GestureDetector gestureDetector;
	// 当前页的索引
	int currentView = 0;
	// 声明一个触屏监听器
	View.OnTouchListener gestureListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fengbag_tab_index);
		mainTab = (RadioGroup) findViewById(R.id.fengbag_tab);
		mainTab.setOnCheckedChangeListener(this);
		isOpenAnimation = false;
		prepareIntent();
		setupIntent();
		// 初始化手势探测器
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 将触屏消息传给手势探测器
				return gestureDetector.onTouchEvent(event);
			}
		};
	}

	private void prepareIntent() {
		mHomeIntent = new Intent(this, FengBagMemberClassActivity.class);
		mNewsIntent = new Intent(this, FengBagListCardClassActivity.class);
	}

	private void setupIntent() {
		this.mTabHost = getTabHost();
		TabHost localTabHost = this.mTabHost;
		// Adding order fixes the indexes: home is tab 0 and news is tab 1, which maxTabIndex and
		// the radio mapping in onFling rely on.
		addTab(buildTabSpec(TAB_TAG_HOME, R.string.main_home,R.drawable.sun_fengbag_footer_01, mHomeIntent));
		addTab(buildTabSpec(TAB_TAG_NEWS, R.string.main_news,R.drawable.sun_fengbag_footer_01, mNewsIntent));

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		slideLeftOut = AnimationUtils
				.loadAnimation(this, R.anim.push_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		slideRightOut = AnimationUtils
				.loadAnimation(this, R.anim.push_right_out);
		// Enabled only after both tabs are added, so adding them plays no slides.
		setOpenAnimation(true);
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * Maps the two radio ids to tab tags, then resyncs currentView from the TabHost so the next
	 * fling starts from the visible tab; any other id leaves the tab as it is.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.member_button:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
			break;
		case R.id.card_button:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_NEWS);
			break;
		}
		currentView = this.mTabHost.getCurrentTab();
	}

	/**
	 * 监听屏幕触屏事件，将移动事件传递给手势检测器。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// The detector sees every event first; when it reports one as handled, the event is turned
		// into a cancel before normal dispatch so child views drop that gesture.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}

		return super.dispatchTouchEvent(event);
	}

	// 切换到指定的选项卡，并播放滑出、滑入动画
	public void setCurrentTab(int idx) {

		// Read before switching so the slide direction can compare old and new indexes.
		int oldTabIdx = mTabHost.getCurrentTab();

		if (mTabHost.getCurrentView() != null) {
			if (isOpenAnimation) {
				// Wrap cases come first. With exactly two tabs every move is one: 1 to 0 slides
				// left, 0 to 1 slides right. Plain index comparison is reached only with more
				// tabs, and moving to the same index plays nothing.
				if ((oldTabIdx == getTabCount() - 1) && (idx == 0)) {
					mTabHost.getCurrentView().startAnimation(slideLeftOut);
				} else if ((oldTabIdx == 0)
						&& (idx == FengBagTabActivity.this.getTabCount() - 1)) {
					mTabHost.getCurrentView().startAnimation(slideRightOut);
				} else if (idx > oldTabIdx) {
					mTabHost.getCurrentView().startAnimation(slideLeftOut);
				} else if (idx < oldTabIdx) {
					mTabHost.getCurrentView().startAnimation(slideRightOut);
				}
			}
		}
		// The switch sits between the two animation blocks so the slide-in below runs on the newly
		// shown tab's view.
		mTabHost.setCurrentTab(idx);
		if (isOpenAnimation) {
			if ((oldTabIdx == FengBagTabActivity.this.getTabCount() - 1)
					&& (idx == 0)) {
				mTabHost.getCurrentView().startAnimation(slideLeftIn);
			} else if ((oldTabIdx == 0)
					&& (idx == FengBagTabActivity.this.getTabCount() - 1)) {
				mTabHost.getCurrentView().startAnimation(slideRightIn);
			} else if (idx > oldTabIdx) {
				mTabHost.getCurrentView().startAnimation(slideLeftIn);
			} else if (idx < oldTabIdx) {
				mTabHost.getCurrentView().startAnimation(slideRightIn);
			}
		}

	}

	/**
	 * 得到当前TabHost中选项卡的总数
	 */
	public int getTabCount() {
		return mTabCount;
	}

	public void addTab(final TabHost.TabSpec tab) {
		// Counted here because getTabCount returns this field.
		mTabCount++;
		mTabHost.addTab(tab);
	}

	public void setOpenAnimation(boolean isOpenAnimation) {
		this.isOpenAnimation = isOpenAnimation;
	}

	// 监听一下手势是否符合要创建一个新的当前页面
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// More than 250 px of vertical travel means the gesture is not a horizontal swipe,
				// so it is ignored.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// 右到左滑动
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Log.i("test ", "right");

					if (currentView == maxTabIndex) {
						// 如果当前页面是最后一页
						currentView = 0;
					} else {
						currentView++;
					}
					setCurrentTab(currentView);
					// Keeps the footer in step; checking a different button also fires
					// onCheckedChanged, which selects the same tab by tag and resyncs currentView.
					mainTab.check(currentView == 0 ? R.id.member_button : R.id.card_button);
				}
				// 左到右滑动
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Log.i("test ", "left");
					if (currentView == 0) { // 如果当前页面是第一页
						currentView = maxTabIndex;
					} else {
						currentView--;
					}
					setCurrentTab(currentView);
					mainTab.check(currentView == 0 ? R.id.member_button : R.id.card_button);
				}
			} catch (Exception e) {
				// Any exception during the fling is logged and swallowed, leaving the tab
				// unchanged if it came before the switch.
				Log.w("FengBagTabActivity", "onFling failed", e);
			}
			// Always false, so this listener never reports a fling as consumed.
			return false;
		}
	}

}
