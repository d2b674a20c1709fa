/*
 * Shows the coordinate held in a scanned GMap as a one-row list under the scanned image, using the
 * extras "gMap", "filePath" and "forwardPage". The row text is "坐标:" followed by the part of the
 * GMap url that getGeo extracts. Tapping a row that has a coordinate opens a quick-action popup
 * with the "location" action. The top buttons go to the scanner or to the share screen, and Back
 * returns to the tab host on the tab chosen by forwardPage.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fennetia.core.qrcode.bean.GMap;

/** 
* <p>Description 地理位置显示界面</p> 
*/
public class GMapActivity extends ListActivity {
	private ImageButton scanBtn;
	private ImageButton shareBtn;
	private TextView businesstypename;
	private ImageView businesstypeimg;
	private Intent intent;
	/**
	 * Row texts; a text ending in ":" means no coordinate was found, and such rows get no arrow
	 * icon and no popup.
	 */
	private String[] mListStr = new String[1];
	private ListView mListView = null;

	private QuickAction mQuickAction;
	private OnActionItemClickListenerImpl onActionItemClickListenerImpl;

	private static final String TYPE = "coordinate";
	private GMap gMap;
	
	private String filePath;
	public int forwardPage = 0;
	private ActivityUtil aUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.businesscard);

		scanBtn = (ImageButton) findViewById(R.id.bussiness_top_scan);
		shareBtn = (ImageButton) findViewById(R.id.bussiness_top_share);
		businesstypename = (TextView) findViewById(R.id.businesstypename);
		businesstypeimg = (ImageView) findViewById(R.id.businesstypeimg);

		businesstypename.setText("地理位置");

		mListView = getListView();

		intent = this.getIntent();
		gMap = (GMap) intent.getSerializableExtra("gMap");
		filePath = intent.getStringExtra("filePath");
		forwardPage = intent.getIntExtra("forwardPage", 0);
		
		// Returns null when the file cannot be read or decoded, in which case the layout's default
		// image stays.
		Drawable imgDrawable = BitmapDrawable.createFromPath(filePath);
		if (imgDrawable != null) {
			businesstypeimg.setImageDrawable(imgDrawable);
		}
		
		// A transparent cache colour hint keeps the list from drawing a solid background while
		// scrolling.
		mListView.setCacheColorHint(Color.parseColor("#00000000"));

		mListStr[0] = "坐标:"
				+ ((gMap.getUrl() != null && gMap.getUrl().length() > 0) ? getGeo(gMap.getUrl())
						: "");

		mListView.setAdapter(new adapter());
		
		aUtil = new ActivityUtil(this);
		aUtil.initMap();
		
		mQuickAction = new QuickAction(GMapActivity.this);
		onActionItemClickListenerImpl = new OnActionItemClickListenerImpl(GMapActivity.this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!mListStr[position].endsWith(":")) {
					// A fresh popup is built for each tap and replaces the previous one in
					// mQuickAction.
					QuickAction mQuickActiontemp = new QuickAction(GMapActivity.this);
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("location"));
					mQuickActiontemp.setOnclickItemContent(mListStr[position]);
					mQuickActiontemp.setOnclickItemType(TYPE);
					mQuickAction = mQuickActiontemp;
					mQuickAction.setOnActionItemClickListener(onActionItemClickListenerImpl);
					mQuickAction.show(view);
				}
			}

		});

		scanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inte = new Intent();
				inte.setClass(GMapActivity.this, CaptureActivity.class);
				startActivity(inte);
				finish();
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("filePath", filePath);
				intent.setClass(GMapActivity.this, DecodeShareActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 0 selects tab 0 with MainActivity and 1 selects tab 3 with HistoryActivity; any
			// other value leaves the tab host's current settings unchanged.
			if (forwardPage == 0) {
				// 跳到主界面TabHost
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MainActivity.class);
			} else if (forwardPage == 1) {
				TabActivityManager.setCurrentView(3);
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
			} 
			// 点击后退按钮后进行跳转
			Intent intent = new Intent();
			intent.setClass(this, TabActivityManager.class);
			startActivity(intent);
			finish();
		}
		// Back is consumed; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the text between "ll=" and "&z". If "&z" does not follow "ll=", the text runs to
	 * the next "&" or the end of the url. Without "ll=" an empty string is returned.
	 */
	public String getGeo(String url) {
		// For "q=a&ll=31.23,121.47&z=16", start points at "ll=", end at "&z", and the result is
		// "31.23,121.47".
		int start = url.indexOf("ll=");
		if (start < 0) {
			return "";
		}
		int end = url.indexOf("&z", start + 3);
		if (end < 0) {
			end = url.indexOf('&', start + 3);
		}
		if (end < 0) {
			end = url.length();
		}
		String geo = url.substring(start + 3, end);
		return geo;
	}
	
	public String getLatitude(String url) {
		return this.getGeo(url).split(",")[0];
	}
	public String getLongitude(String url) {
		// When getGeo yields no comma the split has one element, and indexing [1] throws
		// ArrayIndexOutOfBoundsException.
		return this.getGeo(url).split(",")[1];
	}

	class adapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(GMapActivity.this);

		@Override
		public int getCount() {
			// Always one row, since mListStr has a single element.
			return mListStr.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.businessitem, null);
			ImageView moreImageView = (ImageView) view.findViewById(R.id.more_layout);
			// Hides the arrow for rows without a coordinate, matching the tap check in onCreate.
			if (mListStr[position].endsWith(":")) {
				moreImageView.setVisibility(View.GONE);
			}
			TextView textView = (TextView) view.findViewById(R.id.text1);
			textView.setText(mListStr[position]);
			return view;
		}
	}
}
