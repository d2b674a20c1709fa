/*
 * Shows a settings screen whose two check boxes mirror whether Sina and QQ weibo tokens are
 * stored. From it the user can revoke a token, open a web view to authorize, or open several sub
 * screens. onResume rereads both stored tokens each time the screen returns, so the boxes are
 * corrected after an authorization page closes. The update check runs updateApp on a worker thread
 * with its own Looper, compares the installed dotted version with the server's part by part, and
 * hands a newer version to UpdateManager. workerLooper is shared between that thread and
 * onDestroy, which quits it.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpOperator;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;
import com.fenvabex.feng.activity.weibo.qq.TokenStore;
import com.fenvabex.feng.activity.weibo.sina.OAuthConstant;
import com.fenvabex.feng.json.JSONObject;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

import weibo4android.http.AccessToken;

public class MoreActivity extends Activity {

	private CheckBox into_sina_weibo = null;
	private CheckBox into_qq_weibo = null;

	public SharedPreferencesUtil sharedPreferencesUtil;

	/**
	 * 获取AccessToken及SaveData持久化
	 */
	private OAuth oauth;
	private OAuthClient auth;
	/**
	 * Passed to both authorization web views as the isLoginNow extra; onCreate and onResume reset
	 * it to false.
	 */
	private boolean isLoginNow = false;
	private UpdateManager mUpdateManager;
	private Handler mHandler;
	/**
	 * Written by the update worker thread and read on the main thread in onDestroy, hence
	 * volatile.
	 */
	private volatile Looper workerLooper;
	private Context mContext;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_index);
		sharedPreferencesUtil = new SharedPreferencesUtil(MoreActivity.this);
		
		into_sina_weibo = (CheckBox) findViewById(R.id.into_sina_weibo);
		into_qq_weibo = (CheckBox) findViewById(R.id.into_qq_weibo);
		isLoginNow = false;
	}

	@Override
	protected void onDestroy() {
		// Quitting the worker Looper ends the loop call in loadDateThreah so that thread can
		// finish.
		Looper looper = workerLooper;
		if (looper != null) {
			looper.quit();
		}
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
//		 on your onResume() method we set the token stored at sharedPreferencesUtil
		isLoginNow = false;
		String[] sina_oauth_token_array = sharedPreferencesUtil.getSinaAccessToken();
		String sina_oauth_token = sina_oauth_token_array[0];
		String sina_oauth_token_secret = sina_oauth_token_array[1];
		
		// A null or empty key or secret both count as not authorized.
		if (sina_oauth_token == null
				|| sina_oauth_token_secret == null
				|| "".equals(sina_oauth_token)
				|| "".equals(sina_oauth_token_secret)) {
			into_sina_weibo.setChecked(false);
		} else {
			AccessToken accessToken = new AccessToken(sina_oauth_token,
					sina_oauth_token_secret);
			// Stores the token in the shared OAuthConstant instance so code outside this screen
			// can reach it.
			OAuthConstant.getInstance().setAccessToken(accessToken);
			
			into_sina_weibo.setChecked(true);
			
			// When the flag is 1 the confirmation toast shows once; resetting it to 0 keeps later
			// resumes silent.
			if (Globals.sinaweiboInfoisShow == 1) {
				Toast toast = Toast.makeText(MoreActivity.this, "新浪微博已授权",
						Toast.LENGTH_LONG);
				toast.show();
				Globals.sinaweiboInfoisShow = 0;
			}
		}
		
		
		
		oauth = new OAuth();
		getIntent();

		// Index 0 holds the token and index 1 the secret. Unlike the Sina check, only null counts
		// as missing here, so empty strings pass as authorized.
		String[] oauth_token_array = TokenStore.fetch(this);
		String oauth_token = oauth_token_array[0];
		String oauth_token_secret = oauth_token_array[1];
		// if we get an TokenStore object it means that the user
		// has successfully authorized us on OAuth so let's set token and token secret
		// to that OAuth instance and make some api calls inside this if
		if (oauth_token != null && oauth_token_secret != null) {
			setToken(oauth_token, oauth_token_secret);
			into_qq_weibo.setChecked(true);
			
			// Same one-shot toast rule as the Sina flag.
			if (Globals.qqweiboInfoisShow == 1) {
				Toast toast = Toast.makeText(MoreActivity.this, "腾讯微博已授权",
						Toast.LENGTH_LONG);
				toast.show();
				Globals.qqweiboInfoisShow = 0;
			}
		} else {
			into_qq_weibo.setChecked(false);
		}
		
		
	}

	/**
	 * Writes into the OAuth instance that onResume creates each time the screen resumes.
	 */
	public void setToken(String oauth_token, String oauth_token_secret) {
		oauth.setOauth_token(oauth_token);
		oauth.setOauth_token_secret(oauth_token_secret);
	}

	public void toFeedback(View view) {
		startNextActivity(this, MoreFeedbackActivity.class);
	}

	public void toReferralFriend(View view) {
		startNextActivity(this, MoreReferralFriendsActivity.class);
	}

	public void toMoreSetup(View view) {
		startNextActivity(this, MoreSetupActivity.class);
	}

	public void toMoreAboutUs(View view) {
		startNextActivity(this, MoreAboutUsActivity.class);
	}

	public void toMoreHelp(View view) {
		startNextActivity(this, MoreOperationHelpActivity.class);
	}
	
	public void toRecommend(View view){
		startNextActivity(this, RecommendActivity.class);
	}
	
	public void toMoreUpdateApp(View view) {
		Toast.makeText(this, "开始检测服务器版本！", Toast.LENGTH_LONG).show();

		
		// The Handler is created here on the main thread, so the worker's empty message is
		// delivered there; handleMessage ignores it.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

			}

		};
		// The network request and parsing run off the main thread.
		Thread mythread = new Thread(new loadDateThreah());
		mythread.start();
	}
	
	class loadDateThreah implements Runnable {
		


		@Override
		public void run() {
			// The worker needs its own Looper because updateApp shows toasts and may build an
			// UpdateManager from this thread.
			Looper.prepare();
			Looper previous = workerLooper;
			workerLooper = Looper.myLooper();
			// Quitting the previous worker's Looper means only the latest check keeps a looping
			// thread alive.
			if (previous != null) {
				previous.quit();
			}
			updateApp();
			mHandler.sendEmptyMessage(0);
			// Blocks here so toasts queued by this thread can show; it returns only when this
			// Looper is quit in onDestroy or by a later check.
			Looper.loop();

		}

	}
	
	public void toMoreSinaWeibo(View view) {
		// A CheckBox toggles itself before its click handler runs, so isChecked here gives the
		// state after the click.
		if (into_sina_weibo.isChecked()) {
			// Revoking stores an empty token pair, which onResume reads as not authorized.
			AccessToken accessToken = new AccessToken("", "");
			OAuthConstant.getInstance().setAccessToken(accessToken);
			sharedPreferencesUtil.saveSinaAccessToken(accessToken);
			
			into_sina_weibo.setChecked(false);
			Toast toast = Toast.makeText(MoreActivity.this, "新浪微薄已取消授权", Toast.LENGTH_LONG);
			toast.show();
		} else {
			Intent intent = new Intent(this, SinaWeiboWebView.class);
			if (isLoginNow) {
				intent.putExtra("isLoginNow", true);
			} else {
				intent.putExtra("isLoginNow", false);
			}
			startActivity(intent);
        	// The box stays unchecked until onResume finds a stored token after the web view
        	// returns.
        	into_sina_weibo.setChecked(false);
		}
		

	}

	public void toMoreQqWeibo(View view) {
		if (into_qq_weibo.isChecked()) {
			// Clears both the in-memory pair and the stored pair.
			setToken("", "");
			TokenStore.clear(MoreActivity.this);
			into_qq_weibo.setChecked(false);
			Toast toast = Toast.makeText(MoreActivity.this, "腾讯微薄已取消授权", Toast.LENGTH_LONG);
			toast.show();
		} else {
			Intent intent = new Intent(this, QqWeiboWebView.class);
			if (isLoginNow) {
				intent.putExtra("isLoginNow", true);
			} else {
				intent.putExtra("isLoginNow", false);
			}
			startActivity(intent);
        	into_qq_weibo.setChecked(false);
		}
	}

	/**
	 * 从当前类跳转到下一个类
	 * 
	 * @param pageContext
	 *            当前类名.this
	 * @param classZ
	 *            下一个类名.class
	 */
	private void startNextActivity(Context pageContext, Class<?> classZ) {
		// An explicit intent naming the target class; no result is expected back.
		Intent intent = new Intent();
		intent.setClass(pageContext, classZ);
		startActivity(intent);
	}

	/**
	 * 从当前类跳转到下一个类并且返回result给Parentactivity
	 * 
	 * @param pageContext
	 *            当前类名.this
	 * @param classZ
	 *            下一个类名.class
	 */
	private void startNextActivityForResult(Context pageContext, Class<?> classZ,  int requestCode) {
		Intent intent = new Intent();
		intent.setClass(pageContext, classZ);
		startActivityForResult(intent, requestCode);
	}
	
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		
		Cursor c = null;
		// Only request code 11 with RESULT_OK is read; any other result is ignored, and any
		// exception while reading is swallowed.
		if (resCode == Activity.RESULT_OK && reqCode == 11) {
			try {
				if (data != null) {
					c = getContentResolver().query(data.getData(), null, null, null, null);
				}
				if (c != null) {
					// Only the first row of the returned data is read.
					c.moveToFirst();
					// 读取各列，当前未使用其值
					for (int i = 0; i < c.getColumnCount(); i++) {
						String cName = c.getColumnName(i);
						c.getString(i);
                        if (cName.equalsIgnoreCase("number")) {
                        }
                        if (cName.equalsIgnoreCase("name")) {
                        }
					}
					c.close();
				}
			} catch (Exception e) {
				
			}
		}
	}
	
	/* Called when the menu button is pressed. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling is delegated entirely to ActivityUtil.
		return ActivityUtil.onKeyDown(keyCode, event,  this);
	}
	
	public String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			// Uses this activity's own package name; an empty or missing version name, or a failed
			// lookup, yields "".
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
	
	public void toCheckQqWeibo(View view) {
		if (into_qq_weibo.isChecked()) {
			Intent intent = new Intent(this, QqWeiboWebView.class);
			if (isLoginNow) {
				intent.putExtra("isLoginNow", true);
			} else {
				intent.putExtra("isLoginNow", false);
			}
			startActivity(intent);
        	into_qq_weibo.setChecked(false);
		} else {
			setToken("", "");
			TokenStore.clear(MoreActivity.this);
			into_qq_weibo.setChecked(false);
			Toast toast = Toast.makeText(MoreActivity.this, "腾讯微薄已取消授权", Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	public void toCheckSinaWeibo(View view) {
		if (into_sina_weibo.isChecked()) {
			Intent intent = new Intent(this, SinaWeiboWebView.class);
			if (isLoginNow) {
				intent.putExtra("isLoginNow", true);
			} else {
				intent.putExtra("isLoginNow", false);
			}
			startActivity(intent);
        	into_sina_weibo.setChecked(false);
		} else {
			AccessToken accessToken = new AccessToken("", "");
			OAuthConstant.getInstance().setAccessToken(accessToken);
			sharedPreferencesUtil.saveSinaAccessToken(accessToken);
			
			into_sina_weibo.setChecked(false);
			Toast toast = Toast.makeText(MoreActivity.this, "新浪微薄已取消授权", Toast.LENGTH_LONG);
			toast.show();
		}
		
	}

	/**
	 * 检查服务器最新版本，有新版本时提示升级
	 */
	public void updateApp() {
		
		// The installed version is split at dots, so "1.2" gives ["1", "2"].
		String version = getAppVersionName(mContext);
		String[] versionNew = version.split("\\." );
		String serverVersion = "";
		boolean mItemclick = false;
		
		Map<Object, Object> mapParams = new HashMap<Object, Object>();
		try {
			// "type" set to "0" is the only query parameter sent.
			mapParams.put("type", "0");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		HttpResponse response = HttpOperator
				.doGet("http://app.example/apps/vs/lastVersion.action",
						mapParams);

		if (response != null) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// 有数据的时候
				try {
					byte[] result;
					result = EntityUtils.toByteArray(entity);
					String msg = EncodingUtils.getString(result, "UTF-8");

					JSONObject json = new JSONObject(msg);
					int status = json.getInt("status");
					// Only status 0 carries a version, at data.version; any other status shows a
					// network toast and ends the check.
					if (status == 0) {
						serverVersion = json.getJSONObject("data").getString("version");
					}
					else
					{
						//if staus is not 0
						Toast.makeText(this,
								"网络异常,请检查您的手机网络！",
								Toast.LENGTH_LONG).show();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// serverVersion stays empty when the body is missing or fails to parse, which leads to
			// the retry toast.
			if ( !serverVersion.equals(""))
			{
				String[] serverVersionNew = serverVersion.split("\\." );
				
				// The shorter version is padded with 0. For example, local "1.2" against server
				// "1.10": 1 equals 1, then 10 beats 2, so an update is offered. Local "2.0.1"
				// against server "2.0": the third part, 1, beats the padded 0, so the loop stops
				// with no update.
				int maxVersionxLength = versionNew.length > serverVersionNew.length ? versionNew.length : serverVersionNew.length;
				
				for ( int i = 0; i < maxVersionxLength; i++ )
				{
					Integer intServerVersion = Integer.valueOf((serverVersionNew.length-1) >= i ?  serverVersionNew[i] : "0" );
					Integer intVersion = Integer.valueOf(( versionNew.length-1) >= i ?  versionNew[i] : "0");
					
					// The first unequal part decides; equal parts move on, and if every part is
					// equal mItemclick stays false.
					if ( intVersion > intServerVersion )
					{
						break;
					}
					else if ( intServerVersion > intVersion )
					{
						mItemclick = true;
						mUpdateManager = new UpdateManager(this);
						mUpdateManager.checkUpdateInfo(serverVersion);
						break;
					}
				}
				
				// Reached when the local version is equal to or newer than the server's.
				if (!mItemclick) {
					Toast toast = Toast.makeText(MoreActivity.this,
							"您当前已经是最新版本", Toast.LENGTH_LONG);
					toast.show();
				}
			}
			else
			{
				Toast.makeText(this,
						"网络连接异常,请重试",
						Toast.LENGTH_LONG).show(); 
			}
				
			
		} else {
			// if httpresponse is null
			Toast.makeText(this,
					"网络异常,请检查您的手机网络！",
					Toast.LENGTH_LONG).show(); 
		}
		
	}
	
}
