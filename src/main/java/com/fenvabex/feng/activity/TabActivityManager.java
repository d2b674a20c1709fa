/*
 * Hosts five tabs (scan, create, personal centre, history, settings), each backed by an Intent to
 * an activity. Other screens choose what it shows by calling the static setCurrentView and
 * setCurrentActivity before starting it. On onResume and onNewIntent, prepareIntent rebuilds all
 * five intents, places the chosen class in the slot for currentView, rebuilds the tabs and selects
 * one. The radio buttons found in init switch tabs with slide animations and record the tab and
 * its default class in the same static state. The next rebuild reads that state.
 */
package com.fenvabex.feng.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.fenvabex.feng.activity.util.Globals;
import com.melrifen.activity.IndividualCentersActivity;

/**
 * 主导航页面，定义了五个模块
 * 1.扫描模块
 * 2.创建二维码模块
 * 3.个人中心模块
 * 4.历史记录模块
 * 5.设置模块
 *
 */
public class TabActivityManager extends TabActivity implements View.OnClickListener{
	 
	/**
	 * Tab count used by setCurrentTab's wrap-around rule, where index mTabCount-1 is the last tab;
	 * addTab raises it.
	 */
	private int mTabCount = 5; // 标签总共数量
	private static final String TAB_TAG_HOME = "tab_tag_scan";
	private static final String TAB_TAG_CREAT = "tab_tag_creat";
	private static final String TAB_TAG_HISTORY = "tab_tag_history";
	private static final String TAB_TAG_CENTER="tab_tag_center";
	private static final String TAB_TAG_MORE = "tab_tag_more";
	
	public RadioButton decodingbt;
	
	private Intent mHomeIntent;			// 扫描模块
	private Intent mCreatIntent;		// 创建二维码模块
	private Intent mCreatLogoIntent;		// 创建二维码模块(带logo)
	private Intent mIndivCenterIntent;	// 个人中心模块
	private Intent mHistoryIntent;		// 历史记录模块
	private Intent mMoreIntent;			// 设置模块


	private RadioGroup mainTab;

	private TabHost mTabHost;
	private Animation slideLeftIn;		//向左滑动的效果
	private Animation slideLeftOut;
	private Animation slideRightIn;		//向右滑动的效果

	private Animation slideRightOut;
	/**
	 * Starts false in init and becomes true at the end of every setupIntent, so animations apply
	 * only to switches made after the tabs are built.
	 */
	private boolean isOpenAnimation;	//是否开启动画
	
