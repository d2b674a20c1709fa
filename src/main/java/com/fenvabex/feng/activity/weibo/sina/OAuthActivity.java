/*
 * Handles the return from the browser after Sina weibo authorization and finishes the token
 * exchange. onCreate reads oauth_verifier from the launching URI and trades it for an access token
 * using the request token held by OAuthConstant. It stores the access token in memory and in
 * shared preferences, may post a report on a background thread, and then reopens the tab screen on
 * the More page before finishing.
 */
package com.fenvabex.feng.activity.weibo.sina;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvabex.feng.activity.MoreActivity;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpUtil;
import com.fenvabex.feng.activity.util.NetUtil;
import com.fenvabex.feng.activity.util.PhotoUtil;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;
import com.fennetia.core.util.PseudoBase64;

import weibo4android.WeiboException;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

/**
 * 微博授权认证信息提交
 */
public class OAuthActivity extends Activity {
	public SharedPreferencesUtil sharedPreferencesUtil;
	public PhotoUtil phoneutil;
	public String weiboOauthInfo = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferencesUtil = new SharedPreferencesUtil(OAuthActivity.this);
		Uri uri = getIntent().getData();
		try {
			RequestToken requestToken = OAuthConstant.getInstance().getRequestToken();
			// Expects the Intent to carry a data URI, and OAuthConstant must already hold the
			// request token from the earlier request step.
			AccessToken accessToken = requestToken.getAccessToken(uri.getQueryParameter("oauth_verifier"));
			// 设置当前用户accessToken,
			OAuthConstant.getInstance().setAccessToken(accessToken);
			// 保存accessToken到手机
			sharedPreferencesUtil.saveSinaAccessToken(accessToken);
			
			// The report is built and sent only when NetUtil reports a connection. It runs off the
			// main thread and any failure is ignored, so it never delays or stops the navigation
			// below.
			if(NetUtil.checkNet(OAuthActivity.this)){
				phoneutil = new PhotoUtil(OAuthActivity.this);
				weiboOauthInfo = "t=0&a="+PseudoBase64.encode(phoneutil.getImei()+"&"+phoneutil.getVersion());
				new Thread(){
					public void run(){
						try{
							HttpUtil.sendWeiboOauth(weiboOauthInfo);
						}catch(Exception e){
							
						}
					};
				}.start();
			}
			
			// The tab manager is set to index 4 with MoreActivity before it is started, so it
			// opens on that page.
			TabActivityManager.setCurrentView(4);
			TabActivityManager.setCurrentActivity(MoreActivity.class);
			Intent inte = new Intent();
			Globals.sinaweiboInfoisShow = 1;
			inte.setClass(OAuthActivity.this, TabActivityManager.class);
			OAuthActivity.this.startActivity(inte);
			
			this.finish();
		} catch (WeiboException e) {
			e.printStackTrace();
		}
	}
}
