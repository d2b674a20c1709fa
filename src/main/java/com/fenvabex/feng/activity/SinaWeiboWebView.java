/*
 * Hosts the Sina Weibo login page in a WebView. onCreate configures the view and calls
 * toSinaWeibo, which runs doOauth when a network exists and the isLoginNow extra is false. doOauth
 * fetches a request token and loads its authorization URL. The request token is kept in the
 * OAuthConstant singleton, and the activity finishes on pause or on failure.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenvabex.feng.activity.util.NetUtil;
import com.fenvabex.feng.activity.weibo.sina.OAuthConstant;

import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.RequestToken;

public class SinaWeiboWebView extends Activity {

	/* 点击新浪微博到新浪微博登录得webview */
	private WebView sinaweiboWV;
	/* 是否点击“新浪微博”到登录还是登录之后得再次使用 */
	private boolean isLoginNow;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_webview);
		sinaweiboWV = (WebView)findViewById(R.id.sina_weibo_wv);
		
		/* 新浪微博登录扩大 */
		sinaweiboWV.getSettings().setSupportZoom(true);		
		/* 新浪微博登录显示 */
		sinaweiboWV.getSettings().setJavaScriptEnabled(true);		
		/* 新浪微博使用特效缩放 */
		sinaweiboWV.getSettings().setBuiltInZoomControls(true);		
		sinaweiboWV.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);		
		sinaweiboWV.getSettings().setAllowFileAccess(true);		
		sinaweiboWV.getSettings().setPluginsEnabled(true);		
		sinaweiboWV.getSettings().setSaveFormData(true);		
		sinaweiboWV.getSettings().setLoadsImagesAutomatically(true);
		// Initial scale is a percentage, so the page opens at 150%.
		sinaweiboWV.setInitialScale( 150 );
		intent = getIntent();
		// Defaults to true when the extra is absent; in that case no page is loaded and only a
		// waiting toast appears.
		isLoginNow = intent.getBooleanExtra("isLoginNow", true);
		toSinaWeibo(SinaWeiboWebView.this);
		
	}
	/* 新浪微博的登录 */
	public void toSinaWeibo(SinaWeiboWebView sinaWeiboWebView2) {
		// An empty network name from NetUtil is treated as no connection.
		if(!(NetUtil.getNetWork(SinaWeiboWebView.this).equals(""))){
			if(isLoginNow){
		    	Toast toast = Toast.makeText(SinaWeiboWebView.this, "正在处理，请稍后", Toast.LENGTH_LONG);
		    	toast.show();
		    }else{
		    	// isLoginNow now records whether the authorization page began loading.
		    	isLoginNow = doOauth();
		    	if(!isLoginNow){
		    		Toast toast = Toast.makeText(SinaWeiboWebView.this, "连接失败，请重试", Toast.LENGTH_LONG);
		        	toast.show();
					finish();
		    	}
		    }
		}else{
			Toast toast = Toast.makeText(SinaWeiboWebView.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG);
	    	toast.show();
			finish();
		}
	}
	/**
	 * 认证新浪微博
	 * @return boolean
	 */
	public boolean doOauth() {

		System.setProperty("weibo4j.oauth.consumerKey",
				Weibo.CONSUMER_KEY);
		System.setProperty("weibo4j.oauth.consumerSecret",
				Weibo.CONSUMER_SECRET);
		boolean isConnected = false;
		Weibo weibo = new Weibo();
		try {

			RequestToken requestToken = weibo
					.getOAuthRequestToken("sinaweibo4android://OAuthActivity");
			// Stored in the singleton rather than this activity, which finishes on pause.
			OAuthConstant.getInstance().setRequestToken(requestToken);
			sinaweiboWV
					.loadUrl(requestToken.getAuthenticationURL()
							+ "&display=mobile");
			// Reached only when no WeiboException was thrown; other exceptions propagate to the
			// caller.
			isConnected = true;
		} catch (WeiboException e) {
			e.printStackTrace();
		}		
		return isConnected;
	}
	protected void onPause() {
		super.onPause();
		// Leaving the screen for any reason, such as the callback starting another activity, ends
		// it, so it is never resumed.
		finish();
	}

}