	private RadioButton radio_button0=null;
	private RadioButton radio_button1=null;
	private RadioButton radio_button2=null;
	private RadioButton radio_button3=null;
	private RadioButton radio_button4=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.index);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The radio buttons are looked up and given listeners here, and onStart always runs before
		// onResume, so they exist before prepareIntent calls checkedFocus.
		init();
	}

	private void init() {
		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		decodingbt=(RadioButton) findViewById(R.id.radio_button0);
		decodingbt.findFocus();
		mTabHost = getTabHost();
		isOpenAnimation=false;			//默认关闭滑动动画

		radio_button0=(RadioButton)findViewById(R.id.radio_button0);
		radio_button1=(RadioButton)findViewById(R.id.radio_button1);
		radio_button2=(RadioButton)findViewById(R.id.radio_button2);
		radio_button3=(RadioButton)findViewById(R.id.radio_button3);
		radio_button4=(RadioButton)findViewById(R.id.radio_button4);
		radio_button0.setOnClickListener(this);
		radio_button1.setOnClickListener(this);
		radio_button2.setOnClickListener(this);
		radio_button3.setOnClickListener(this);
		radio_button4.setOnClickListener(this);
		
	}
		
	/**
	 * Checks exactly one of the five radio buttons and clears the rest; a value outside 0–4
	 * changes nothing.
	 */
	protected void checkedFocus(int buttonnum) {
		if(buttonnum==0){
			radio_button0.setChecked(true);
			radio_button1.setChecked(false);
			radio_button2.setChecked(false);
			radio_button3.setChecked(false);
			radio_button4.setChecked(false);
		}else if(buttonnum==1){
			radio_button0.setChecked(false);
			radio_button1.setChecked(true);
			radio_button2.setChecked(false);
			radio_button3.setChecked(false);
			radio_button4.setChecked(false);
			
		}else if(buttonnum==2){
			radio_button0.setChecked(false);
			radio_button1.setChecked(false);
			radio_button2.setChecked(true);
			radio_button3.setChecked(false);
			radio_button4.setChecked(false);
			
		}else if(buttonnum==3){
			radio_button0.setChecked(false);
			radio_button1.setChecked(false);
			radio_button2.setChecked(false);
			radio_button3.setChecked(true);
			radio_button4.setChecked(false);
			
		}else if(buttonnum==4){
			radio_button0.setChecked(false);
			radio_button1.setChecked(false);
			radio_button2.setChecked(false);
			radio_button3.setChecked(false);
			radio_button4.setChecked(true);
			
		}
	}

	/**
	 * Static state shared with the other screens: cls is the activity for the chosen tab and
	 * currentView is the tab index, both read by the next prepareIntent.
	 */
	static Class<?> cls;
	static int currentView=0;
	@Override
	protected void onResume() {
		super.onResume();
		// With no class chosen yet, the scan tab defaults to MainActivity.
		if (cls == null) {
			cls = MainActivity.class;
		}
		prepareIntent();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent arriving while this activity already exists still rebuilds the tabs from
		// the current static state.
		prepareIntent();
	}

	public static void setCurrentView(int cv){
		currentView=cv;
	}
	
	public static void setCurrentActivity(Class<?> ncls) {
		cls = ncls;
	}
	
	/**
	 * Each branch puts cls into one slot and the fixed default activity into the other four, e.g.
	 * currentView 2 with cls LoginActivity gives tab 2 the login screen and tab 1
	 * CreatQRActivity2.
	 */
	private void prepareIntent() {
		if(currentView==0){
			mHomeIntent=new Intent(this, cls);
			mCreatIntent = new Intent(this, CreatQRActivity2.class);
			mIndivCenterIntent = new Intent(this, IndividualCentersActivity.class);
			mHistoryIntent= new Intent(this, HistoryActivity.class);
			mMoreIntent = new Intent(this, MoreActivity.class);
			setupIntent();
			setCurrentTab(0);
			// Tab 0 is shown, but when Globals.CURRENTVIEW is 1 the history radio button is the
			// one marked checked.
			if(Globals.CURRENTVIEW==1){
				checkedFocus(3);
			}else{
				checkedFocus(0);
			}
		}else if(currentView==1){
			mHomeIntent = new Intent(this, MainActivity.class);
			mCreatIntent = new Intent(this, cls);
			mIndivCenterIntent = new Intent(this, IndividualCentersActivity.class);
			mHistoryIntent= new Intent(this, HistoryActivity.class);
			mMoreIntent = new Intent(this, MoreActivity.class);
			mCreatLogoIntent = new Intent(this, CreatQRLogoActivity.class);
			setupIntent();
			// Calling the TabHost directly skips setCurrentTab, so this switch has no slide
			// animation.
			mTabHost.setCurrentTab(1);
			checkedFocus(1);
		}else if(currentView==2){
			mHomeIntent = new Intent(this, MainActivity.class);
			mCreatIntent = new Intent(this, CreatQRActivity2.class);
			mIndivCenterIntent = new Intent(this, cls);
			mHistoryIntent = new Intent(this, HistoryActivity.class);
			mMoreIntent = new Intent(this, MoreActivity.class);
			setupIntent();
			mTabHost.setCurrentTab(2);
			checkedFocus(2);
		}else if(currentView==3){
			mHomeIntent = new Intent(this, MainActivity.class);
			mCreatIntent = new Intent(this, CreatQRActivity2.class);
			mIndivCenterIntent = new Intent(this, IndividualCentersActivity.class);
			mHistoryIntent= new Intent(this, cls);
			mMoreIntent = new Intent(this, MoreActivity.class);
			setupIntent();
			mTabHost.setCurrentTab(3);
			if(Globals.CURRENTVIEW==0){
				checkedFocus(0);
			}else{
				checkedFocus(3);
			}
			
		}else{
			// Any currentView outside 0–3 lands here, so cls is placed in the settings tab, index
			// 4.
			mHomeIntent = new Intent(this, MainActivity.class);
			mCreatIntent = new Intent(this, CreatQRActivity2.class);
			mIndivCenterIntent = new Intent(this, IndividualCentersActivity.class);
			mHistoryIntent = new Intent(this, HistoryActivity.class);
			mMoreIntent = new Intent(this, cls);
			setupIntent();
			mTabHost.setCurrentTab(4);
			checkedFocus(4);
		}
	}
	/**
	 * Tab 0 is selected and all tabs are cleared before the five specs are added back in fixed
	 * order 0–4, which must match the radio_button0–4 indexes. The animations are then loaded and
	 * enabled.
	 */
	private void setupIntent() {
		final TabHost localTabHost = this.mTabHost;
		localTabHost.setCurrentTab(0);
		localTabHost.clearAllTabs();
		mTabHost.clearAllTabs();
		localTabHost.addTab(buildTabSpec(TAB_TAG_HOME, R.string.main_home,
				R.drawable.icon_1_n, mHomeIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_CREAT, R.string.main_news,
				R.drawable.icon_2_n, mCreatIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_CENTER, R.string.main_my_info,
				R.drawable.icon_3_n, mIndivCenterIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_HISTORY, R.string.menu_search,
				R.drawable.icon_4_n, mHistoryIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_MORE, R.string.more,
				R.drawable.icon_5_n, mMoreIntent));

		//左右滑动进入动画
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		//左右滑动退出动画
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
	
		//向右滑动进入动画
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		
		//向右滑动退出动画
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		
		//最后在打开左右滑动动画
		setOpenAnimation(true);
	}


	/**
	 * A tab spec carries its tag, a label from the string resource, an icon drawable and the
	 * Intent started as its content.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return this.mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	//在每个页面中的按钮跳转事件
	@Override
	public void onClick(View v) {
		// Each button switches tabs right away and then stores the index and default class, which
		// take effect at the next prepareIntent.
		switch (v.getId()) {
		case R.id.radio_button0:
			setCurrentTab(0);
			currentView = 0;
			// CaptureActivity is kept as the scan tab's class if it is the current one; any other
			// class is replaced by MainActivity.
			if(CaptureActivity.class!=TabActivityManager.cls)
			setCurrentActivity(MainActivity.class);
			break;
		case R.id.radio_button1:
			setCurrentTab(1);
			currentView = 1;
			setCurrentActivity(CreatQRActivity2.class);
			break;
		case R.id.radio_button2:
			setCurrentTab(2);
			currentView = 2;
			setCurrentActivity(IndividualCentersActivity.class);
			break;
		case R.id.radio_button3:
			setCurrentTab(3);
			currentView = 3;
			setCurrentActivity(HistoryActivity.class);
			break;
		case R.id.radio_button4:
			setCurrentTab(4);
			currentView = 4;
			setCurrentActivity(MoreActivity.class);
			break;
		default:
			break;
		}
	}

	//页面切换
	public void setCurrentTab(int index) {
		
		// The old index is read before the switch so both the outgoing and incoming animations can
		// compare it with the target.
		int currentTabIndex=mTabHost.getCurrentTab();
	
		//启用动画并且当前页面转换之前页面不为空的情况下，加载关闭当前页面的动画
	    if (mTabHost.getCurrentView() != null&&isOpenAnimation) {  
	    	
	    	//两个焦点切换的时候，需要单独处理
	        if (currentTabIndex==mTabCount-1&&index==0) {
	            // Wrap-around counts as moving forward: going from the last tab (4) to 0 slides
	            // left like 1 to 2, while going from 0 to 4 slides right. An equal index matches
	            // no branch and plays nothing.
	            mTabHost.getCurrentView().startAnimation(slideLeftOut);  
	        } else if (currentTabIndex==0&&index==mTabCount-1) {
	            mTabHost.getCurrentView().startAnimation(slideRightOut);  
	        } else if (index>currentTabIndex) {  
	            mTabHost.getCurrentView().startAnimation(slideLeftOut);  
	        } else if (index<currentTabIndex) {
	            mTabHost.getCurrentView().startAnimation(slideRightOut);  
	        }  
	    }  
	      
		//更换页面
		mTabHost.setCurrentTab(index);

		//为新加载的页面加上动画
		if(isOpenAnimation){
			// The incoming view gets the matching "in" animation using the same rules, so both
			// views slide the same way.
			if (currentTabIndex==mTabCount-1&&index==0) {
				mTabHost.getCurrentView().startAnimation(slideLeftIn);  
	       } else if (currentTabIndex==0&&index==mTabCount-1) {
	    	   mTabHost.getCurrentView().startAnimation(slideRightIn);  
	       } else if (index>currentTabIndex) {  
	    	   mTabHost.getCurrentView().startAnimation(slideLeftIn);  
	       } else if (index<currentTabIndex) {
	    	   mTabHost.getCurrentView().startAnimation(slideRightIn);  
	       }  
		}
	}
	//以下只是对该Tab栏功能的扩展，以方便用户使用
	    //返回tab标签页面数量
	    public int getTabCount(){
	    	return mTabCount;
	    }
	    //动态加入Activiy页面
	    public void addTab(TabHost.TabSpec tabSpec){
	    	// Raising the count moves the last-tab index used by the wrap-around animation rule
	    	// onto the added tab.
	    	mTabCount++;
			mTabHost.addTab(tabSpec);
	    }
	    //设置是否开启滑动动画
	    public void setOpenAnimation(boolean isOpenAnimation){
			this.isOpenAnimation=isOpenAnimation;
		}
	
}
