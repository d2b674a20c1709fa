/*
 * Hosts five activities as tabs of a TabHost and keeps a bottom RadioGroup in step with them.
 * Checking a radio selects its tab by tag, and a horizontal fling moves to the next or previous
 * tab with wrap-around, then checks the matching radio. Every touch passes through
 * dispatchTouchEvent into the gesture detector before the views see it. setCurrentTab slides the
 * old tab out and the new one in, choosing the direction from the two indices and mTabCount.
 * prepareIntent must run before setupIntent, because the tab specs are built from the intents it
 * creates.
 */
package com.fenvabex.feng.activity;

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

import com.melrifen.activity.IndividualCentersActivity;

/**
 * 
 * 主tab activity 类
 */
public class MainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener  {
	
	private TabHost mTabHost;
	private static final String TAB_TAG_HOME = "tab_tag_home";
	private static final String TAB_TAG_NEWS = "tab_tag_news";
	private static final String TAB_TAG_INFO = "tab_tag_info";
	private static final String TAB_TAG_SEARCH = "tab_tag_search";
	private static final String TAB_TAG_MORE = "tab_tag_more";

	
	/**
	 * Counts the tabs added through addTab; after setupIntent it is 5, so the last index is 4.
	 */
	private int mTabCount;
	
	private Intent mHomeIntent;
	private Intent mNewsIntent;
	private Intent mInfoIntent;
	private Intent mSearchIntent;
	private Intent mMoreIntent;
	
	
	private RadioGroup mainTab;
	
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	/**
	 * Whether setCurrentTab plays slide animations; it stays false until setupIntent has loaded
	 * all four animations and switches it on at its end.
	 */
	private boolean isOpenAnimation;
	
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	int currentView = 0;
	/**
	 * Highest tab index used for the fling wrap-around; it matches the five tabs added in
	 * setupIntent and the five ids in syncRadio.
	 */
	private static int maxTabIndex = 4;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.index);
        
        mainTab =(RadioGroup) findViewById(R.id.main_tab);
        mainTab.setOnCheckedChangeListener(this);
        
        isOpenAnimation = false;
        
        // The intents must exist before setupIntent builds tab specs from them.
        prepareIntent();
        setupIntent();
        
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
        
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("", "resume()");
		
	};
	
	
	/**
     * 初始化各Intent和标签的标签值
     */
    private void prepareIntent() {
        mHomeIntent = new Intent(this, MainActivity.class);
        mNewsIntent = new Intent(this, CreatQRActivity2.class);
        Log.e("", "mNewsIntent = new Intent(this, CreatQRActivity2.class);");
        mInfoIntent = new Intent(this, IndividualCentersActivity.class);
        mSearchIntent = new Intent(this, HistoryActivity.class);
        mMoreIntent = new Intent(this, MoreActivity.class);        
       
    }

    
    /**
     * 初始化Tab
     */
    private void setupIntent() {
        mTabHost = getTabHost();
        final TabHost localTabHost = mTabHost;

        // The tags given here are the ones onCheckedChanged switches to, and the order of these
        // addTab calls fixes the indices 0 to 4 that onFling, setCurrentTab and syncRadio rely on.
        addTab(buildTabSpec(TAB_TAG_HOME, R.string.main_home, R.drawable.icon_1_n,
                mHomeIntent));
        
        addTab(buildTabSpec(TAB_TAG_NEWS, R.string.main_news, R.drawable.icon_2_n,
                mNewsIntent));
        
        addTab(buildTabSpec(TAB_TAG_INFO, R.string.main_my_info, R.drawable.icon_3_n,
                mInfoIntent));
        
        addTab(buildTabSpec(TAB_TAG_SEARCH, R.string.menu_search, R.drawable.icon_4_n,
                mSearchIntent));
        
        addTab(buildTabSpec(TAB_TAG_MORE, R.string.more, R.drawable.icon_5_n,
                mMoreIntent));
       
        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
        setOpenAnimation(true);
    }
	
    
    /**
     * 创建Tab标签
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel,int resIcon, final Intent content) {
        // Each tab shows a string label and a drawable icon, and its content is the activity
        // started by the given intent.
        return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),getResources().getDrawable(resIcon)).setContent(content);
    }
    
    
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Maps each radio id to a tab tag; an id not listed leaves the current tab as it is.
		switch (checkedId) {
		case R.id.radio_button0:
			mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
			break;
		case R.id.radio_button1:
			mTabHost.setCurrentTabByTag(TAB_TAG_NEWS);
			break;
		case R.id.radio_button2:
			mTabHost.setCurrentTabByTag(TAB_TAG_INFO);
			break;
		case R.id.radio_button3:
			mTabHost.setCurrentTabByTag(TAB_TAG_SEARCH);
			break;
		case R.id.radio_button4:
			mTabHost.setCurrentTabByTag(TAB_TAG_MORE);
			break;
		}
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch reaches the gesture detector first; if the detector reports the event
		// handled, the event goes on as ACTION_CANCEL so the child views drop their own gesture.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}

		return super.dispatchTouchEvent(event);
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A fling that drifts more than 250 px vertically is not treated as a tab swipe.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				currentView = mTabHost.getCurrentTab();
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Log.i("test ", "right");
					// Moving forward wraps from the last tab to the first; for example, on tab 4 a
					// right-to-left swipe goes to tab 0.
					if( currentView==maxTabIndex)
						currentView = 0;
					else
						currentView++;
					setCurrentTab(currentView);
					// Checking the radio fires onCheckedChanged, which selects the same tab again
					// by tag, so the bar and the tab agree.
					syncRadio(currentView);
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Log.i("test ", "left");
					// Moving back wraps from the first tab to the last; for example, on tab 0 a
					// left-to-right swipe goes to tab 4.
					if( currentView==0)
						currentView = maxTabIndex;
					else
						currentView--;
					setCurrentTab(currentView);
					syncRadio(currentView);
				}
			} catch (Exception e) {
				Log.w("MainTabActivity", "onFling failed", e);
			}
			// The detector passes this result to dispatchTouchEvent, and returning false does not
			// turn the touch into a cancel.
			return false;
		}

	}

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	public void setCurrentTab(int index){
		// Read before the switch so both animation blocks compare the old index with the new one.
		int currentTabIndex = mTabHost.getCurrentTab();
		
		if (mTabHost.getCurrentView() != null && isOpenAnimation) {
			// The jump from the last tab to the first counts as moving forward and slides left,
			// while first to last slides right. For example, with 5 tabs, going from 4 to 0 plays
			// slideLeftOut and then slideLeftIn. An equal index plays nothing.
			if (currentTabIndex == mTabCount - 1 && index == 0) {
				mTabHost.getCurrentView().startAnimation(slideLeftOut);
			} else if (currentTabIndex == 0 && index == mTabCount - 1) {
				mTabHost.getCurrentView().startAnimation(slideRightOut);
			} else if (index > currentTabIndex) {
				mTabHost.getCurrentView().startAnimation(slideLeftOut);
			} else if (index < currentTabIndex) {
				mTabHost.getCurrentView().startAnimation(slideRightOut);
			}
		}
		
		// After this call getCurrentView returns the new tab's view, so the second block animates
		// the incoming view.
		mTabHost.setCurrentTab(index);
		
		if (isOpenAnimation) {
			if (currentTabIndex == mTabCount - 1 && index == 0) {
				mTabHost.getCurrentView().startAnimation(slideLeftIn);
			} else if (currentTabIndex == 0 && index == mTabCount - 1) {
				mTabHost.getCurrentView().startAnimation(slideRightIn);
			} else if (index > currentTabIndex) {
				mTabHost.getCurrentView().startAnimation(slideLeftIn);
			} else if (index < currentTabIndex) {
				mTabHost.getCurrentView().startAnimation(slideRightIn);
			}
		}
		
	}
	
	public int getTabCount() {
		return mTabCount;
	}
	
	public void addTab(TabHost.TabSpec tabSpec) {
		// Counting here is what lets setCurrentTab find the last index.
		mTabCount++;
		mTabHost.addTab(tabSpec);
	}
	
	public void setOpenAnimation(boolean isOpenAnimation) {
		this.isOpenAnimation = isOpenAnimation;
	}
	
	private void syncRadio(int index) {
		// Indexed by tab position, so index must be 0 to 4.
		int[] ids = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2,
				R.id.radio_button3, R.id.radio_button4 };
		mainTab.check(ids[index]);
	}
	
	
}
