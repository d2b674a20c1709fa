/*
 * Shows a lucky event the user has won and saves it to the user's account. onCreate reads the
 * description, a share file path, forwardPage and the LuckyEvent from the intent. onResume finds
 * the user id in Globals or SharedPreferences. On the first resume that has an id, a thread posts
 * the event through inserFengjia and sends the result code to mHandler, which shows a dialog or a
 * toast. Without an id, a dialog stores the event in Globals and opens LoginActivity, and onResume
 * picks the event back up through Globals.ISLUCKYEVENT. The activity adds itself to
 * Globals.MAPACTIVTYLIST in onCreate and removes itself in onDestroy.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.model.LuckyEvent;
import com.fenvabex.feng.activity.util.Globals;
import com.melrifen.activity.LoginActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LuckyEventSucActivity extends Activity{

	// userId key  
	private static final String  KEYUSERID  ="userId";  
	//  SharedPreferences文件名  
	private static final String FENNETIA="fenvabex";  
	//用户昵称key
	private static final String KEYNICKNAME ="nickName";
	//用户名称key
	private static final String KEYUSERNAME ="userName";
	
	private String userName;
	private String nickName;
	/**
	 * userId, nickName and userName are filled again on every onResume; 0 means no logged-in user.
	 */
	private int userId; 
	
	private String filePath; 	// 分享用的文件路径
	
	
	private TextView lucky_content_tv;  // 幸运事件描述
	private SharedPreferences mySharedPreference; // 用户信息
	private String lucky_info;			// 幸运事件信息
	private Dialog noticeDialog;
	private LuckyEvent luckyEvent;
	private Intent intent;
	/**
	 * Set to false only when onResume finds no user id; the dialog button reads it to decide
	 * whether to open the login screen.
	 */
	private boolean  islogin = true;  // 是否是已经登陆
	/**
	 * Makes sure the upload thread starts at most once per activity instance, even though onResume
	 * runs each time the screen comes back.
	 */
	private boolean uploaded = false;  // 中奖信息是否已提交存入蜂夹
	public int forwardPage = 0;//是中奖历史页面还是解码页面   0：解码页面；1：中奖历史页面
	private ImageButton scanBtn,shareBtn;  		//继续扫码；分享有礼
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luckyevent);
		
		//加到List里面，退出的时候可以全部注销finish
		Globals.MAPACTIVTYLIST.add(this); 
		
		// init must run first, because lucky_content_tv is only assigned there.
		init();
		intent = getIntent();
		lucky_info = intent.getStringExtra("luckyeventinfo");
		lucky_content_tv.setText(lucky_info);
		filePath = intent.getStringExtra("filePath");
		
		//是中奖历史页面还是解码页面   0：解码页面；1：中奖历史页面
		forwardPage = intent.getIntExtra("forwardPage", 0);
		// Left null if the extra is missing; inserFengjia then returns -1 without sending
		// anything.
		luckyEvent = (LuckyEvent) intent.getSerializableExtra("LuckyEvent");
		
	}
	
	
	private void init(){
		lucky_content_tv = (TextView)findViewById(R.id.luckyevent_content);
		scanBtn = (ImageButton)findViewById(R.id.bussiness_top_scan);  
		shareBtn = (ImageButton)findViewById(R.id.bussiness_top_share);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//这里优惠券被更新
		if(Globals.ISLUCKYEVENT==1){
			luckyEvent =   Globals.FENG_LUCKYEVENT;
			lucky_content_tv.setText(luckyEvent.getCarddesc());
			Globals.ISLUCKYEVENT =0;
		}
		
		if(Globals.USERID != 0){
			userId = Globals.USERID;
			nickName=Globals.USERNICK;
			userName=Globals.USERNAME;
		}else{
			mySharedPreference  = getSharedPreferences(FENNETIA,MODE_APPEND);
			userId = mySharedPreference.getInt(KEYUSERID,0);
			userName=mySharedPreference.getString(KEYUSERNAME,"");
			nickName=mySharedPreference.getString(KEYNICKNAME,"");
		}
		
		// After a successful login, the id is no longer 0 and uploaded is still false, so
		// returning here starts the upload.
		if (userId != 0) {
			if (!uploaded) {
				uploaded = true;
				// The network call runs off the main thread, and its result reaches the UI only
				// through mHandler.
				new Thread(new loadDateThreah()).start();
			}
		} else {
			islogin = false;
			showDialog("尊敬的用户，您还未登录！登录后即可把中奖信息存入蜂夹。现在就去登录？");
		}

		
		// The listeners are set again on every resume, and each call replaces the previous
		// listener.
		scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inte = new Intent();
                inte.setClass(LuckyEventSucActivity.this, CaptureActivity.class);
                startActivity(inte);
                // Closing this screen means pressing back on the capture screen does not come back
                // here.
                finish();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent();
            	// Passes on the file path received in the intent, unchanged.
            	intent.putExtra("filePath", filePath);
            	intent.setClass(LuckyEventSucActivity.this,DecodeShareActivity.class);
              	startActivity(intent);
            }
        });
		
		
	}
	
	
	
		
	
	/**
	 * Runs inserFengjia on the worker thread and sends its return code as the message's what
	 * value. mHandler was created on the main thread, so handleMessage runs there.
	 */
	class loadDateThreah implements Runnable {
		public void run() {
			Looper.prepare();
			int i = inserFengjia(luckyEvent);
			mHandler.sendEmptyMessage(i);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
		
	
	
	
	//显示提示的dialog框
	private void showDialog(String info){
		  // The dialog has one button that always dismisses it; it opens the login screen only
		  // while islogin is false.
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		  builder.setTitle("提示信息"); 
		  builder.setMessage(info);
		  builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {         
			  
			  public void onClick(DialogInterface dialog, int which) {
			  	dialog.dismiss();
			  	if(!islogin){
			  		//保存中奖事件对象，登录成功后直接加入蜂夹
			  		Globals.ISLUCKYEVENT =1;
			  		Globals.FENG_LUCKYEVENT=luckyEvent;
			  		Intent in = new Intent();
					in.setClass(LuckyEventSucActivity.this, LoginActivity.class);
					startActivity(in);
			  	}
		  	} 
		  });
	      noticeDialog = builder.create();
	      noticeDialog.show(); 
	}
	
	/**
	 * The codes match inserFengjia: 0 means saved, 1 means the server sent error info, -1 means a
	 * network or parse failure. Any other value is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showDialog("中奖信息已存入蜂夹！你可以到你的蜂夹中去查看！");
					break;// 中奖信息已经存入蜂夹中
				case 1:
					Toast.makeText(LuckyEventSucActivity.this, "遇到未知错误，存入蜂夹失败！",Toast.LENGTH_SHORT).show();//存入蜂夹失败
					break;
				case -1:
					Toast.makeText(LuckyEventSucActivity.this, "网络原因，存入蜂夹失败！",Toast.LENGTH_SHORT).show();//存入蜂夹失败
					break;
			}
		}
	};
	 /*
	 * 返回: -1:失败 0:成功 1:服务器返回了错误信息。在子线程被调用的
	 */
	 private int inserFengjia(LuckyEvent luckyEvent) {
		if(luckyEvent==null){
			return -1;
		}
		HttpPost request = new HttpPost("http://app.example/mobile/fx/couponfacade/uploadlucky");
		HttpParams httpParams = new BasicHttpParams();
		JSONObject param = new JSONObject();
		JSONObject map = new JSONObject();
		try {
			// Text fields are URL-encoded before they go into the JSON, and numbers are sent as
			// strings.
			map.put("cardtitle",URLEncoder.encode(luckyEvent.getCardtitle()));
			map.put("cardvalue",luckyEvent.getCardvalue()+"");
			map.put("hasdate","1");
			// Each date is parsed with the pattern yyyy-MM-dd HH:mm:ss in the default time zone
			// and sent as epoch milliseconds in string form. If a date fails to parse, it throws,
			// and the catch returns -1.
			map.put("bdate",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(luckyEvent.getBdate()).getTime()+"");
			map.put("edate",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(luckyEvent.getEdate()).getTime()+"");
			map.put("usedt",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(luckyEvent.getUsedt()).getTime()+"");
			map.put("carddesc",URLEncoder.encode(luckyEvent.getCarddesc()));
			map.put("memberid",userId+"");
			map.put("membername",URLEncoder.encode(nickName));
			map.put("membermobile",userName);
			map.put("shopid",luckyEvent.getShopid());
			// picurl and listpicurl are already percent-encoded, like the other encoded text
			// fields.
			map.put("picurl","http%3A%2F%2Fapp.example%2Flucky%2Fimages%2Fluckydetaildef.png");
			map.put("usetimes","1");
			map.put("listpicurl","http%3A%2F%2Fapp.example%2Flucky%2Fimages%2Fluckylistdef.png");
			// The request body takes the shape {"coupon":{...}}.
			param.put("coupon", map);
			StringEntity se = new StringEntity(param.toString());
			request.setEntity(se);
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-Type", "application/json");
			request.setParams(httpParams);
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			String retSrc = EntityUtils.toString(httpResponse.getEntity());
			// 生成json对象
			if (retSrc == null || retSrc.trim().length() <= 0) {
				return -1;
			}
			JSONObject result = new JSONObject(retSrc);
			// The cast needs status to be a JSON integer; any other type throws, and the catch
			// returns -1.
			Integer status =  (Integer) result.getJSONObject("uploadcoupons").get("status"); 
			if(status==0){
				return 0;
			}else{
				// If the info member is missing, this throws, and the catch returns -1.
				String errorInfo = (String) result.getJSONObject("uploadcoupons").get("info");
				if(!errorInfo.equals("") || errorInfo!=null ){
					return 1;
				}
			}
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}	
	
	/**
	 * Only the first back press (repeat count 0) is handled. forwardPage 0 selects tab 0 with
	 * MainActivity, 1 selects tab 3 with HistoryActivity, and any other value leaves the tab
	 * manager as it is. TabActivityManager is then started and the event is consumed.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			if(forwardPage==0){
				TabActivityManager.setCurrentView(0);  
				TabActivityManager.setCurrentActivity(MainActivity.class);
			}else if(forwardPage==1){
				TabActivityManager.setCurrentView(3);  
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
			}
			
			Intent intent = new Intent();
			intent.setClass(LuckyEventSucActivity.this, TabActivityManager.class);
			LuckyEventSucActivity.this.startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Removing the activity here keeps the shared list from holding a destroyed activity.
		Globals.MAPACTIVTYLIST.remove(this);
		super.onDestroy();
	}
	
}
