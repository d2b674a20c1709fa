/*
 * Displays a Text object from the launching intent as a one-row list on the businesscard layout,
 * and puts the image at filePath in the header when it can be loaded. onCreate reads the extras
 * and fills mListStr before setting the adapter, because both the inner adapter and the item-click
 * handler read that array. Tapping a row that has content opens a QuickAction with sms and email
 * items. The back key routes through TabActivityManager according to forwardPage, which comes from
 * the intent and defaults to 0.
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
import com.fennetia.core.qrcode.bean.Text;
import com.melrifen.activity.LoginActivity;
import com.melrifen.activity.MyCodeListActivity;

public class TextActivity extends ListActivity {
	private ActivityUtil aUtil;
	/**
	 * Holds one entry per list row; the adapter's count and the click handler both index into it,
	 * and an entry ending in ":" is treated as having no content.
	 */
	private String[] mListStr = new String[1];
	private QuickAction mQuickAction;
	private ListView mListView = null;
	private OnActionItemClickListenerImpl onActionItemClickListenerImpl;
	private Text text;
	private Intent intent;
	private String filePath;
	/**
	 * onKeyDown also handles the value 2, which goes to tab 2 and picks MyCodeListActivity or
	 * LoginActivity by login state.
	 */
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
		
		businesstypename.setText("普通文本");
		
		mListView = getListView();
		intent = getIntent();
		// The launching intent must carry a "text" extra, because text.getContent() is called on
		// it a few lines below.
		text = (Text) intent.getSerializableExtra("text");
		filePath = intent.getStringExtra("filePath");
		forwardPage = intent.getIntExtra("forwardPage", 0);
		// Drawable.createFromPath returns null for a null path or an undecodable file; the header
		// then keeps the image from the layout.
		Drawable imgDrawable = BitmapDrawable.createFromPath(filePath);
		if (imgDrawable != null) {
			businesstypeimg.setImageDrawable(imgDrawable);	
		}
		// 去除默认背景
		mListView.setCacheColorHint(Color.parseColor("#00000000"));

		// Null or empty content leaves only the label "文本内容:", whose trailing colon hides the
		// row's more image in the adapter and makes taps do nothing.
		mListStr[0] = "文本内容:"
				+ (text.getContent()!=null&&text.getContent().length()>0?text.getContent():"");
		// The adapter is set only after mListStr[0] is filled, since it reads that entry when the
		// list draws its row.
		mListView.setAdapter(new adapter());

		aUtil = new ActivityUtil(this);
		aUtil.initMap();

		mQuickAction = new QuickAction(this);

		onActionItemClickListenerImpl = new OnActionItemClickListenerImpl(this);
		// mListView设置点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/*
			 * (non-Javadoc)方法概述： * 
			 * @param parent * @param view * @param position：点击了第几个位置 
			 * @param id
			 * 
			 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android
			 * .widget.AdapterView, android.view.View, int, long)
			 */
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Content that itself ends with ":" also counts as empty here, so such a row
				// ignores taps.
				if (!mListStr[position].endsWith(":")) {
					// 点击任一地方都会刷新quickaction列表
					if (position == 0) {
						// A new QuickAction is built on every tap of row 0 and replaces the one
						// made in onCreate, so its items and types are set from scratch each time.
						QuickAction mQuickActiontemp = new QuickAction(
								TextActivity.this);
						mQuickActiontemp.addActionItem(aUtil
								.getActionItemByKey("sms"));
						mQuickActiontemp.addActionItem(aUtil
								.getActionItemByKey("email"));
						mQuickActiontemp.setOnclickItemType("smsContent");
						mQuickActiontemp.setOnclickItemEmailType("emailContent");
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
		// Scan starts CaptureActivity and finishes this screen; share starts DecodeShareActivity
		// with the same filePath and leaves this screen on the back stack.
		scanBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent inte = new Intent();
				inte.setClass(TextActivity.this, CaptureActivity.class);
				TextActivity.this.startActivity(inte);
				TextActivity.this.finish();
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("filePath", filePath);
				intent.setClass(TextActivity.this, DecodeShareActivity.class);
				TextActivity.this.startActivity(intent);
			}
		});
	}

	/** 重写onKeyDown事件,用这个方法替代onBackPressed事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of back navigates; a repeat from a held key, e.g.
		// getRepeatCount() 1, skips this block but is still consumed by the check below.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if(forwardPage==0){
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MainActivity.class);
			}else if(forwardPage==1){
				TabActivityManager.setCurrentView(3);
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
			}else if(forwardPage==2){
				// Globals.USERID is used when it is nonzero; otherwise the stored "userId"
				// preference is read with a default of 0. For example, USERID 0 and no saved
				// preference give 0, so tab 2 shows LoginActivity.
				SharedPreferences mySharedPreference = getSharedPreferences("fenvabex",Activity.MODE_APPEND);
				int userId = 0;
				if(Globals.USERID!=0){
					userId=Globals.USERID;
				}else{
					userId = mySharedPreference.getInt("userId", 0);
				}
				Intent intent=new Intent();
				// The tab index and the activity are set on TabActivityManager before it is
				// started here.
				TabActivityManager.setCurrentView(2);
				if(userId!=0){
					TabActivityManager.setCurrentActivity(MyCodeListActivity.class);
				}else{
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}				
				intent.setClass(this, TabActivityManager.class);
				this.startActivity(intent);
				this.finish();
				// This early return keeps the shared launch below from starting TabActivityManager
				// a second time.
				return true;
			}
			// This runs for every forwardPage but 2. Values other than 0, 1 and 2 open the tab host with
			// whichever tab and activity were set last.
			Intent intent = new Intent();
			intent.setClass(TextActivity.this, TabActivityManager.class);
			TextActivity.this.startActivity(intent);
			this.finish();
			
		}
		// Back is reported as handled; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 展示控件信息文件.
	 */
	class adapter extends BaseAdapter {
		LayoutInflater inflater;

		public adapter() {
			inflater = LayoutInflater.from(TextActivity.this);
		}

		/**
		 * This is always 1, the length of mListStr.
		 */
		public int getCount() {
			return mListStr.length;
		}

		/**
		 * getItem and getItemId return placeholders; the click handler reads mListStr by position
		 * instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated from businessitem_text on each call, and convertView is not
			// reused.
			View view = inflater.inflate(R.layout.businessitem_text, null);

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
