/*
 * Drives Tencent Weibo authorisation inside a WebView. onCreate configures the view and reads
 * isLoginNow, then toQqWeibo checks the network and calls doOauth only when isLoginNow is false.
 * doOauth either requests a fresh request token and loads the authorize page for it, or, when a
 * token pair is already stored, hands that pair to OAuthActivity. onPause finishes the activity,
 * so it does not stay on the back stack once another screen takes over.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenvabex.feng.activity.util.NetUtil;
import com.fenvabex.feng.activity.weibo.qq.OAuthActivity;
import com.fenvabex.feng.activity.weibo.qq.TokenStore;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.OAuthClient;
import com.tencent.weibo.utils.Utils;

public class QqWeiboWebView extends Activity {
	private WebView qqweiboWV;
	/**
	 * Public and static, so the request-token state outlives this instance after onPause finishes
	 * it.
	 */
	public static OAuth oauth;
	public static OAuthClient auth;
	private Intent intent;

	private boolean isLoginNow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_weibo_webview);
		qqweiboWV = (WebView) findViewById(R.id.qq_weibo_wv);
		qqweiboWV.getSettings().setSupportZoom(true);
		qqweiboWV.getSettings().setJavaScriptEnabled(true);
		qqweiboWV.getSettings().setBuiltInZoomControls(true);
		qqweiboWV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		qqweiboWV.getSettings().setAllowFileAccess(true);
		qqweiboWV.getSettings().setPluginsEnabled(true);
		qqweiboWV.getSettings().setSaveFormData(true);
		qqweiboWV.getSettings().setLoadsImagesAutomatically(true);
		qqweiboWV.setInitialScale(150);

		intent = getIntent();
		// Defaults to true when the extra is absent; in that case toQqWeibo only shows a waiting
		// toast and no authorisation starts.
		isLoginNow = intent.getBooleanExtra("isLoginNow", true);

		toQqWeibo(this);

	}

	public void toQqWeibo(QqWeiboWebView activity) {

		String networkTypeName = NetUtil.getNetWork(this);
		// An empty network type name from NetUtil means there is no connection.
		if (!networkTypeName.equals("")) {
			if (isLoginNow) {
				Toast toast = Toast.makeText(this, "正在处理，请稍后",
						Toast.LENGTH_LONG);
				toast.show();
			} else {
				isLoginNow = doOauth();

				if (!isLoginNow) {
					Toast toast = Toast.makeText(this, "连接失败，请重试",
							Toast.LENGTH_LONG);
					toast.show();
					finish();
				}
			}
		} else {
			Toast toast = Toast.makeText(this, "网络连接失败，请检查网络",
					Toast.LENGTH_LONG);
			toast.show();
			finish();
		}

	}

	public boolean doOauth() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		// The Wi-Fi address arrives as an int, which Utils.intToIp converts before it is stored in
		// the static Configuration.wifiIp.
		Configuration.wifiIp = Utils.intToIp(ipAddress);
		oauth = new OAuth("qqweibo4android://OAuthActivity");
		String oauth_token_array[] = TokenStore.fetch(this);
		String oauth_token = oauth_token_array[0];
		String oauth_token_secret = oauth_token_array[1];
		boolean result = true;

		if (oauth_token == null || oauth_token_secret == null) {
			try {
				auth = new OAuthClient();
				oauth = auth.requestToken(oauth);

				// A status of 1 from requestToken counts as failure, and toQqWeibo then shows a
				// toast and closes the activity.
				if (oauth.getStatus() == 1) {
					result = false;
				} else {
					String sina_oauth_token = oauth.getOauth_token();
					String _url = "https://open.t.qq.com/cgi-bin/authorize?oauth_token="
							+ sina_oauth_token;
					qqweiboWV.loadUrl(_url);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}

		} else {
			Intent intent = new Intent(this, OAuthActivity.class);
			intent.putExtra("oauth_token", oauth_token);
			intent.putExtra("oauth_token_secret", oauth_token_secret);
			startActivity(intent);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}
}
