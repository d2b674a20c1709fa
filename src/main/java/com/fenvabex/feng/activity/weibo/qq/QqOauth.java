package com.fenvabex.feng.activity.weibo.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.OAuthClient;
import com.tencent.weibo.utils.Utils;

/**
 * QQ客户端授权认证
 */
public class QqOauth {
	/**
	 * Used both as the callback URL scheme and as the log tag.
	 */
	public static final String appName = "qqweibo4android";
	public static OAuthClient auth;
	public static OAuth oauth;
	public Activity activity =null;
	
	public QqOauth(Activity activity) {
		this.activity = activity;
	}
	/**
	 * Returns false only when the token request throws or reports status 1. It returns true when
	 * saved credentials were reused or the browser was launched, which does not mean authorization
	 * has finished.
	 */
	public boolean doOauth() {
		boolean result = true;
		
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getIpAddress gives the address as an int, which is converted to text form and stored in
        // the static Configuration field.
        int ip = wifiInfo.getIpAddress();
        Configuration.wifiIp = Utils.intToIp(ip);
        
		oauth = new OAuth(appName +"://OAuthActivity");
		
		// Index 0 holds the token and index 1 the secret, and both must be non-null to skip the
		// network request.
		String[] attchTokens = TokenStore.fetch(activity);
        String token = attchTokens[0];
        String secret = attchTokens[1];
        if (token!=null&&secret!=null){
            Intent intent =new Intent(activity, OAuthActivity.class);
            intent.putExtra("oauth_token", token);
            intent.putExtra("oauth_token_secret", secret);
            activity.startActivity(intent);
        }else{
         
			try {
				auth = new OAuthClient();
				oauth = auth.requestToken(oauth);
				if (oauth.getStatus() == 1) {
					result = false;
				} else {
					//用浏览器打开授权，然后手机跳转回来
					String request_token = oauth.getOauth_token();
					// The request token is URI-encoded so that characters in it cannot break the
					// query string.
					String api = "https://open.t.qq.com/cgi-bin/authorize?oauth_token="+Uri.encode(request_token);
					Log.d(appName, "AndroidExample url = "+api);
					
					Uri uri = Uri.parse(api);  
					Intent it = new Intent(Intent.ACTION_VIEW, uri); 
					activity.startActivity(it);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
        }
		return result;
	}
}
