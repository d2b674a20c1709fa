/*
 * Drives a phone-number sign-up screen: it reads the form fields, asks a server to send an SMS
 * check code, submits the registration and then logs the new user in automatically. Button clicks
 * on the UI thread create a main-thread Handler and post a Runnable to one lazily started
 * background HandlerThread, which runs the blocking HTTP call and then messages that Handler. A
 * successful login is stored in SharedPreferences and the static Globals fields, and navigation
 * goes through the static state of TabActivityManager before it is started.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.FengAgreementTextActivity;
import com.fenvabex.feng.activity.LuckyEventSucActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpOperator;
import com.fenvabex.feng.activity.util.ShowMessage;
import com.fenvabex.feng.json.JSONObject;
import com.fennetia.core.util.PseudoBase64;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

public class RegisterActivity extends Activity implements InitViews{
	private EditText registerPhone;
	private EditText registerNickName;
	private EditText registerPwd;
	private EditText confirmRegisterPwd;
	private EditText smsCheckCode;
	private CheckBox registerAgreement;
	private TextView fengAgreementText;
	private Button getCheckCode;   //获取短信验证码
	private Button registerBigBtn; // 注册按钮
	
	/**
	 * Set by registerUser and read again by userLogin, so userLogin only has valid data after
	 * registerUser has filled them during the same attempt.
	 */
	private String registerPhoneStr;
	private String registerPwdStr;
	private String smsCheckCodeStr;
	private String registerNickNameStr;
	
	private ProgressDialog progressDialog;
	/**
	 * Both handlers are created inside the click listener, on the UI thread, so their
	 * handleMessage runs on the main looper even though the message is sent from the work thread.
	 */
	private Handler mHandler;
	private Handler handlerCode;
	/**
	 * All posted requests share this one looper, so a code request and a registration run one
	 * after the other, never at the same time.
	 */
	private HandlerThread workThread;
	private Handler workHandler;
	
	/**
	 * Zero means no code has been sent successfully by this activity instance, which turns the
	 * cooldown check in checkCode off.
	 */
	private long sendTime = 0;
	private final static String FENNETIA = "fenvabex";
	private final static String KEYUSERID = "userId";
	private final static String KEYUSERNAME = "userName";
	private final static String KEYNICKNAME = "nickName";
	private static final int BETWEENTIME = 30;  //获取短信两次间隔时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Paired with the remove in onDestroy so the global list does not keep this activity after
		// it is destroyed.
		Globals.MAPACTIVTYLIST.add(this);  //将Activity对象保存到List集合
		getViews();
		setViews();
		setListeners();
	}
	
	@Override
	protected void onDestroy() {
		Globals.MAPACTIVTYLIST.remove(this);
		if(workThread != null){
			// Stops the worker looper; a Runnable that is already running still finishes its HTTP
			// call.
			workThread.quit();
		}
		super.onDestroy();
	}
	
	/**
	 * Starts the thread only on first use, so a screen that never sends a request never starts a
	 * thread; later calls return the same Handler.
	 */
	private Handler getWorkHandler(){
		if(workThread == null){
			workThread = new HandlerThread("register-work");
			workThread.start();
			workHandler = new Handler(workThread.getLooper());
		}
		return workHandler;
	}
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reg_check_code:
				handlerCode = new Handler(){
					public void handleMessage(Message msg){
						
					}
				};
				getWorkHandler().post(new loadCheckCodeDateThreah());
				break;
			case R.id.melrifen_agreement:
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, FengAgreementTextActivity.class);
				startActivity(intent);
				break;
			case R.id.register_big_btn:
				progressDialog = new ProgressDialog(RegisterActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); //进度条风格
				progressDialog.setTitle("请稍等");
				progressDialog.setMessage("用户注册中!");
				progressDialog.show();
				// Assigned before the post below, because loadDateThreah reads mHandler; each
				// click replaces both the dialog and the handler fields.
				mHandler = new Handler(){
					public void handleMessage(Message msg){
						progressDialog.dismiss();
					}
				};
				getWorkHandler().post(new loadDateThreah());
				break;
			default:
				break;
			}
		}
	};
	
	class loadDateThreah implements Runnable{ 

		public void run() { 
			// The empty message is sent after registerUser returns on every path, including the
			// validation failures that only show a toast, so the progress dialog is dismissed in
			// all of these cases.
			registerUser();
				//发送消息
			mHandler.sendEmptyMessage(0);
		}
	}
	
	//获取验证码
	class loadCheckCodeDateThreah implements Runnable{ 

		public void run() { 
			checkCode();
				//发送消息
			handlerCode.sendEmptyMessage(0);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnBoolean;
		// Back is consumed (returns true): tab 2 is pointed at IndividualCentersActivity before
		// the tab host starts, then this screen finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			TabActivityManager.setCurrentView(2);
			TabActivityManager.setCurrentActivity(IndividualCentersActivity.class); 
			intent.setClass(RegisterActivity.this, TabActivityManager.class);
			startActivity(intent);
			finish();
			returnBoolean = true;
		}else{
			returnBoolean = super.onKeyDown(keyCode, event);
		}
		return returnBoolean ;
	}
	
	/**
	 * 向服务器发送请求，注册用户
	 */
	public void registerUser(){
		registerPhoneStr = registerPhone.getText().toString();  //得到注册手机号码string字符串
		registerPwdStr = registerPwd.getText().toString();  //得到注册密码
		String confirmRegisterPwdStr = confirmRegisterPwd.getText().toString(); //得到确认注册密码
		smsCheckCodeStr = smsCheckCode.getText().toString();    //得到短信验证码
		registerNickNameStr = registerNickName.getText().toString();  //得到昵称字符串
		
		// Checks run in a fixed order and only the first failure is reported: empty phone, phone
		// format, password, confirmation, SMS code, nickname, password match, agreement box.
		if(registerPhoneStr == null || registerPhoneStr.equals("")){
			Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
		}else if(registerPhoneStr.matches("^((\\+86)|(86))?(13[0-9]|15[0-9]|18[0-9])\\d{8}$") || registerPhoneStr.matches("^(09)\\d{8}$")){
			if(registerPwdStr == null || registerPwdStr.equals("")){
				Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
			}else if(confirmRegisterPwdStr == null || confirmRegisterPwdStr.equals("")){
				Toast.makeText(RegisterActivity.this, "确认密码不能为空", Toast.LENGTH_LONG).show();
			}else if(smsCheckCodeStr == null || smsCheckCodeStr.equals("")){
				Toast.makeText(RegisterActivity.this, "短信验证码不能为空", Toast.LENGTH_LONG).show();
			}else if(registerNickNameStr == null || registerNickNameStr.equals("")){
				Toast.makeText(RegisterActivity.this, "昵称不能为空", Toast.LENGTH_LONG).show();
			}else{
				Boolean flag = checkNewAndConfirmPwd(registerPwdStr, confirmRegisterPwdStr); //检查两次输入的密码是否一致
				if(flag){
					if(registerAgreement.isChecked()){
						try {
							HttpClient hc = new HttpClient("http://api.example/apps/register.action", 30);
							hc.addField("username", registerPhoneStr);
							// The password is sent in PseudoBase64-encoded form, and userLogin
							// encodes it the same way.
							hc.addField("password", PseudoBase64.encode(registerPwdStr));
							hc.addField("checkcode", smsCheckCodeStr);
							hc.addField("nikename", registerNickNameStr);
							// A null result means no response was obtained; the toast below is
							// then shown and no JSON is parsed.
							HttpResult hRet = hc.post(null, null);
							if(hRet != null){
								System.out.println("http-status=[" + hRet.getStatus() + "], body=[" + hRet.getBody() + "], message=" + hRet.getError());
							}
							String bodyJson = null;
							if(hRet != null){
								bodyJson = hRet.getBody();
							}else{
								ShowMessage.ShowToast(RegisterActivity.this, "网络异常,请检查您的手机网络！");
							}
							if(bodyJson != null){
								try {
									JSONObject json = new JSONObject(bodyJson);
									int registerStatus = json.getInt("status");
										
									// Status 0 means the server accepted the registration; any
									// other value shows the server's "message" text when it is
									// non-empty.
									if(registerStatus == 0 ){
										// Logs in with the phone and password just registered,
										// blocking this worker thread for a second request.
										boolean isLogin = userLogin();  //调用登录方法
										Intent intent = new Intent();
										if(isLogin){
											// A value of 1 sends the user to the lucky-event page;
											// any other value opens tab 2 on the personal center.
											if(Globals.ISLUCKYEVENT == 1){//从幸运儿页面进入登录页面
												intent.setClass(RegisterActivity.this, LuckyEventSucActivity.class);
												startActivity(intent);
											}else{
												TabActivityManager.setCurrentView(2);
												TabActivityManager.setCurrentActivity(IndividualCentersActivity.class);
												intent.setClass(RegisterActivity.this, TabActivityManager.class);
												startActivity(intent);
											}
										}else{
											// Registration succeeded but the automatic login did
											// not, so the login screen is opened in tab 2 for a
											// manual attempt.
											TabActivityManager.setCurrentView(2);
											TabActivityManager.setCurrentActivity(LoginActivity.class);
											intent.setClass(RegisterActivity.this, TabActivityManager.class);
											startActivity(intent);
										}
									}else{
										String errorInfo = json.getString("message");  // 注册错误信息
										if(errorInfo != null && !errorInfo.equals(""))
											Toast.makeText(RegisterActivity.this, errorInfo, Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									// Catches JSON parse errors or missing "status" and "message"
									// keys and reports a generic registration failure.
									Toast.makeText(RegisterActivity.this, "注册失败，请重试！", Toast.LENGTH_LONG).show();
									e.printStackTrace();
								}
							}
						} catch (Exception e1) {
							Toast.makeText(RegisterActivity.this, "网络连接出现异常", Toast.LENGTH_LONG).show();
							e1.printStackTrace();
						}
					}else{
						Toast.makeText(RegisterActivity.this, "请阅读蜂子协议", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(RegisterActivity.this, "两次输入密码不一致", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(RegisterActivity.this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 用户获取短信验证码
	 */
	public void checkCode(){
		// Integer division truncates: a success at time T followed by a click 29.9 s later gives
		// 29, which is below 30, so the toast is shown and no request is made.
		if(sendTime != 0){
			Date end = new Date();
			long endTime = end.getTime();
			long extract_time = (endTime - sendTime) /1000 ;//相距时间多少秒
			if(extract_time < BETWEENTIME){
				Toast.makeText(RegisterActivity.this, "请" + BETWEENTIME + "秒后重试！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		String registerPhoneStr = registerPhone.getText().toString();
		if(registerPhoneStr == null || registerPhoneStr.equals("")){
			Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}else if(registerPhoneStr.matches("^((\\+86)|(86))?(13[0-9]|15[0-9]|18[0-9])\\d{8}$") || registerPhoneStr.matches("^(09)\\d{8}$")){
			HttpClient hc = new HttpClient("http://api.example/apps/genCheckCode.action", 30);
			hc.addField("username", registerPhoneStr);
			HttpResult hRet = hc.post(null, null);
			if(hRet != null){
				System.out.println("http-status=[" + hRet.getStatus() + "], body=[" + hRet.getBody() + "], message=" + hRet.getError());
			}
			// An empty body is treated the same as no response at all.
			if(hRet == null || "".equals(hRet.getBody())){
				Toast.makeText(RegisterActivity.this, "网络繁忙请重试！", Toast.LENGTH_SHORT).show();
			}else{
				String bodyJson = hRet.getBody();
				if(bodyJson != null){
					try {
						JSONObject json = new JSONObject(bodyJson);
						int genCheckCode = json.getInt("status");
							
						if(genCheckCode == 0 ){  // 验证码发送成功
							Date begin = new Date();
							// The cooldown timer is only armed when the server reports success, so
							// failed attempts can be retried at once.
							sendTime = begin.getTime();
							Toast.makeText(RegisterActivity.this, "已将验证码下发到您的手机", Toast.LENGTH_LONG).show();
						}else{
							String errorInfo = json.getString("message");  // 错误信息
							if(errorInfo != null && !errorInfo.equals(""))
								Toast.makeText(RegisterActivity.this, errorInfo, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						// A malformed reply is only logged, with no toast to the user.
						e.printStackTrace();
					}
				}else{
					Toast.makeText(RegisterActivity.this, "获取验证码异常，请重试！", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(RegisterActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 检查两次输入的密码是否一致
	 * @param newPwd 输入新密码
	 * @param confirmPwd 输入确认密码
	 * @return flag 结果
	 */
	public Boolean checkNewAndConfirmPwd(String newPwd, String confirmPwd){
		boolean flag;
		// A case-sensitive exact comparison; newPwd must be non-null, which holds for strings
		// taken from EditText.getText().toString().
		if(newPwd.equals(confirmPwd)){
			flag = true;
		}else{
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 用户登录
	 * @return  boolean 结果
	 */
	public boolean userLogin(){
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		try {
			listParams.add(new BasicNameValuePair("username", registerPhoneStr));
			listParams.add(new BasicNameValuePair("password", PseudoBase64.encode(registerPwdStr)));
			// The check code sent for login is the phone number passed through
			// PseudoBase64.encode, not the SMS code the user typed.
			listParams.add(new BasicNameValuePair("checkcode", PseudoBase64.encode(registerPhoneStr)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpResponse response = HttpOperator.doPost("http://api.example/apps/login.action", listParams);
		HttpEntity entity = null ;
		if(response != null){
			entity = response.getEntity(); 
		}else{
			// With a null response the entity stays null, so the parse block is skipped and the
			// method falls through to return false.
			Toast.makeText(RegisterActivity.this, "网络异常,请检查您的手机网络！", Toast.LENGTH_LONG).show();
		}
			
		if (entity != null) { 
				try {
					String msg = EncodingUtils.getString(EntityUtils.toByteArray(entity), "UTF-8"); //返回当前用户信息
					JSONObject json = new JSONObject(msg);
					int status = json.getInt("status");
					// Opens the preferences file named by FENNETIA; nothing is written unless the
					// status is 0.
					SharedPreferences mySharedPreference = getSharedPreferences(FENNETIA, MODE_APPEND);
					SharedPreferences.Editor editor = mySharedPreference.edit();
					if(status == 0){ //登录成功
						// Reads userid, username and nikename from the nested "data" object; a
						// missing key throws and ends in the catch, returning false.
						int userId = json.getJSONObject("data").getInt("userid"); // 用户ID
						String userName = json.getJSONObject("data").getString("username");  //用户名
						String nickName = json.getJSONObject("data").getString("nikename");  //昵称
						editor.putInt(KEYUSERID, userId);
						editor.putString(KEYUSERNAME,userName);
						editor.putString(KEYNICKNAME, nickName);
						// commit writes synchronously before the values are mirrored into the
						// Globals fields below.
						editor.commit();
						
						Globals.USERID = userId;
						Globals.USERNAME = userName;
						Globals.USERNICK = nickName;
						
						return true;
					}else{
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		// Reached on a null response, a null entity or any exception during parsing.
		return false ;
	}

	/**
	 * Must run after setContentView in onCreate, because every lookup depends on the register
	 * layout, and before setListeners, which uses these fields.
	 */
	@Override
	public void getViews() {
		registerPhone = (EditText)findViewById(R.id.register_name_edit);
		registerPwd = (EditText)findViewById(R.id.register_pwd_edit);
		confirmRegisterPwd = (EditText)findViewById(R.id.reg_confirm_pwd_edit);   //确认密码
		smsCheckCode = (EditText)findViewById(R.id.reg_sms_check_code_edit); //验证码
		registerNickName = (EditText)findViewById(R.id.register_nickname_edit);//昵称
		registerAgreement = (CheckBox)findViewById(R.id.reg_agreement_check);
		getCheckCode = (Button)findViewById(R.id.reg_check_code);   //获取验证码
		fengAgreementText = (TextView)findViewById(R.id.melrifen_agreement);  //蜂子协议
		registerBigBtn = (Button)findViewById(R.id.register_big_btn);
		// Html.fromHtml turns the u tag into underlined text so the agreement label looks like a
		// link.
		fengAgreementText.setText(Html.fromHtml("<u>蜂子协议</u>"));
	}

	@Override
	public void setViews() {
		
	}

	@Override
	public void setListeners() {
		// All three views share one listener, which tells them apart by view id.
		getCheckCode.setOnClickListener(clickListener);
		fengAgreementText.setOnClickListener(clickListener);
		registerBigBtn.setOnClickListener(clickListener);
	}

	
}
