/*
 * Serves as the home screen. onStart reads the device identifier into Globals, starts the shared
 * map manager and wires the login, scan and pop-up menu buttons. While the static updateCor is
 * still 0, onStart also spawns a worker thread that asks a server for the latest version number.
 * init sends an encoded device profile until a send succeeds, and the outcome is kept in
 * preferences. onResume asks for location updates until a fix has been saved, and onPause removes
 * them and collapses the pop-up menu. Login state comes from the stored userId preference and
 * Globals.USERID, and a nonzero value in either counts as logged in.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.fenvabex.feng.activity.service.BusinessService;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpOperator;
import com.fenvabex.feng.activity.util.HttpUtil;
import com.fenvabex.feng.activity.util.NetUtil;
import com.fenvabex.feng.activity.util.PhotoUtil;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;
import com.fenvabex.feng.activity.util.ShowMessage;
import com.fenvabex.feng.activity.util.ShowProgress;
import com.fenvabex.feng.json.JSONObject;
import com.fennetia.core.util.PseudoBase64;
import com.melrifen.activity.FengBagShowHtmlActivity;
import com.melrifen.activity.LoginActivity;
import com.melrifen.exception.MelrifenException;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

/**
 * 主界面
 */
public class MainActivity extends Activity {
	public String contentResult;
	public RadioButton fengfileIcon;
	public RadioButton qiangtieIcon;
	
	public RadioButton fengcalendarIcon;
	public RadioButton ebuyIcon;
	public RadioButton fengxingyunIcon;
	public RadioButton fengzhuyeIcon;
	public Bitmap photo;
	public Intent dataInt = new Intent();
	public BusinessService businessService;
	public SharedPreferencesUtil sharedPreferencesUtil;
	public Button login_btn;
	private Context mContext;
	/**
	 * Looper of the version-check thread. It is volatile because that thread writes it and
	 * onDestroy reads it on the main thread, where quitting it ends the thread's loop.
	 */
	private volatile Looper workerLooper;
	/**
	 * Static, so it outlives this activity instance. updateApp sets it to 1 on the worker thread,
	 * and onStart starts a new check only while it is still 0.
	 */
	private static int updateCor = 0;
	private Handler mHandler;
	/**
	 * Preference file and key holding the logged-in user id, where 0 means no user is stored.
	 */
	private static final String FENNETIA = "fenvabex";
	private static final String KEYUSERID = "userId";
	private UpdateManager mUpdateManager;
	private Button    expandBtn      = null;
	private Button    contentbutton  = null;
	private TextView  feng_expand_top_title  = null;
	private RelativeLayout   feng_expand_top  = null;
	private PopupWindow popupwindow;
	private View view;
	boolean isOpen = false;
	private ImageView      scanIcon = null;
	private LocationListener mLocationListener=null;//取得准确的位置信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feng);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		TelephonyManager telephonyManager = (TelephonyManager) this
		.getSystemService(Context.TELEPHONY_SERVICE); // 取出IMEI
		String imcode = telephonyManager.getDeviceId();
		Globals.IMEI_CODE = imcode;
		
		businessService = new BusinessService(this);
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		
		//--初始化地图模块
		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
		// The manager lives on the application object, so it is created and initialised only once
		// and then shared. start runs on every onStart.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		
		// Each fix is stored as "longitude,latitude" and sets Globals.ISSAVEGEOPOINT to 1, which
		// stops onResume from requesting further updates.
		mLocationListener = new LocationListener(){
			@Override
			public void onLocationChanged(Location location) {
				if(location != null){
					sharedPreferencesUtil.saveGeoPoint(location.getLongitude()+","+location.getLatitude());
					Globals.ISSAVEGEOPOINT = 1;
				}
			}
		};
		
		// Shown only while Globals.SERVICEISRUN is 0. Setting it to 1 keeps the toast from
		// repeating on later starts.
		if (Globals.SERVICEISRUN == 0) {
			Toast.makeText(this, "网络不给力，请检查网络连接（重新扫描二维码）",
					Toast.LENGTH_SHORT).show();
			Globals.SERVICEISRUN = 1;
		}
		
