package com.fenvabex.feng.activity.weibo.qq;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.fenvabex.feng.activity.MoreActivity;
import com.fenvabex.feng.activity.QqWeiboWebView;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpUtil;
import com.fenvabex.feng.activity.util.NetUtil;
import com.fenvabex.feng.activity.util.PhotoUtil;
import com.fennetia.core.util.PseudoBase64;
import com.tencent.weibo.beans.OAuth;

/**
 * 腾讯微博授权认证信息提交
 */
public class OAuthActivity extends Activity {
	public PhotoUtil phoneutil;
	public String weiboOauthInfo = "";

	/**
	 * Reached two ways. The authorize page calls back qqweibo4android://OAuthActivity with
	 * oauth_token and oauth_verifier, which the client that asked for that token (QqWeiboWebView's,
	 * or QqOauth's) trades for an access token that is then stored; or QqWeiboWebView or QqOauth
	 * hands over an already stored pair in the extras.
	 * Either way the More tab opens and shows that QQ weibo is authorized.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		if (uri != null) {
			OAuth oauth = null;
			try {
				String token = uri.getQueryParameter("oauth_token");
				boolean byQqOauth = QqOauth.oauth != null && QqOauth.oauth.getOauth_token().equals(token);
				oauth = byQqOauth ? QqOauth.oauth : QqWeiboWebView.oauth;
				oauth.setOauth_token(token);
				oauth.setOauth_verifier(uri.getQueryParameter("oauth_verifier"));
				oauth = (byQqOauth ? QqOauth.auth : QqWeiboWebView.auth).accessToken(oauth);
			} catch (Exception e) {
				e.printStackTrace();
				oauth = null;
			}
			if (oauth == null || oauth.getStatus() == 2) {
				Toast.makeText(this, "连接失败，请重试", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			TokenStore.store(this, oauth);
			if (NetUtil.checkNet(this)) {
				phoneutil = new PhotoUtil(this);
				weiboOauthInfo = "t=1&a=" + PseudoBase64.encode(phoneutil.getImei() + "&" + phoneutil.getVersion());
				// Off the main thread; a failed report does not stop the sign-in.
				new Thread() {
					public void run() {
						try {
							HttpUtil.sendWeiboOauth(weiboOauthInfo);
						} catch (Exception e) {
						}
					}
				}.start();
			}
		}
		TabActivityManager.setCurrentView(4);
		TabActivityManager.setCurrentActivity(MoreActivity.class);
		Globals.qqweiboInfoisShow = 1;
		Intent inte = new Intent();
		inte.setClass(this, TabActivityManager.class);
		startActivity(inte);
		finish();
	}
}
