/*
 * Shows a decoded web bookmark as two rows, the site name and its address, below a header with the
 * scanned image. onCreate takes the BookMark, the image path and forwardPage from the intent and
 * writes the row texts into mListStr. The adapter and the item click listener both read that
 * array, and rows whose value is empty are neither marked nor clickable. Tapping a filled address
 * row offers opening or collecting the link. Back restarts the tab manager on the tab that
 * forwardPage names, and the third case also checks whether a user is logged in.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.content.Context;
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
import com.fennetia.core.qrcode.bean.BookMark;
import com.melrifen.activity.LoginActivity;
import com.melrifen.activity.MyCodeListActivity;

/**
 * 网页书签完整显示
 */
public class BookMarkActivity extends ListActivity {
	/**
	 * Holds "label:value" texts, with the name at index 0 and the address at index 1. The click
	 * listener and the adapter both index into it by these positions.
	 */
	private String[] mListStr = new String[2];
	private ListView mListView = null;
	private ImageButton scanBtn;
	private ImageButton shareBtn;
	private ActivityUtil aUtil;
	private Intent intent;
	private BookMark bookMark;
	private QuickAction mQuickAction;
	private TextView businesstypename;
	private ImageView businesstypeimg;
	private String filePath;
	private OnActionItemClickListenerImpl onActionItemClickListenerImpl;
	
	/**
	 * 0 means home, 1 means history and 2 means the code list tab; this value decides where
	 * onKeyDown sends the user.
	 */
	public int forwardPage=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.businesscard);
		scanBtn=(ImageButton) findViewById(R.id.bussiness_top_scan);
		shareBtn=(ImageButton) findViewById(R.id.bussiness_top_share);
		businesstypename=(TextView) findViewById(R.id.businesstypename);
		businesstypeimg=(ImageView) findViewById(R.id.businesstypeimg);
		businesstypename.setText("网页书签");

		mListView = getListView();
		intent = getIntent();
		// The intent must supply a BookMark under "bookMark", because the row texts below call its
		// getters directly.
		bookMark = (BookMark) intent.getSerializableExtra("bookMark");
		filePath=intent.getStringExtra("filePath");
		
		forwardPage=intent.getIntExtra("forwardPage", 0);
		// If no image can be loaded from the path, the header keeps the image that the layout
		// provides.
		Drawable imgDrawable =BitmapDrawable.createFromPath(filePath);
		if(imgDrawable!=null) {
			businesstypeimg.setImageDrawable(imgDrawable);
		}
		mListView.setCacheColorHint(Color.parseColor("#00000000"));

		// A missing or empty value leaves a bare label ending in ':', which marks the row as empty
		// for the listener and the adapter.
		mListStr[0] = "网站名称:" + ((bookMark.getTitle() != null && bookMark.getTitle().length()>0) ? bookMark.getTitle():"");
		mListStr[1] = "网址:" + ((bookMark.getUrl() != null && bookMark.getUrl().length()>0) ? bookMark.getUrl():"");
		mListView.setAdapter(new adapter());
		aUtil=new ActivityUtil(this);
		aUtil.initMap();
		mQuickAction = new QuickAction(this);
		onActionItemClickListenerImpl = new OnActionItemClickListenerImpl(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// With two rows, this limits reactions to the address row, and only when it
				// carries a URL.
				if (!mListStr[position].endsWith(":") && position!=0) {
					if (position == 1) {
						//网址
						QuickAction mQuickActiontemp = new QuickAction(BookMarkActivity.this);
					    mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("net"));
					    mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("collection"));
					    mQuickActiontemp.setOnclickItemCollectType("Website"); 
					    //添加收藏的url
					    mQuickActiontemp.setOnclickItemCollectUrl(mListStr[position].substring(mListStr[position].indexOf("网址:")+3,mListStr[position].length()));
						// The new popup is stored in the field so the calls below set its content
						// and listener and show it.
						mQuickAction=mQuickActiontemp;
					}
					
					mQuickAction.setOnclickItemContent(mListStr[position]); 
					mQuickAction.setOnActionItemClickListener(onActionItemClickListenerImpl);
					mQuickAction.show(view);
				}
			}
		});

		scanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inte=new Intent();
				inte.setClass(BookMarkActivity.this, CaptureActivity.class);
				startActivity(inte);
				// Scanning again ends this screen rather than stacking it under the camera view.
				finish();
			}
		});
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("filePath",filePath);
				intent.setClass(BookMarkActivity.this, DecodeShareActivity.class);
				// The screen stays open, so returning from sharing lands here again.
				startActivity(intent);
			}
		});
	}
	@Override    
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		// Only the first back press is handled; repeats from a held key are ignored. Only the back
		// key is consumed; other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			//如果来自“首页”选项卡,则去首页
			if(forwardPage==0) {
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MainActivity.class);
			} else if(forwardPage==1) {
				//如果来自“识别历史”选项卡，则去识别历史
				TabActivityManager.setCurrentView(3);
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
			} else if(forwardPage==2) {
				// The stored id is read only when Globals.USERID is 0; a result of 0 from either
				// source means no logged-in user.
				SharedPreferences mySharedPreference=getSharedPreferences("fenvabex", Context.MODE_APPEND);
				int userId=0;
				if(Globals.USERID!=0)userId=Globals.USERID;else userId=mySharedPreference.getInt("userId", 0);
				Intent intent=new Intent();
				TabActivityManager.setCurrentView(2);
				// Tab 2 shows the user's code list when an id was found and the login screen
				// otherwise.
				if(userId!=0)TabActivityManager.setCurrentActivity(MyCodeListActivity.class);else TabActivityManager.setCurrentActivity(LoginActivity.class);
				intent.setClass(this, TabActivityManager.class);
				startActivity(intent);
				finish();
				// This returns early so the generic restart below does not run a second time for
				// this case.
				return true;
			}
			// The home and history cases, and any unmatched forwardPage, reach here and start the
			// tab manager on whatever tab is now set.
			Intent intent=new Intent();
			intent.setClass(this, TabActivityManager.class);
			startActivity(intent);
			finish();
		}    
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);    
	}

	class adapter extends BaseAdapter {
		LayoutInflater inflater;

		public adapter() {
			inflater = LayoutInflater.from(BookMarkActivity.this);
		}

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
			ImageView moreImageView=(ImageView)view.findViewById(R.id.more_layout);
			// This is the same test the click listener uses, so the arrow appears only on a row
			// that opens a popup.
			if (position == 0 || mListStr[position].endsWith(":")) { 
				moreImageView.setVisibility(View.GONE);
			} 
			textView.setText(mListStr[position]);
			return view;
		}
	}

}
