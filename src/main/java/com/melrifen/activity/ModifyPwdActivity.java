/*
 * Lets a signed-in user change their password. Tapping confirm shows a spinner and starts a worker
 * thread with its own Looper, which runs modifyPwd to check both fields and post them, then
 * messages a UI-thread Handler that dismisses the spinner. On success the stored user details are
 * wiped from shared preferences and Globals, and the tab manager is sent to the login screen. The
 * back key and the cancel button return to the personal centre tab instead, and two buttons switch
 * both fields between masked and plain text.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.ShowMessage;
import com.fenvabex.feng.json.JSONObject;
import com.fennetia.core.util.PseudoBase64;

import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

public class ModifyPwdActivity extends Activity implements InitViews{
	
	private EditText oldPwd, newPwd;
	private Button modifyPwdSubmit, modifyPwdCancle;
	private static final String FENNETIA = "fenvabex";
	private static final String TOKEN = "token";
	private Button showPwd, hidePwd;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);
		
		getViews();
		setViews();
		setListeners();	
		
		oldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
	
	
	private static final String KEYNICKNAME = "nickName";
	private static final String KEYUSERID = "userId";
	private static final String KEYUSERNAME = "userName";
	private ProgressDialog progressDialog;
	/**
	 * Runs on the loadDateThreah worker, whose prepared Looper lets the toasts here be created off
	 * the UI thread. The user id comes from Globals.USERID when non-zero, otherwise from the
	 * stored preference, defaulting to 0. An empty old or new password stops with a toast before
	 * any request; both are encoded with PseudoBase64 before posting.
	 */
	public void modifyPwd() {																										
		int userId;
		SharedPreferences mySharedPreference= super.getSharedPreferences(FENNETIA, 32768);		
		if(Globals.USERID != 0){
			userId = Globals.USERID;								
		}else{
			userId = mySharedPreference.getInt(KEYUSERID,0);
		}
		String oldPwdStr = oldPwd.getText().toString();
		String newPwdStr = newPwd.getText().toString();
		if(oldPwdStr != null && !oldPwdStr.equals("")){
			if(newPwdStr != null && !newPwdStr.equals("")){
				HttpClient hc = new HttpClient(	"http://shop.example/apps/modPassword.action" , 30);
		        hc.addField("userid", userId);
		        hc.addField("oldpswd", PseudoBase64.encode(oldPwdStr));
		        hc.addField("newpswd",PseudoBase64.encode(newPwdStr));
		        HttpResult hRet = hc.post(null, null);
		        String bodyJson = null;
		        // A null result means no response at all: the network toast is shown and bodyJson
		        // stays null, so nothing below runs.
		        if(hRet != null){
		        	System.out.println("http-status=[" + hRet.getStatus()
		        			+ "], body=[" + hRet.getBody() + "], message="
		        			+ hRet.getError());
		        	bodyJson = hRet.getBody();	        	
		        }else{
		        	ShowMessage.ShowToast(this, "网络异常,请检查您的手机网络！");
		        }
				if (bodyJson != null) {
					try {
						JSONObject json = new JSONObject(bodyJson);
						// Status 0 is success; any other status shows the server's message, and a
						// body that fails to parse or lacks these keys lands in the catch with a
						// generic failure toast.
						if (json.getInt("status") == 0) {
							Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();
							//清空sharePreference里保存的用户信息
							SharedPreferences.Editor myeditor= mySharedPreference.edit();
							myeditor.putInt(KEYUSERID, 0);
							myeditor.putString(KEYUSERNAME, "");
							myeditor.putString(KEYNICKNAME, "");
							myeditor.putString(TOKEN, "");
							myeditor.commit();
							
							// The in-memory copies are reset too, so code that checks
							// Globals.USERID != 0, as this method does, no longer finds the old
							// user.
							Globals.USERID = 0;
							Globals.USERNAME = "";
							Globals.USERNICK = "";
							Globals.TOKEN = "";
							Globals.ISKMA = 0;
							// 跳转到登录页
							android.content.Intent intent = new android.content.Intent();
							// Sets the tab manager's current view to 2 and its activity to
							// LoginActivity before starting it.
							TabActivityManager.setCurrentView(2);
							TabActivityManager.setCurrentActivity(LoginActivity.class);
							intent.setClass(this, TabActivityManager.class);
							startActivity(intent);
							
						}else{
							String errorInfo = json.getString("message");
							if(errorInfo != null && !errorInfo.equals("")){
								Toast.makeText(this, errorInfo, Toast.LENGTH_LONG).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, "修改密码失败，请稍后重试", Toast.LENGTH_LONG).show();
					}

				}
			}else{
				Toast.makeText(this, "新密码不能为空", Toast.LENGTH_LONG).show();
			}
			
		}else{
			Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_LONG).show();
		}

	
	}

	/**
	 * 实现返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the personal centre in tab 2 and finishes this activity, consuming the
		// key; other keys get the default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK){
			// 返回个人中心
			android.content.Intent intent = new android.content.Intent();
			TabActivityManager.setCurrentView(2);
			TabActivityManager.setCurrentActivity(IndividualCentersActivity.class);
			intent.setClass(this, TabActivityManager.class);
			startActivity(intent);
			finish();
			return true;
		} 
		
		return super.onKeyDown(keyCode, event);
	}	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {						
			case R.id.modify_pwd_confirm_btn:	
				progressDialog =new ProgressDialog(ModifyPwdActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setTitle("请稍等");
				progressDialog.setMessage("正在操作中!");
				progressDialog.show();
				// Created here, on the UI thread, so it is bound to the main Looper and may
				// dismiss the dialog. It must exist before the thread starts, since the worker
				// sends to mHandler right after modifyPwd returns.
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						progressDialog.dismiss();						
					}
				};
				//创建对象  
				Thread thread = new Thread(new loadDateThreah());  
				//启动线程，执行任务  
				thread.start(); 
				break;
			case R.id.modify_pwd_cancle_btn:
				// 返回个人中心
				android.content.Intent intent = new android.content.Intent();
				TabActivityManager.setCurrentView(2);
				TabActivityManager.setCurrentActivity(IndividualCentersActivity.class);
				intent.setClass(ModifyPwdActivity.this, TabActivityManager.class);
				startActivity(intent);
				break;
			case R.id.show_pwd:
				// Only one of the show and hide buttons is visible at a time; plain text swaps to
				// the hide button and drops masking on both fields.
				showPwd.setVisibility(View.GONE);
				hidePwd.setVisibility(View.VISIBLE);
				oldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				break;
			case R.id.hide_pwd:
				showPwd.setVisibility(View.VISIBLE);
				hidePwd.setVisibility(View.GONE);
				oldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			
				break;
			default:
				break;
			}

		}
	};
	
	class loadDateThreah implements Runnable {  
		
		public void run() {   
			// Gives this worker a Looper so modifyPwd can show toasts. A Looper left by an earlier
			// confirm tap is quit here, so older workers end instead of piling up; Looper.loop
			// keeps this thread running until the next run or onDestroy quits it.
			Looper.prepare();
			Looper previous = workerLooper;
			workerLooper = Looper.myLooper();
			if (previous != null) {
				previous.quit();
			}
			modifyPwd();
			mHandler.sendEmptyMessage(0);
			Looper.loop();

		}  
	}
	
	private Handler mHandler; 
	/**
	 * Written by each worker thread and read by later workers and by onDestroy, hence volatile.
	 */
	private volatile Looper workerLooper;

	@Override
	protected void onDestroy() {
		// Read once into a local so the null check and quit act on the same Looper even if a
		// worker replaces it meanwhile.
		Looper looper = workerLooper;
		if (looper != null) {
			looper.quit();
		}
		super.onDestroy();
	}
	
	@Override
	public void getViews() {
		oldPwd = (EditText)findViewById(R.id.modify_old_pwd_edit);
		newPwd = (EditText)findViewById(R.id.modify_new_pwd_edit);
		modifyPwdSubmit = (Button)findViewById(R.id.modify_pwd_confirm_btn);
		modifyPwdCancle = (Button)findViewById(R.id.modify_pwd_cancle_btn);
		showPwd = (Button)findViewById(R.id.show_pwd);
		hidePwd = (Button)findViewById(R.id.hide_pwd);
		
	}

	@Override
	public void setViews() {
		
	}

	@Override
	public void setListeners() {
		modifyPwdSubmit.setOnClickListener(clickListener);
		modifyPwdCancle.setOnClickListener(clickListener);
		showPwd.setOnClickListener(clickListener);
		hidePwd.setOnClickListener(clickListener);
	}

}
