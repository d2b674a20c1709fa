/*
 * Shows an intro pager of three inflated layouts and, once the user has reached the last page,
 * sends the next touch on the pager to MainActivity on tab 0 through TabActivityManager. The pos
 * field is the shared state: it stays -1 until the last page is selected, and from then on a
 * touch-down on the pager starts the tab host, and pausing or stopping finishes the screen. On
 * every stop, savePreference marks the first run as done and stores the installed version code.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends Activity {

	private AwesomePagerAdapter awesomeAdapter;
	private CustomViewPager awesomePager;
	private List<View> mListViews;
	private LayoutInflater mInflater;
	/**
	 * Stays -1 until the last page is selected. It is set there and never reset, so swiping back
	 * afterwards still counts as having reached the end.
	 */
	private int pos=-1;
	private static final String FENNETIA = "fenvabex";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);
		awesomeAdapter = new AwesomePagerAdapter();
		awesomePager = (CustomViewPager) findViewById(R.id.awesomepager);
		awesomePager.setChildId(R.id.awesomepager);
		awesomePager.setAdapter(awesomeAdapter);
		mListViews = new ArrayList<View>();
		mInflater = getLayoutInflater();
		mListViews.add(mInflater.inflate(R.layout.image1, null));
		mListViews.add(mInflater.inflate(R.layout.image2, null));
		mListViews.add(mInflater.inflate(R.layout.image3, null));
		awesomePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Remember when the last page has been reached
				if (position == 0) {
					awesomePager.setChildId(R.id.awesomepager);
				} else if (position == (mListViews.size() - 1)) {
					pos=position;
					awesomePager.setChildId(0);
				} else {
					awesomePager.setChildId(0);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		awesomePager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tab 0 and MainActivity are set on TabActivityManager for every touch, whether or
				// not the activity is then started.
				TabActivityManager.setCurrentView(0);
                TabActivityManager.setCurrentActivity(MainActivity.class);
                Intent intent=new Intent();
                intent.setClass(ViewPagerActivity.this, TabActivityManager.class);
                // The tab host is started only on ACTION_DOWN after the last page was reached.
                // Returning false leaves the event to the pager, so swiping still works.
                if(pos!=-1 && event.getAction() == MotionEvent.ACTION_DOWN){
                	startActivity(intent);
                }
				return false;
			}
		});
	}

	@Override
	protected void onStop() {
		// Runs on every stop, before super.onStop, whether or not the last page was reached.
		savePreference();
		super.onStop();
        // Finishing happens only after the last page was reached; an earlier stop keeps the pager
        // alive.
        if(pos!=-1){
        	finish();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
        if(pos!=-1){
		  finish();
        }
	}

	/**
	 * Pages are the prebuilt views in mListViews. instantiateItem adds the view at child index 0
	 * and returns that same view as the page key, which is why isViewFromObject can compare by
	 * identity. No state is saved or restored.
	 */
	private class AwesomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			((CustomViewPager) collection).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((CustomViewPager) collection).removeView(mListViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * 将软件设置为非第一次启动
	 */
	protected void savePreference() {
		SharedPreferences mySharedPreference = getSharedPreferences(
				FENNETIA, Activity.MODE_APPEND);
		SharedPreferences.Editor editor = mySharedPreference.edit();
		editor.putBoolean("isFirstRun", false);
		// If the package lookup fails, the stack trace is printed and only isFirstRun is
		// committed.
		try {
			editor.putInt("localVersion",
					ViewPagerActivity.this.getPackageManager()
							.getPackageInfo(ViewPagerActivity.this.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// commit writes synchronously, so both values are stored before onStop continues.
		editor.commit();
	}

}
