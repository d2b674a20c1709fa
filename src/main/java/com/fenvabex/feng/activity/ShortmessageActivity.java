/*
 * Shows a decoded text-message QR result as a two-row list, recipient and content, with the
 * scanned image from filePath as the header. The ShortMessage arrives as an intent extra. Tapping
 * a row that has a value opens a QuickAction popup built with the "sms" action from ActivityUtil.
 * The scan button reopens CaptureActivity and the share button opens DecodeShareActivity with the
 * same filePath. Back picks the tab to return to from forwardPage.
 */
package com.fenvabex.feng.activity;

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
import com.fennetia.core.qrcode.bean.ShortMessage;
import com.melrifen.activity.LoginActivity;
import com.melrifen.activity.MyCodeListActivity;

public class ShortmessageActivity extends ListActivity{
	private ShortMessage shortmessage;
	/**
	 * The two rows: index 0 is the recipient and index 1 is the content. The adapter's count is
	 * this array's length.
	 */
	private String[] mListStr = new String[2];
	private ListView mListView = null;
	private ImageView businesstypeimg;
	private TextView businesstypename;
	private String filePath;
	private ImageButton scanBtn;
	
	private ImageButton shareBtn;
	
	private Intent intent;
	
	/**
	 * Read from the "forwardPage" intent extra; it selects the back destination in onKeyDown.
	 */
	public int forwardPage = 0;
	
	private QuickAction mQuickAction;
	private ActivityUtil aUtil;
	private OnActionItemClickListenerImpl onActionItemClickListenerImpl;
	
	/**
	 * Click-item type given to the content row's popup.
	 */
	private static final String SMSTYPE = "smsContent";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.businesscard);
		
		//标题栏
    	scanBtn = (ImageButton)this.findViewById(R.id.bussiness_top_scan);
    	shareBtn = (ImageButton)this.findViewById(R.id.bussiness_top_share);
    	businesstypename = (TextView)this.findViewById(R.id.businesstypename);
    	businesstypeimg = (ImageView)this.findViewById(R.id.businesstypeimg);
    	businesstypename.setText("短信文本");
    	
    	mListView = this.getListView();
		
		intent = this.getIntent();
		// The caller must put a ShortMessage under "shortmessage", since its getters are called
		// directly when the rows are built.
		shortmessage = (ShortMessage) intent.getSerializableExtra("shortmessage");
		filePath = intent.getStringExtra("filePath");
		forwardPage = intent.getIntExtra("forwardPage", 0);// 0 默认从扫描的页面进来的  1 从历史记录
		// createFromPath returns null for a missing or unreadable file; the layout's default image
		// then stays.
		Drawable imgDrawable = BitmapDrawable.createFromPath(filePath);
		if (imgDrawable != null){
			businesstypeimg.setImageDrawable(imgDrawable);
		}
		

		// A transparent cache color hint keeps the list background from turning dark while
		// scrolling.
		mListView.setCacheColorHint(Color.parseColor("#00000000"));
		
		// A null or empty phone leaves the row text ending in ":". That marks the row as empty, so
		// it has no more icon and tapping it does nothing.
		mListStr[0] = "接收人:"+(shortmessage.getPhone() != null && shortmessage.getPhone().length() > 0 ? shortmessage.getPhone() : "");
		mListStr[1] = "短信内容:"+(shortmessage.getContent() != null && shortmessage.getContent().length() > 0  ? shortmessage.getContent() : "");
		mListView.setAdapter(new adapter());

		aUtil = new ActivityUtil(this);
		aUtil.initMap();
		
		// This instance is replaced by a fresh QuickAction on every row tap.
		mQuickAction= new QuickAction(this);
		this.onActionItemClickListenerImpl = new OnActionItemClickListenerImpl(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A new popup is built for each tap so settings from the other row do not carry
				// over. Both rows pass the phone number, then the full row text and the shared
				// item listener are set.
				if (!mListStr[position].endsWith(":")){
					if (position == 0){
						QuickAction mQuickActiontemp = new QuickAction(ShortmessageActivity.this);
						mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("sms"));
						mQuickActiontemp.setOnclickItemType("smsTo");
						mQuickActiontemp.setOnclickItemSmsContent(shortmessage.getPhone() != null && shortmessage.getPhone().length() > 0 ? shortmessage.getPhone() : "");
						mQuickAction = mQuickActiontemp;
					} else if (position == 1){
						QuickAction mQuickActiontemp = new QuickAction(ShortmessageActivity.this);
						mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("sms"));
						mQuickActiontemp.setOnclickItemType(SMSTYPE);
						mQuickActiontemp.setOnclickItemSmsTo(shortmessage.getPhone() != null && shortmessage.getPhone().length() > 0 ? shortmessage.getPhone() : "");
						mQuickAction = mQuickActiontemp;
					}
					mQuickAction.setOnclickItemContent(mListStr[position]);
					mQuickAction.setOnActionItemClickListener(onActionItemClickListenerImpl);
					mQuickAction.show(view);
				}
			}
			
		});
		
		scanBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent inte = new Intent();
				inte.setClass(ShortmessageActivity.this, CaptureActivity.class);
				startActivity(inte);
				// Finishing here keeps this result screen out of the stack when scanning again.
				finish();
			}
		});
		
		shareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("filePath", filePath);
				intent.setClass(ShortmessageActivity.this, DecodeShareActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 makes a held back key act only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 按下的如果是BACK，同时没有重复
        	// forwardPage 0 returns to the scan tab, 1 to history, and 2 to the code list or
        	// login. For 2, TabActivityManager is started in that branch only. Other values keep
        	// the current tab settings.
        	if (forwardPage == 0) {
        		TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MainActivity.class);
        	} else if (forwardPage == 1) {
        		TabActivityManager.setCurrentView(3);
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
        	} else if (forwardPage == 2) {
        		SharedPreferences mySharedPreference = getSharedPreferences("fenvabex", MODE_APPEND);
				int userId = 0;
				if (Globals.USERID != 0) {
					userId = Globals.USERID;
				} else {
					userId = mySharedPreference.getInt("userId", 0);
				}
				Intent intent = new Intent();
				TabActivityManager.setCurrentView(2);
				if (userId != 0) {
					TabActivityManager.setCurrentActivity(MyCodeListActivity.class);
				} else {
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}
				intent.setClass(this, TabActivityManager.class);
				startActivity(intent);
			}
			// For every forwardPage except 2, TabActivityManager is started here with the tab
			// chosen above. Every back press then finishes the activity.
			Intent intent = new Intent();
			intent.setClass(this, TabActivityManager.class);
			if (forwardPage != 2) {
				startActivity(intent);
			}
			finish();
      }
      // Back is reported as handled; other keys go to the default handling.
      return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Each row hides its more icon when its text ends in ":", matching the tap check in the item
	 * listener.
	 */
	class adapter extends BaseAdapter{
		LayoutInflater inflater = LayoutInflater.from(ShortmessageActivity.this);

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
			View view = inflater.inflate(R.layout.businessitem_text, null);
			ImageView moreImageView = (ImageView)view.findViewById(R.id.more_layout);
			if (mListStr[position].endsWith(":")){
				moreImageView.setVisibility(ImageView.GONE);
			}
			TextView textView = (TextView)view.findViewById(R.id.text1);
			textView.setText(mListStr[position]);
			return view;
		}
		
	}
}
