/*
 * Shows a scanned schedule as three label rows: time, title and content, with the code image above
 * them. Tapping a filled row opens a quick-action popup with SMS and email items, whose content is
 * all three rows joined with periods. The top buttons open the scanner or a share screen. Back
 * returns to the tab that forwardPage names.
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
import com.fennetia.core.qrcode.bean.Schedule;
import com.melrifen.activity.LoginActivity;
import com.melrifen.activity.MyCodeListActivity;

public class ScheduleActivity extends ListActivity{

	private ImageButton scanBtn;
	private ImageButton shareBtn;
	private TextView businesstypename;
	private ImageView businesstypeimg;
	
	private Intent intent;
	private String filePath;
	
	private ListView mListView = null;
	private ActivityUtil aUtil;
	/**
	 * Fixed at three rows, one per schedule field, and filled in onCreate before the adapter is
	 * set.
	 */
	private String []mListStr = new String [3];
	private Schedule schedule;
	
	//用于记录从上一步的页面
	public int forwardPage = 0;//0:扫描界面,1:历史界面,2:我的蜂二维界面
	
	 private QuickAction mQuickAction;
	 private OnActionItemClickListenerImpl onActionItemClickListenerImpl;
	 
	 

	/**
	 * Inflates a fresh row on every call without reusing convertView. A row whose text ends in ":"
	 * has an empty value, so its more arrow is hidden; for example, a null title gives "日程标题:".
	 */
	class adapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(ScheduleActivity.this);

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
			View view = inflater.inflate(R.layout.businessitem, null);
			ImageView moreImageView= (ImageView) view.findViewById(R.id.more_layout);
			if(mListStr[position].endsWith(":")){
				moreImageView.setVisibility(View.GONE);
			}
			TextView textView = (TextView) view.findViewById(R.id.text1);
			textView.setText(mListStr[position]);
			return view;
		}
	}

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.businesscard);
		
		scanBtn = (ImageButton) findViewById(R.id.bussiness_top_scan);
		shareBtn = (ImageButton) findViewById(R.id.bussiness_top_share);
		businesstypename = (TextView) findViewById(R.id.businesstypename);
		businesstypeimg = (ImageView) findViewById(R.id.businesstypeimg);
		
		businesstypename.setText("日程");
		
		mListView = this.getListView();
		
		intent = getIntent();
		// The "schedule" extra must be present, because the rows below dereference it.
		schedule = (Schedule) intent.getSerializableExtra("schedule");
		filePath = intent.getStringExtra("filePath");
		forwardPage = intent.getIntExtra("forwardPage", 0);
		//初始化图片
		Drawable imgDrawable = BitmapDrawable.createFromPath(filePath);
		if(imgDrawable!=null) {
			businesstypeimg.setImageDrawable(imgDrawable);
		}
		
		// A fully transparent cache hint stops the list background from turning solid while it
		// scrolls.
		mListView.setCacheColorHint(Color.parseColor("#00000000"));
		mListStr [0] = "时间:"+(schedule.getDate()!=null&&schedule.getDate().length()>0 ? schedule.getDate() : "");
		mListStr [1] = "日程标题:"+(schedule.getTitle()!=null&&schedule.getTitle().length()>0 ? schedule.getTitle() : "");
		mListStr [2] = "日程内容:"+(schedule.getContent()!=null&&schedule.getContent().length()>0 ? schedule.getContent() : "");
	
		mListView.setAdapter(new adapter());
		
		aUtil = new ActivityUtil(this);
		aUtil.initMap();
		
		mQuickAction = new QuickAction(this);
		onActionItemClickListenerImpl = new OnActionItemClickListenerImpl(this);
		mQuickAction.setOnActionItemClickListener(onActionItemClickListenerImpl);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Empty-value rows, the same ones that have no arrow, do not open a popup.
				if (mListStr[position].endsWith(":")) {
					return;
				}

				switch (position) {
				case 0:
				case 1:
				case 2:
					
					//每次都新生成快速框显示条数据
					QuickAction mQuickActiontemp = new QuickAction(ScheduleActivity.this);
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("sms"));
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("email"));
					mQuickActiontemp.setOnclickItemCollectUrl(mListStr[position].substring(mListStr[position].indexOf("网址:")+3, mListStr[position].length()));
					mQuickActiontemp.setOnclickItemContent(mListStr[0]+"."+mListStr[1]+"."+mListStr[2]+".");
					mQuickActiontemp.setOnclickItemType("smsContent");
					mQuickActiontemp.setOnclickItemEmailType("emailContent");
					mQuickAction = mQuickActiontemp;
					break;
				}
				mQuickAction.setOnActionItemClickListener(onActionItemClickListenerImpl);
				mQuickAction.show(view);
			}
		});
		
		scanBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent inte = new Intent();
		    	inte.setClass(ScheduleActivity.this, CaptureActivity.class);
		    	startActivity(inte);
		    	// Finishing here means returning from the scanner does not come back to this
		    	// schedule.
		    	finish();
			}
		});
		
		shareBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("filePath", filePath);
	        	intent.setClass(ScheduleActivity.this, DecodeShareActivity.class);
	        	startActivity(intent);
			}
		});
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
    	if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
    		//先判断是从哪一页跳转来的
    		if(forwardPage==0) {//扫描界面
    			TabActivityManager.setCurrentView(0);
        		TabActivityManager.setCurrentActivity(MainActivity.class);
    		}else if(forwardPage==1) {//历史界面
    			TabActivityManager.setCurrentView(3);
        		TabActivityManager.setCurrentActivity(HistoryActivity.class);
    		}else if(forwardPage==2) {//登录/我的
    			// The user id comes from Globals.USERID when it is non-zero, otherwise from the
    			// saved "userId" preference. Zero means not logged in, which selects the login
    			// page.
    			SharedPreferences mySharedPreference = getSharedPreferences("fenvabex",MODE_APPEND);
    	        int userId = 0;
    	        if(Globals.USERID!=0){
    	        	userId = Globals.USERID;
    	        }else{
    	        	userId = mySharedPreference.getInt("userId", 0);
    	        } 
    			Intent intent1 = new Intent();
    			TabActivityManager.setCurrentView(2);
    			if(userId!=0) {
    				TabActivityManager.setCurrentActivity(MyCodeListActivity.class);
    			}else{
    				TabActivityManager.setCurrentActivity(LoginActivity.class);
    			}
    			intent1.setClass(this, TabActivityManager.class);
    		}
    		// This always relaunches the tab host with whatever tab was last set; a forwardPage
    		// other than 0, 1 or 2 sets nothing before the launch.
    		Intent intent = new Intent();
    		intent.setClass(ScheduleActivity.this, TabActivityManager.class);
    		startActivity(intent);
    		this.finish();
        }
    	
    	return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
