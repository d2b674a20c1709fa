/*
 * Shows a decoded app link as a two-row list, the app name and its download address, under a
 * header that shows the scanned image. onCreate reads the AppUrl, the image path and forwardPage
 * from the launching intent and fills mListStr. The adapter and the click listener both read that
 * array, so a row whose value is empty (its text ends in the colon) gets neither the arrow nor a
 * popup. Tapping the address row opens a QuickAction to open or collect the link, the header
 * buttons lead to scanning or sharing, and back returns to the tab that forwardPage names.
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
import com.fennetia.core.qrcode.bean.AppUrl;

/**
 * APP URL解析完整显示
 */
public class AppUrlActivity extends ListActivity {
	/**
	 * Row texts, each a label plus its value: index 0 is the name and index 1 the address. The
	 * adapter and the click listener both depend on these positions.
	 */
	private String[] mListStr = new String[2];
	private ListView mListView = null;
	private ImageButton scanBtn;
	private ImageButton shareBtn;
	private ActivityUtil aUtil;
	private Intent intent;
	private AppUrl appUrl;
	private QuickAction mQuickAction;
	private TextView businesstypename;
	private ImageView businesstypeimg;
	private String filePath;
	private OnActionItemClickListenerImpl onActionItemClickListenerImpl;
	
	/**
	 * 0 means the screen was opened from the home tab and 1 from the history tab. It is read from
	 * the intent and used only by onKeyDown.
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
		businesstypename.setText("应用程序");

		mListView = getListView();
		intent = getIntent();
		// The intent must carry an AppUrl under "appUrl", because the row texts below dereference
		// it without a check.
		appUrl = (AppUrl) intent.getSerializableExtra("appUrl");
		filePath=intent.getStringExtra("filePath");
		
		forwardPage=intent.getIntExtra("forwardPage", 0);
		Drawable imgDrawable =BitmapDrawable.createFromPath(filePath);
		if(imgDrawable!=null) {
			businesstypeimg.setImageDrawable(imgDrawable);
		}
		// A fully transparent cache colour hint keeps the list background visible while scrolling
		// instead of a solid fill.
		mListView.setCacheColorHint(Color.parseColor("#00000000"));

		// A null or empty title leaves only the label "应用程序名称:", and later endsWith(":") checks
		// treat that as a row with no value.
		mListStr[0] = "应用程序名称:" + ((appUrl.getTitle() != null && appUrl.getTitle().length()>0) ? appUrl.getTitle():"");
		mListStr[1] = "下载地址:" + ((appUrl.getUrl() != null && appUrl.getUrl().length()>0) ? appUrl.getUrl():"");

		mListView.setAdapter(new adapter());
		aUtil=new ActivityUtil(this);
		aUtil.initMap();
		mQuickAction = new QuickAction(this);
		onActionItemClickListenerImpl = new OnActionItemClickListenerImpl(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Only the address row reacts, and only when it has a value; the name row never
				// opens a popup.
				if (!mListStr[position].endsWith(":") && position!=0) {
					if (position == 1) {
						//网址
						QuickAction mQuickActiontemp = new QuickAction(AppUrlActivity.this);
					    mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("net"));
					    mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("collection"));
					    mQuickActiontemp.setOnclickItemCollectType("Download"); 
					    //添加收藏的url
					    mQuickActiontemp.setOnclickItemCollectUrl(mListStr[position].substring(mListStr[position].indexOf("下载地址:")+5,mListStr[position].length()));
						// The new popup replaces the field so that the shared setup below
						// configures the one just built.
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
				inte.setClass(AppUrlActivity.this, CaptureActivity.class);
				startActivity(inte);
				// Finishing removes this result screen from the back stack once a new scan starts.
				finish();
			}
		});
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("filePath",filePath);
				intent.setClass(AppUrlActivity.this, DecodeShareActivity.class);
				// Unlike the scan button, this does not finish, so back from the share screen
				// returns here.
				startActivity(intent);
			}
		});
		
	}
	@Override    
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		// Only the first back press is acted on; held-key repeats are ignored. Back is always
		// consumed; other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			//如果来自“首页”选项卡,则去首页
			if(forwardPage==0) {
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MainActivity.class);
			} else if(forwardPage==1) {
				//如果来自“识别历史”选项卡，则去识别历史
				TabActivityManager.setCurrentView(3);
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
			}
			// For any forwardPage other than 0 or 1, the tab manager is started without a tab
			// being set here.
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
			inflater = LayoutInflater.from(AppUrlActivity.this);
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
			// Every call inflates a new row; with only two rows this costs little.
			View view = inflater.inflate(R.layout.businessitem, null);
			TextView textView = (TextView) view.findViewById(R.id.text1);
			ImageView moreImageView=(ImageView)view.findViewById(R.id.more_layout);
			// The arrow is hidden on exactly the rows the click listener ignores, so the visual
			// hint matches what a tap does.
			if (position == 0 || mListStr[position].endsWith(":")) { 
				moreImageView.setVisibility(View.GONE);
			} 
			textView.setText(mListStr[position]);
			return view;
		}
	}

}