		//---初始化调用---
		init();
		//---登录按钮---
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(clickListener);
		//--扫描按钮--
		scanIcon = (ImageView)findViewById(R.id.icon_scan_btn);
		scanIcon.setOnClickListener(new ScanButtonListener());
		
		
		//--展开关闭按钮--
		feng_expand_top_title  = (TextView)findViewById(R.id.feng_expand_top_title);
		feng_expand_top_title.setVisibility(View.GONE);
		expandBtn = (Button) findViewById(R.id.expandBtn);    //展开按钮
		feng_expand_top=(RelativeLayout)findViewById(R.id.feng_expand_top);
		// The pop-up content is inflated separately from the activity layout, so its buttons must
		// be looked up through view.
		view = this.getLayoutInflater().inflate(R.layout.popwindow,null);
		contentbutton = (Button) findViewById(R.id.contentbutton);		 //收回去的按钮
		Button expandBtn_back = (Button) view.findViewById(R.id.expandBtn_back);
		contentbutton.setVisibility(View.GONE);    //隐藏按钮
		ebuyIcon = (RadioButton) view.findViewById(R.id.ebuy_icon);
		ebuyIcon.setOnClickListener(clickListener);
		fengfileIcon = (RadioButton) view.findViewById(R.id.fengfile_icon);
		fengfileIcon.setOnClickListener(clickListener);
		fengxingyunIcon = (RadioButton) view.findViewById(R.id.fengxingyun_icon);
		fengxingyunIcon.setOnClickListener(clickListener);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// The pop-up fills the parent's width and takes the full screen height in pixels.
		popupwindow = new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT,screenHeight);
		
		
		// Expanding swaps which of the two toggle buttons is visible, shows the title and drops
		// the pop-up 20 pixels below feng_expand_top.
		expandBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expandBtn.setVisibility(View.GONE);
				contentbutton.setVisibility(View.VISIBLE);
				feng_expand_top_title.setVisibility(View.VISIBLE);
				popupwindow.showAsDropDown(feng_expand_top, 0, 20);
				feng_expand_top.setBackgroundResource(R.drawable.head_backs);
			}
		});
		// The two collapse handlers and onPause restore exactly the same state that the expand
		// handler changed.
		contentbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();     //弹起窗口关闭
				expandBtn.setVisibility(View.VISIBLE);
				contentbutton.setVisibility(View.GONE);//隐藏按钮
				feng_expand_top_title.setVisibility(View.GONE);
				feng_expand_top.setBackgroundResource(R.drawable.feng_expand_top);
			}
		});
		expandBtn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();     //弹起窗口关闭
				expandBtn.setVisibility(View.VISIBLE);
				contentbutton.setVisibility(View.GONE);//隐藏按钮
				feng_expand_top_title.setVisibility(View.GONE);
				feng_expand_top.setBackgroundResource(R.drawable.feng_expand_top);
			}
		});
		
		// The login button stays visible only when both the stored id and Globals.USERID are 0.
		int userId = getSharedPreferences(FENNETIA,MODE_APPEND).getInt(KEYUSERID, 0);
		if(userId == 0 && Globals.USERID == 0){
			login_btn.setVisibility(View.VISIBLE);
		}else{
			login_btn.setVisibility(View.INVISIBLE);
		}
		
		// Created on the main thread in onStart, so the worker thread can post errors here to show
		// a toast. Messages without an "error" string, such as the empty message 0, show nothing.
		mHandler = new Handler(){
			@Override
			public	void	handleMessage(Message	msg){
				if (msg != null){
					String resultMsg = msg.getData().getString("error");
					if(resultMsg != null){
						ShowMessage.ShowToast(MainActivity.this, resultMsg);
					}
				}
			}
		};
		
		if (updateCor == 0) {
			Thread loadDate = new Thread(new loadDateThreah());
			loadDate.start();
		}
		//发送日历广播
		sendBroadcast(new Intent("com.com.fenvabex.feng.CALENDARBROADCASTRECEIVER"));
	}
	
	//点击事件监听器
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Read once for the fengfile and fengxingyun branches, while the ebuy branch reads it
			// again.
			int userId1 = getSharedPreferences(FENNETIA,MODE_APPEND).getInt(KEYUSERID, 0);
			switch (v.getId()) {
				case R.id.login_btn:
					goLoginActivity();
					break;
				case R.id.ebuy_icon: 
					// The progress dialog opens before either shop screen starts and is not closed
					// in this branch. onKeyDown closes it later.
					ShowProgress.ShowProgressOn(MainActivity.this, null, "数据读取中，请稍候！");
					int userId2 = getSharedPreferences(FENNETIA,MODE_APPEND).getInt(KEYUSERID, 0); // 读取用户ID
					// Any nonzero id opens the logged-in shop. Otherwise the unlogged variant
					// opens, so this branch never redirects to login.
					if(Globals.USERID != 0 || userId2 != 0){
						Intent intentbuy = new Intent(MainActivity.this,EbuyMainActivity.class);
						startActivity(intentbuy);
					}else{
						Intent intentbuy = new Intent(MainActivity.this,EbuyMainUnLoginActivity.class);
						startActivity(intentbuy);
					}
					break;
				case R.id.fengfile_icon:
					if(Globals.USERID == 0 && userId1 == 0){
						Toast.makeText(MainActivity.this, "请先登录！", Toast.LENGTH_LONG).show();
						goLoginActivity();
					}else{
						ShowProgress.ShowProgressOn(MainActivity.this, null, "数据读取中，请稍候！");
						Intent intentfengBag = new Intent(MainActivity.this,FengBagShowHtmlActivity.class);
						startActivity(intentfengBag);
						// Only this branch closes the dialog right after starting the screen.
						ShowProgress.ShowProgressOff();
					}
					break;
				case R.id.fengxingyun_icon:
					if(Globals.USERID == 0 && userId1 == 0){
						Toast.makeText(MainActivity.this, "请先登录！", Toast.LENGTH_LONG).show();
						goLoginActivity();
					}else{
						ShowProgress.ShowProgressOn(MainActivity.this, null, "数据读取中，请稍候！");
						Intent intentfengxingyun = new Intent(MainActivity.this,FengXingYunPlayActivity.class);
						startActivity(intentfengxingyun);
					}
					break;
				default:
					break;
			}
		}
	};
	
	//跳转到登陆界面
	private void goLoginActivity(){
		Intent intentlogin = new Intent(MainActivity.this,LoginActivity.class);
		startActivity(intentlogin);
	}
	
	
	//扫描按钮监听
	class ScanButtonListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent inte = new Intent();
			inte.setClass(MainActivity.this, CaptureActivity.class);
			startActivity(inte);
			
		}
	}
	
	//Eshop按钮监听
	class intoEShopBtnListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this,EshopMainActivity.class);
			startActivity(intent);
		}
	}
	
	//登录按钮监听
	class LoginButtonListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Resets Globals.ISKMA and opens login as tab 2 inside TabActivityManager, whereas
			// goLoginActivity starts LoginActivity directly.
			Globals.ISKMA = 0;
			Intent intent = new Intent();
			TabActivityManager.setCurrentView(2);
			TabActivityManager.setCurrentActivity(LoginActivity.class);
			intent.setClass(MainActivity.this, TabActivityManager.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	public String getMobileInfo(){
		PhotoUtil phoneutil = new PhotoUtil(this);
		// Fields are joined with "&" in a fixed order, with "o=Android" third and "version=<app
		// version>&ch=6" last. If any PhotoUtil call throws, the exception is swallowed and only
		// the fields appended so far are returned.
		StringBuffer  mobileInfo = new StringBuffer();
		try{
			mobileInfo.append(phoneutil.getDisplayMetrics());//0	//系统分辨率
			mobileInfo.append("&");
			mobileInfo.append(phoneutil.getScreenPix());//1	//屏幕尺寸
			mobileInfo.append("&");
			mobileInfo.append("o="+"Android");//2		//系统类型
			mobileInfo.append("&");
			mobileInfo.append(phoneutil.getVersion());//3	//系统版本
			mobileInfo.append("&");
			mobileInfo.append(phoneutil.getModel());//4		//型号
			mobileInfo.append("&");
			mobileInfo.append(phoneutil.getMobileoperators());//5//运营商
			mobileInfo.append("&");
			mobileInfo.append(phoneutil.getLine1Number());//6	//手机号
			mobileInfo.append("&");
			mobileInfo.append(phoneutil.getNetworkType());//7	//联网类型	
			mobileInfo.append("&");
			mobileInfo.append(phoneutil.getNetworkNG());//8		//网络环境
			mobileInfo.append("&");
			mobileInfo.append(phoneutil.getImei());//9			//设备序列号
			mobileInfo.append("&");
			mobileInfo.append("version="+phoneutil.getAppVersion());//10			//软件版本
			mobileInfo.append("&");
			mobileInfo.append("ch=6");
		}catch(Exception e){
		}
		return mobileInfo.toString();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Closes any progress dialog left by the icon clicks before ActivityUtil handles the key.
    	ShowProgress.ShowProgressOff();
	 	return  ActivityUtil.onKeyDown(keyCode, event, this);
	}
	
	//程序再次激活时获取位置信息
	protected void onResume() {
		// Location updates are requested only until a fix has been stored. Once ISSAVEGEOPOINT is
		// 1, no request is made.
		if(Globals.ISSAVEGEOPOINT != 1){
			BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
			app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
			app.mBMapMan.start();
		}
		super.onResume();
		// Refreshed here so the button hides after returning from a successful login.
		int userId = getSharedPreferences(FENNETIA,MODE_APPEND).getInt(KEYUSERID, 0);
		if(userId == 0 && Globals.USERID == 0){
			login_btn.setVisibility(View.VISIBLE);
		}else{
			login_btn.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void onPause() {
		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
		// Pairs with onResume: the listener is removed and the manager stopped whenever the
		// activity leaves the foreground.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		app.mBMapMan.stop();
		super.onPause();
		popupwindow.dismiss();     //弹起窗口关闭
		expandBtn.setVisibility(View.VISIBLE);
		contentbutton.setVisibility(View.GONE);//隐藏按钮
		feng_expand_top_title.setVisibility(View.GONE);
		feng_expand_top.setBackgroundResource(R.drawable.feng_expand_top);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (workerLooper != null) {
			workerLooper.quit();
		}
	}
	
	public void init() {
		// Runs only until a successful send has been stored, so each init call retries after a
		// failure. The request runs on a background thread, and no network, a rejected send or an
		// exception each record false.
		if (!sharedPreferencesUtil.getSendMobileInfoResult()) {
			if (NetUtil.checkNet(this)) {
				new Thread() {
					public void run() {
						String mobileInfo = getMobileInfo();
						// The query-style string is encoded with PseudoBase64 before being handed
						// to HttpUtil.sendMobileInfo.
						String temp = PseudoBase64.encode(mobileInfo);
						try {
							if (HttpUtil.sendMobileInfo(temp)){
								sharedPreferencesUtil.savaSendMobileInfoResult(true);
							}else{
								sharedPreferencesUtil.savaSendMobileInfoResult(false);
							}
						} catch (Exception e) {
							sharedPreferencesUtil.savaSendMobileInfoResult(false);
						}
					}
				}.start();
			}else{
				sharedPreferencesUtil.savaSendMobileInfoResult(false);
			}
		}
	}
	
	
	class loadDateThreah	implements	Runnable {
		public	void	run() {
			// prepare gives this thread a Looper, kept in workerLooper so onDestroy can quit it.
			// Looper.loop below blocks until then.
			Looper.prepare();
			workerLooper = Looper.myLooper();
			if(updateCor == 0){
				try {
					updateApp();
				} catch (Exception e) {
					// Any failure in updateApp, including a non-numeric version part, becomes an
					// "error" message that the main-thread handler shows as a toast.
					e.toString();
					Message m=new Message();
					Bundle	data = new Bundle();
					data.putString("error", "版本更新失败...");
					m.setData(data);
					mHandler.sendMessage(m);
				}
			}
			if (mHandler != null)
				mHandler.sendEmptyMessage(0);
			Looper.loop();
		}
	}
	
	
	//版本升级1
	public void updateApp() throws MelrifenException{
		// Set first, so a later onStart skips the check even if this attempt fails.
		updateCor = 1;
		String version = getAppVersionName(mContext);
		// Splits on literal dots, for example "1.2.3" becomes three parts.
		String[] versionNew = version.split("\\.");
		
		String serverVersion = "";
		Map<Object, Object> mapParams = new HashMap<Object, Object>();
		try {
			mapParams.put("type", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpResponse response = HttpOperator.doGet("http://app-updates.example/apps/vs/lastVersion.action", mapParams);
		if (response != null) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					// 转化成byte数组
					byte[] bytes = EntityUtils.toByteArray(entity);
					// 转化成string
					String msg = EncodingUtils.getString(bytes, "UTF-8");
					JSONObject json = new JSONObject(msg);
					// Only status 0 is accepted, and data.version then holds the dotted server
					// version string.
					if(json.getInt("status") == 0){
						JSONObject jsonData = json.getJSONObject("data");
						serverVersion = jsonData.getString("version");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// If the request, the parse or the status check fails, serverVersion stays empty and
			// no comparison runs.
			String[] serverVersionNew = serverVersion.split("\\.");
			int forLength;
			if(!serverVersion.equals("")){
				 if (versionNew.length > serverVersionNew.length) {
					 forLength = versionNew.length;
				 }else{
					 forLength = serverVersionNew.length;
				 }
				// Parts are compared numerically from the left, and a missing part counts as 0.
				// For local 1.2 against server 1.10, 1 equals 1 and then 2 is less than 10, so
				// checkUpdateInfo receives "1.10". Local 1.3.0 against server 1.3 ends equal and
				// does nothing. The first higher local part returns immediately.
				for (int i = 0; i < forLength; i++) {
					int intServerVersion = Integer.valueOf((serverVersionNew.length-1)>=i?serverVersionNew[i]:"0").intValue();
					int intVersion = Integer.valueOf((versionNew.length-1)>=i?versionNew[i]:"0").intValue();
					
					if (intVersion > intServerVersion) {
						return;
					}else if(intServerVersion > intVersion){
						mUpdateManager = new UpdateManager(MainActivity.this);
						mUpdateManager.checkUpdateInfo(serverVersion);
						break;
					}
				}
			}
		}
	}

	//版本升级2
	public String getAppVersionName(Context context) {
		// Returns the installed package's versionName, or an empty string when it is missing or
		// the lookup throws.
		String versionName = "";
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
       }catch (Exception e) {
    	   Log.e("VersionInfo", "Exception", e);
       }
       return versionName;
	}
}
