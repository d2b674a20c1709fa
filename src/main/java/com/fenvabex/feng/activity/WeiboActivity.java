/*
 * Shows a Weibo record handed over in the launching Intent as a two-row list of name and address,
 * with the image at filePath above it. Only the address row reacts to a tap, and only when it has
 * a value; it opens a QuickAction with the "net" and "collection" items and the extracted address.
 * The top buttons start a new scan or share the image. Back returns to the tab manager at the page
 * chosen by forwardPage.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fennetia.core.qrcode.bean.Weibo;

/**
 * 微博码导向页面
 * */
public class WeiboActivity extends ListActivity {
	private ImageButton scanBtn;
	private ImageButton shareBtn;
	private TextView businesstypename;
	private ImageView businesstypeimg;
	private Intent intent;
	private Weibo weibo;
	/**
	 * Index 0 holds the name row and index 1 the address row. A blank value leaves the text ending
	 * in ":", which turns the row into a plain label.
	 */
	private String[] mListStr = new String[2];
	private ListView mListView = null;
	private QuickAction mQuickAction;
	private OnActionItemClickListenerImpl onActionItemClickListenerImpl;
	private ActivityUtil aUtil;
	private String filePath;
	/**
	 * Taken from the Intent, default 0. It selects where Back returns: 0 is the main tab and 1 is
	 * the history tab.
	 */
	public int forwardPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.businesscard);
		scanBtn = (ImageButton) findViewById(R.id.bussiness_top_scan);
		shareBtn = (ImageButton) findViewById(R.id.bussiness_top_share);
		businesstypename = (TextView) findViewById(R.id.businesstypename);
		businesstypeimg = (ImageView) findViewById(R.id.businesstypeimg);
		businesstypename.setText("微博");
		mListView = getListView();
		intent = getIntent();
		weibo = (Weibo) intent.getSerializableExtra("weibo");
		filePath = intent.getStringExtra("filePath");
		forwardPage = intent.getIntExtra("forwardPage", 0);
		// If the file cannot be decoded, no drawable is returned and the layout's default image
		// stays.
		Drawable imgDrawable = BitmapDrawable.createFromPath(filePath);
		if (null != imgDrawable) {
			businesstypeimg.setImageDrawable(imgDrawable);
		}
		mListView.setCacheColorHint(Color.parseColor("#00000000"));
		// A null or empty field gives just the label, such as "微博名:", so the ":" test elsewhere
		// marks the row as empty.
		mListStr[0] = "微博名:"
				+ (weibo.getTitle() != null && weibo.getTitle().length() > 0 ? weibo
						.getTitle() : "");
		mListStr[1] = "微博地址:"
				+ (weibo.getUrl() != null && weibo.getUrl().length() > 0 ? weibo
						.getUrl() : "");
		mListView.setAdapter(new adapter());

		aUtil = new ActivityUtil(this);
		aUtil.initMap();
		mQuickAction = new QuickAction(this);
		onActionItemClickListenerImpl = new OnActionItemClickListenerImpl(this);
		mQuickAction
				.setOnActionItemClickListener(onActionItemClickListenerImpl);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only row 1 with a value passes, so the inner branch always runs before show.
				if (!(mListStr[position].endsWith(":")) && !(position == 0)) {
					if (position == 1) {
						QuickAction mQuickActiontemp = new QuickAction(
								WeiboActivity.this);
						mQuickActiontemp.addActionItem(aUtil
								.getActionItemByKey("net"));
						mQuickActiontemp.addActionItem(aUtil
								.getActionItemByKey("collection"));
						mQuickActiontemp
								.setOnclickItemCollectType("Weibo");
						// Cuts off the five-character label "微博地址:", so "微博地址:" followed by an
						// address gives back just the address.
						mQuickActiontemp
								.setOnclickItemCollectUrl(mListStr[position]
										.substring(mListStr[position]
												.indexOf("微博地址:") + 5,
												mListStr[position].length()));
						// Replaces the QuickAction built in onCreate, so each tap gets a fresh
						// popup with only these two items.
						mQuickAction = mQuickActiontemp;
					}
					mQuickAction.setOnclickItemContent(mListStr[position]);
					mQuickAction
							.setOnActionItemClickListener(onActionItemClickListenerImpl);
					mQuickAction.show(view);
				}
			}
		});

		scanBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts a new scan and closes this page.
				Intent inte = new Intent();
				inte.setClass(WeiboActivity.this, CaptureActivity.class);
				startActivity(inte);
				finish();
			}
		});
		shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only the image path is passed, so the share screen works from the picture alone.
				intent.putExtra("filePath", filePath);
				intent.setClass(WeiboActivity.this, DecodeShareActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Any value other than 0 or 1 leaves the tab manager's current settings as they were
			// before it is relaunched.
			if (forwardPage == 0) {
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MainActivity.class);
			} else if (forwardPage == 1) {
				TabActivityManager.setCurrentView(3);
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
			}
			Intent intent = new Intent();
			intent.setClass(WeiboActivity.this, TabActivityManager.class);
			startActivity(intent);
			finish();
		}
		// Back is reported as handled; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	class adapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(WeiboActivity.this);

		@Override
		public int getCount() {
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
			TextView textView = (TextView) view.findViewById(R.id.text1);
			ImageView moreImageView = (ImageView) view
					.findViewById(R.id.more_layout);
			// The "more" arrow is hidden on the name row and on empty rows, matching the rows that
			// ignore taps.
			if (position == 0 || mListStr[position].endsWith(":")) {
				moreImageView.setVisibility(View.GONE);
			}
			textView.setText(mListStr[position]);
			return view;
		}
	}
}
