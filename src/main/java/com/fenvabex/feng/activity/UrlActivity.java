/*
 * Shows a Url object from the launching intent as a single "网址:" row on the businesscard layout,
 * and puts the image at filePath in the header when it loads. onCreate reads the extras and fills
 * mListStr before setting the adapter, then wires the scan and share buttons. Tapping a row that
 * has content opens a QuickAction with "net" and "collection" items; it also carries the address
 * without its label. The back key navigates through TabActivityManager according to forwardPage.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.Url;
import com.melrifen.activity.LoginActivity;
import com.melrifen.activity.MyCodeListActivity;

/**
 * 网址
 */
public class UrlActivity extends ListActivity {
	private ActivityUtil aUtil;
	/**
	 * The single row; the adapter, the click handler and the address extraction all read
	 * mListStr[0].
	 */
	private String[] mListStr = new String[1];
	private QuickAction mQuickAction;
	private ListView mListView = null;
	private OnActionItemClickListenerImpl onActionItemClickListenerImpl;
	private Url url;
	private Intent intent;
	private String filePath;
	public int forwardPage = 0;//跳转页面 0为首页 1为历史记录
	private ImageButton scanBtn;
	private ImageButton shareBtn;
	private TextView businesstypename;
	private ImageView businesstypeimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置内容视图
		setContentView(R.layout.businesscard);
		scanBtn = (ImageButton) findViewById(R.id.bussiness_top_scan);
		shareBtn = (ImageButton) findViewById(R.id.bussiness_top_share);
		businesstypename=(TextView) findViewById(R.id.businesstypename);
		businesstypeimg=(ImageView) findViewById(R.id.businesstypeimg);
		
		businesstypename.setText("网址");
		
		mListView = getListView();
		intent = getIntent();
		// The intent must carry a "url" extra, because url.getContent() is called on it below.
		url = (Url) intent.getSerializableExtra("url");
		filePath = intent.getStringExtra("filePath");
		forwardPage = intent.getIntExtra("forwardPage", 0);
		// This is null for a null path or an undecodable file, and the layout's own image then
		// stays.
		Drawable imgDrawable = BitmapDrawable.createFromPath(filePath);
		if (imgDrawable != null) {
			businesstypeimg.setImageDrawable(imgDrawable);	
		}
		// 去除默认背景
		mListView.setCacheColorHint(Color.parseColor("#00000000"));
		// Null or empty content leaves just "网址:", which ends with ":", so the row hides its more
		// image and ignores taps.
		mListStr[0] = "网址:"
				+ (url.getContent()!=null&&url.getContent().length()>0?url.getContent():"");
		mListView.setAdapter(new adapter());

		aUtil = new ActivityUtil(this);
		aUtil.initMap();
		mQuickAction = new QuickAction(this);

		onActionItemClickListenerImpl = new OnActionItemClickListenerImpl(this);
		// mListView设置点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Rows whose text ends in ":" are skipped, and that includes an address that
				// itself ends with a colon.
				if (!mListStr[position].endsWith(":")) {
					// 点击任一地方都会刷新quickaction列表
					if (position == 0) {
						// This is rebuilt on every tap of row 0 and replaces the QuickAction made
						// in onCreate.
						QuickAction mQuickActiontemp = new QuickAction(UrlActivity.this);
						mQuickActiontemp.addActionItem(aUtil
								.getActionItemByKey("net"));
						mQuickActiontemp.addActionItem(aUtil
								.getActionItemByKey("collection"));
						mQuickActiontemp.setOnclickItemCollectType("Website");
						// Strips the three-character label: for "网址:abc", indexOf gives 0, plus 3
						// makes 3, so the collect URL is "abc".
						mQuickActiontemp.setOnclickItemCollectUrl(mListStr[position]
								.substring(mListStr[position].indexOf("网址:")+3, mListStr[position].length()));
						mQuickAction = mQuickActiontemp;
					}
					// 设置quickaction列表显示内容
					mQuickAction.setOnclickItemContent(mListStr[position]);
					// 给mQuickAction设置点击事件项，以便进行点击事件处理
					mQuickAction
							.setOnActionItemClickListener(onActionItemClickListenerImpl);
					// 显示mQuickAction列表项
					mQuickAction.show(view);
				}
			}
		});
		// Scan starts CaptureActivity and finishes this screen; share passes filePath to
		// DecodeShareActivity and keeps this screen open.
		scanBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent inte = new Intent();
				inte.setClass(UrlActivity.this, CaptureActivity.class);
				UrlActivity.this.startActivity(inte);
				UrlActivity.this.finish();
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("filePath", filePath);
				intent.setClass(UrlActivity.this, DecodeShareActivity.class);
				UrlActivity.this.startActivity(intent);
			}
		});
	}

	/** 重写onKeyDown事件,用这个方法替代onBackPressed事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Held-key repeats skip navigation but are still reported as handled by the return below.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if(forwardPage==0){
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MainActivity.class);
			}else if(forwardPage==1){
				TabActivityManager.setCurrentView(3);
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
			}else if(forwardPage==2){
				// The user id comes from Globals.USERID, or from the stored "userId" with a
				// default of 0; nonzero picks MyCodeListActivity on tab 2 and zero picks
				// LoginActivity. This case has no early return and reaches the shared launch
				// below.
				SharedPreferences mySharedPreference = getSharedPreferences("fenvabex",Activity.MODE_APPEND);
				int userId = 0;
				if(Globals.USERID!=0){
					userId=Globals.USERID;
				}else{
					userId = mySharedPreference.getInt("userId", 0);
				}
				Intent intent=new Intent();
				TabActivityManager.setCurrentView(2);
				if(userId!=0){
					TabActivityManager.setCurrentActivity(MyCodeListActivity.class);
				}else{
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}				
			}
			// Every forwardPage value reaches this launch; a value other than 0, 1 or 2 leaves the
			// tab and activity as they were last set.
			Intent intent = new Intent();
			intent.setClass(UrlActivity.this, TabActivityManager.class);
			UrlActivity.this.startActivity(intent);
			this.finish();
			
		}
		// Back is reported as handled; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 展示控件信息文件.
	 */
	class adapter extends BaseAdapter {
		LayoutInflater inflater;

		public adapter() {
			inflater = LayoutInflater.from(UrlActivity.this);
		}

		/**
		 * This is always 1, the length of mListStr.
		 */
		public int getCount() {
			return mListStr.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// The businessitem layout is inflated again on each call, and convertView is not
			// reused.
			View view = inflater.inflate(R.layout.businessitem, null);

			ImageView moreImageView = (ImageView) view
					.findViewById(R.id.more_layout);
			if(mListStr[position].endsWith(":")){
				moreImageView.setVisibility(View.GONE);
			}
			TextView textView = (TextView) view.findViewById(R.id.text1);
			// 设置list item的标题
			textView.setText(mListStr[position]);

			return view;

		}

	}

}
