/*
 * Shows a user profile page: nickname, code counts and avatar, plus real name, gender, contact and
 * address when the profile is public. onCreate binds the views, reads filePath and forwardPage
 * from the intent, works out the current user id, hides the comment button when that id equals the
 * zone owner's, and then starts a worker thread. The worker fetches the counts, the avatar and the
 * profile for Globals.PRESONALZONE_ID into fields and then sends one message to mHandler, which
 * runs on the main thread and copies those fields into the views. The worker prepares its own
 * looper so Toasts can be shown from it, and onDestroy quits that looper.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.model.UserInfo;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.json.JSONObject;
import com.melrifen.activity.InitViews;
import com.melrifen.activity.LoginActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

public class MyZoneActivity extends Activity implements InitViews {

	private ImageButton scanBtn;
	private ImageButton shareBtn;
	// 昵称
	private TextView name;
	// 性别
	private TextView gender;
	// 联系方式
	private TextView contractMethod;
	// 联系地址
	private TextView contractAddress;
	/**
	 * Outcome of getUserInfo: 0 means no failure was recorded, 1 means the request or the parsing
	 * failed, and 3 means the server sent a non-empty error message. The worker turns this value
	 * into a handler message.
	 */
	private int netStatus = 0;

	private TextView usernameTv;
	private TextView usersmacount;
	private TextView visitedCount;

	private Intent intent;
	private ImageView userinfoImg;
	private String filePath;
	/**
	 * Taken from the intent. On back, 0 returns to the main tab and 1 to the history tab; any
	 * other value leaves the tab manager's current choice as it is.
	 */
	private int forwardPage = 0;
	/**
	 * Avatar from connectWebService. It is null when the download or the decode failed, and then
	 * the image view keeps its current picture.
	 */
	private Bitmap isSetImage = null;

	private ProgressDialog progressDialog;
	private UserInfo userInfo;
	private int code_totalCount = 0;
	private int personalcode_Count = 0;
	private int userId = 0;
	private ImageButton myzone_comment_btn;
	// 用户信息是否可以查看，true可以查看，false不可以查看
	private boolean userinfo_isopen = false;
	/**
	 * Written on the worker thread and read in onDestroy on the main thread, hence volatile.
	 */
	private volatile Looper workerLooper;

	/**
	 * Created on the main thread, so handleMessage runs there. It reads the fields the worker
	 * filled before sending. Every message sets the nickname, the counts and the avatar; only 0
	 * fills the private fields, and 1 shows the not-public notice.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			name.setText(userInfo.getNicname());
			usersmacount.setText(personalcode_Count + "");
			visitedCount.setText(code_totalCount + "");
			if (isSetImage != null) {
				userinfoImg.setImageBitmap(isSetImage);
			}

			switch (msg.what) {
			case 0:
				usernameTv.setText(userInfo.getName());
				// A gender of 0 is shown as male and any other value as female.
				gender.setText((userInfo.getGender() == 0 ? "男" : "女"));
				contractMethod.setText(userInfo.getContactMethod());
				// The literal string "null" from the server is shown as empty text.
				contractAddress.setText("null".equals(userInfo.getContactAddress()) ? ""
						: userInfo.getContactAddress());
				break;
			case 1:
				Toast.makeText(MyZoneActivity.this, "用户个人信息设置为不对外公开!",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myzone);
		getViews();
		setViews();
		setListeners();

		intent = getIntent();
		filePath = intent.getStringExtra("filePath");
		forwardPage = intent.getIntExtra("forwardPage", 0);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("正在获取用户信息!");
		progressDialog.show();

		SharedPreferences mySharedPreference = getSharedPreferences("fenvabex",
				Activity.MODE_APPEND);
		if (Globals.USERID != 0) {
			userId = Globals.USERID;
		} else {
			userId = mySharedPreference.getInt("userId", 0);
		}
		// Hidden only when both ids are known and equal, that is, when the current user's id
		// matches PRESONALZONE_ID.
		if (userId != 0 && Globals.PRESONALZONE_ID != 0) {
			if (userId == Globals.PRESONALZONE_ID) {
				myzone_comment_btn.setVisibility(View.GONE);
			}
		}
		Thread thread = new Thread(new loadDateThreah());
		thread.start();
	}

	/**
	 * Posts the zone owner's id and, on status 0, fills userInfo from the data object, setting
	 * netStatus on failure. The HTTP 403 check runs only after the body has parsed as JSON, so a
	 * body that fails to parse lands in the catch instead. userInfo is replaced at the start, so
	 * it is non-null after every call.
	 */
	private void getUserInfo() {
		userInfo = new UserInfo();
		HttpClient hc = new HttpClient("http://qrapp.example"
				+ "/apps/getUserInfo.action", 30);
		hc.addField("userid", Globals.PRESONALZONE_ID);
		HttpResult hRet = hc.post(null, null);
		System.out.println("http-status=[" + hRet.getStatus() + "], body=["
				+ hRet.getBody() + "], message=" + hRet.getError());

		String bodyJson = null;
		if (null != hRet && !"".equals(hRet.getBody())) {
			bodyJson = hRet.getBody();
		} else {
			Toast.makeText(this, "获取用户信息异常！", Toast.LENGTH_SHORT).show();
			netStatus = 1;
		}

		if (bodyJson == null || "".equals(bodyJson)) {
			Toast.makeText(this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
			netStatus = 1;
		} else {
			try {
				JSONObject json = new JSONObject(bodyJson);
				int status = json.getInt("status");
				if (hRet.getStatus() == 403) {
					Intent intent = new Intent();
					TabActivityManager.setCurrentView(2);
					TabActivityManager.setCurrentActivity(LoginActivity.class);
					intent.setClass(this, TabActivityManager.class);
					startActivity(intent);
				} else {
					if (status == 0) {
						JSONObject jsonObject = json.getJSONObject("data");
						if (jsonObject.length() == 0) {
							Toast.makeText(this, "获取个人信息失败",
									Toast.LENGTH_SHORT).show();
							netStatus = 1;
						} else {
							userInfo.setNicname(jsonObject
									.getString("nikename"));
							userInfo.setName(jsonObject
									.getString("realname"));
							userInfo.setGender(jsonObject
									.getInt("sex"));
							// An isopen of 0 marks the profile public; any other value keeps the
							// private fields hidden.
							userInfo.setUserinfo_isopen((jsonObject.getInt("isopen") == 0) ? true
									: false);
							userInfo.setContactMethod(jsonObject
									.getString("contact"));
							userInfo.setContactAddress(jsonObject
									.getString("address"));
						}
					} else {
						// Only a non-empty message sets netStatus to 3. An empty one leaves it at
						// 0, which later shows the not-public notice.
						String errorInfo = json.getString("message");
						if (errorInfo != null && !errorInfo.equals("")) {
							netStatus = 3;
							Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
				netStatus = 1;
			}
		}
	}

	/**
	 * Left-pads with zeros to ten characters, so "4521" becomes "0000004521". Longer ids pass
	 * through unchanged, and null becomes an empty string.
	 */
	private String addZero(String userid) {
		if (userid == null) {
			userid = "";
		} else {
			int lens = userid.length();
			if (lens < 10) {
				for (int i = 0; i < 10 - lens; i++) {
					userid = "0" + userid;
				}
			}
		}
		return userid;
	}

	/**
	 * Fetches the avatar for PRESONALZONE_ID with the id zero-padded. Any exception yields null,
	 * and the stream is closed in finally.
	 */
	private Bitmap connectWebService() {
		Bitmap in = null;
		String url = "http://f.qrapp.example";
		String userid = String.valueOf(Globals.PRESONALZONE_ID);
		// 拼接用户的ID
		url += "/apps/avatar.cgi?id=" + addZero(userid);
		InputStream is = null;
		try {
			is = new URL(url).openStream();
			in = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return in;
	}

	/**
	 * 按钮监听事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bussiness_top_scan: {
				Intent inte = new Intent();
				inte.setClass(MyZoneActivity.this,
						CaptureActivity.class);
				startActivity(inte);
				MyZoneActivity.this.finish();
				break;
			}
			case R.id.bussiness_top_share: {
				Intent intent = new Intent();
				intent.putExtra("filePath", filePath);
				intent.setClass(MyZoneActivity.this,
						DecodeShareActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.myzone_comment_btn: {
				Intent intent = new Intent();
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MyZoneCommentActivity.class);
				intent.setClass(MyZoneActivity.this, TabActivityManager.class);
				startActivity(intent);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Fetches counts, then avatar, then profile, and sends exactly one handler message at most.
	 * Looper.prepare lets the Toasts in those methods run on this thread, and Looper.loop then
	 * blocks until onDestroy quits the looper.
	 */
	class loadDateThreah implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			workerLooper = Looper.myLooper();
			getCount();
			isSetImage = connectWebService();
			getUserInfo();
			if (userInfo != null) {
				userinfo_isopen = userInfo.getUserinfo_isopen();
			}
			if (userinfo_isopen) {
				mHandler.sendEmptyMessage(0);
			} else {
				// The "not public" message 1 is sent only when the load did not fail. The handler
				// treats 2 and 3 like any other message for the common fields.
				if (netStatus == 1) {
					mHandler.sendEmptyMessage(2);
				}
				if (netStatus == 3) {
					mHandler.sendEmptyMessage(3);
				} else if (netStatus == 0) {
					mHandler.sendEmptyMessage(1);
				}
			}
			Looper.loop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (workerLooper != null) {
			workerLooper.quit();
		}
	}

	// 按下返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts, and repeats are ignored. Only back is consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { // 按键事件
			if (forwardPage == 0) {
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MainActivity.class);
			} else if (forwardPage == 1) {
				TabActivityManager.setCurrentView(3);
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
			}
			Intent intent = new Intent();
			intent.setClass(this, TabActivityManager.class);
			startActivity(intent);
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * On status 0, fills code_totalCount from numscan and personalcode_Count from numcode. On any
	 * other outcome the counts keep their earlier values, 0 at first, and parse errors are dropped
	 * without a message.
	 */
	public void getCount() {
		HttpClient hc = new HttpClient("http://qrapp.example"
				+ "/apps/getCodeCount.action", 30);
		hc.addField("userId", Globals.PRESONALZONE_ID);
		HttpResult hRet = hc.post(null, null);
		System.out.println("http-status=[" + hRet.getStatus() + "], body=["
				+ hRet.getBody() + "], message=" + hRet.getError());

		if (null != hRet) {
			String bodyJson = hRet.getBody();
			if (null != bodyJson && !"".equals(bodyJson)) {
				// 对状态码信息进行解析	
				try {
					JSONObject json = new JSONObject(bodyJson);
					int status = json.getInt("status");
					if (status == 0) {
						JSONObject jsonObject = json.getJSONObject("data");
						code_totalCount = jsonObject.getInt("numscan");
						personalcode_Count = jsonObject.getInt("numcode");
					} else {
						String errorInfo = json.getString("message");
						if (errorInfo != null && !errorInfo.equals("")) {
							Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (Exception e) {
				}
			} else {
				Toast.makeText(this, "网络异常,请检查您的手机网络！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "网络异常,请检查您的手机网络！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void getViews() {
		scanBtn = (ImageButton) findViewById(R.id.bussiness_top_scan);
		shareBtn = (ImageButton) findViewById(R.id.bussiness_top_share);
		name = (TextView) findViewById(R.id.myzone_nickname);
		gender = (TextView) findViewById(R.id.myzone_gender);
		contractMethod = (TextView) findViewById(R.id.myzone_contact);
		contractAddress = (TextView) findViewById(R.id.myzone_address);
		usernameTv = (TextView) findViewById(R.id.myzone_username);
		usersmacount = (TextView) findViewById(R.id.myzone_usersmacount);
		visitedCount = (TextView) findViewById(R.id.myzone_visitedCount);
		userinfoImg = (ImageView) findViewById(R.id.userinfo_image);
		myzone_comment_btn = (ImageButton) findViewById(R.id.myzone_comment_btn);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void setListeners() {
		scanBtn.setOnClickListener(clickListener);
		shareBtn.setOnClickListener(clickListener);
		myzone_comment_btn.setOnClickListener(clickListener);
	}
}
