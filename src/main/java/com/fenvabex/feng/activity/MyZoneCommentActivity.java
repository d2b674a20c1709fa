/*
 * Lets the user post a comment on a personal zone and then return to the zone page. onCreate loads
 * the stored user info and fills the name box with the user's nickname. Submit builds a
 * ZoneComment from the name, the current time and the content, then posts it from a worker thread.
 * The outcome comes back to mHandler on the main thread as message 0 or 1. workerLooper is shared
 * between the worker threads and onDestroy, so each new submit or the activity's destruction quits
 * the previous worker's looper.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvabex.feng.activity.model.UserInfo;
import com.fenvabex.feng.activity.model.ZoneComment;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;
import com.fenvabex.feng.json.JSONObject;
import com.melrifen.activity.InitViews;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

/**
 * 我的   发表评论  视图
 */
public class MyZoneCommentActivity extends Activity implements InitViews{

	private EditText zonecomment_username;//评论用户名
	private Button zonecomment_submitBtn;//提交按钮
	private EditText zonecomment_content;//评论内容内容
	private UserInfo userInfo;
	private SharedPreferencesUtil mySharedPreferencesUtil;
	private ZoneComment commentTemp;
	/**
	 * volatile because worker threads write it and onDestroy reads it on the main thread; it holds
	 * the looper of the latest submit thread.
	 */
	private volatile Looper workerLooper;
	
	/**
	 * Built in a field initializer on the main thread, so this no-argument Handler posts to the
	 * main looper. Message 0 means the server returned status 0. Message 1 covers a non-zero
	 * status or any exception in submitComment.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				Toast.makeText(MyZoneCommentActivity.this, "评论发表成功!", Toast.LENGTH_SHORT).show();
				// 自动重载页面
				back();
				break;
			case 1:
				Toast.makeText(MyZoneCommentActivity.this, "网络原因,评论发表失败!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zonecomment);
		mySharedPreferencesUtil = new SharedPreferencesUtil(this);
		userInfo = mySharedPreferencesUtil.getUserInfoFromSP();
		// 初始化元素，为按钮添加监听器
		getViews();
		setViews();
		setListeners();
		zonecomment_username.setText(userInfo.getNicname());
	}
	
	@Override
	protected void onDestroy() {
		Looper looper = workerLooper;
		if (looper != null) {
			looper.quit();
		}
		super.onDestroy();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.zone_comment_submit:
				// The worker thread reads this field when it runs and is not given a copy, so a
				// later click replaces what it will read.
				commentTemp = new ZoneComment();
				String zone_username = zonecomment_username.getText().toString();
				// Only an exactly empty name falls back to "匿名"; a name made only of spaces is
				// sent as typed.
				if("".equals(zone_username)){
					commentTemp.setCommentName("匿名");
				}else{
					commentTemp.setCommentName(zone_username);
				}
				// The pattern puts three spaces between the date and the 24-hour time.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
				Date curDate    =   new Date(System.currentTimeMillis());
				commentTemp.setCommentDate(sDateFormat.format(curDate));
				
				String zone_content = zonecomment_content.getText().toString();
				// Empty content stops here. No thread starts, and the name and date already set on
				// commentTemp are not used.
				if("".equals(zone_content)){
					Toast.makeText(MyZoneCommentActivity.this, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
				}else{
					commentTemp.setCommentContent(zone_content);
					new Thread(){
						public void run() {
							// Prepares a Looper on this worker thread so the Toast inside
							// submitComment can be shown from it. loop() then keeps the thread
							// running until the next submit or onDestroy quits its looper.
							Looper.prepare();
							// The new looper is published before the old one is quit, so onDestroy
							// always finds the most recent one.
							Looper previous = workerLooper;
							workerLooper = Looper.myLooper();
							if (previous != null) {
								previous.quit();
							}
							submitComment(commentTemp);
							Looper.loop();
						};
					}.start();
				}
				break;
			}
			
		}
	};
	
	 public void submitComment(ZoneComment comment){
		 try {
			 
	    	 HttpClient hc=new HttpClient("http://feng.example/apps/addZoneComment.action", 30);
	    	 // The zone owner's id comes from Globals and the commenter's id from the stored user
	    	 // info. The other three fields come from the ZoneComment.
	    	 hc.addField("userid", Integer.valueOf(Globals.PRESONALZONE_ID));
	    	 hc.addField("commentUserId", Integer.valueOf(userInfo.getUserId()));
	    	 hc.addField("commentName", comment.getCommentName());
	    	 hc.addField("commentContent", comment.getCommentContent());
	    	 hc.addField("commentDate", comment.getCommentDate());
	    	 HttpResult hRet=hc.post(null, null);
				System.out.println("http-status=[" + hRet.getStatus() + "], body=" + "[" + hRet.getBody() + "], message=" + hRet.getError());
				String bodyJson=null;
				// For an empty body this path shows a toast and sends no message, so neither
				// handler branch runs.
				if(hRet!=null && !"".equals(hRet.getBody())){
					bodyJson=hRet.getBody();
				}else{
					Toast.makeText(this, "发表评论异常！", Toast.LENGTH_SHORT).show();
				}
				if(bodyJson!=null){
					JSONObject jsonObject = new JSONObject(bodyJson);
					// A body that is not JSON, or has no "status" key, throws and reaches the
					// catch, which sends message 1.
					int status = jsonObject.getInt("status");
					if(status==0){
						mHandler.sendEmptyMessage(0);
					}else{
						mHandler.sendEmptyMessage(1);
					}
				}
				
			} catch (Exception e) {
				mHandler.sendEmptyMessage(1);
			}
	}

	/*
	 * <p>Title: onKeyDown</p>
	 * <p>Description:返回键响应函数</p>
	 * @param keyCode 按键代码
	 * @param event 发生按键事件
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 * @返回键，跳转到评论列表界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) navigates. Back is consumed; other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
 		}
		// Returns true for every back event, including repeats, so the default back handling never
		// runs. Other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 返回评论列表界面
	 */
	public void back(){
		// Finishes this screen and starts a new MyZoneActivity instead of returning to an existing
		// one, so the zone page is built again with the new comment.
		finish();
		Intent intent = new Intent();
		intent.setClass(this,MyZoneActivity.class);
		startActivity(intent);
	}

	@Override
	public void getViews() {
		zonecomment_content = (EditText)findViewById(R.id.zone_comment_content);
		zonecomment_username = (EditText)findViewById(R.id.zone_comment_username);
		zonecomment_submitBtn = (Button)findViewById(R.id.zone_comment_submit);
	}

	@Override
	public void setViews() {
	}

	@Override
	public void setListeners() {
		// Only the submit button gets clickListener, whose switch handles only that id.
		zonecomment_submitBtn.setOnClickListener(clickListener);	
	}

}
