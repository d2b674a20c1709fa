/*
 * Offers ways to share a generated QR image whose path arrives as the "filePath" extra. The two
 * weibo buttons forward the path to their own share screens. The email and MMS buttons build send
 * intents with the file attached, choosing the MIME type from its extension, and report a share
 * statistic on a background thread when the network is up. onCreate loads a saved token pair, and
 * getToken exchanges a verifier for an access token and stores it. Every share path and cancel
 * finishes the activity.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fenvabex.feng.activity.util.HttpUtil;
import com.fenvabex.feng.activity.util.NetUtil;
import com.fenvabex.feng.activity.util.PhotoUtil;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;
import com.fenvabex.feng.activity.weibo.qq.QqOauth;
import com.fenvabex.feng.activity.weibo.qq.TokenStore;
import com.fennetia.core.util.PseudoBase64;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.OAuthClient;

import java.io.File;

/**
 *  分享
 */


public class DecodeShareActivity extends Activity {
	public static final String SHARETITLE = "一蜂一世界，等你来疯！";
	public static final String SHARECONTENT = "我正在使用蜂子生成二维码，无论文字、链接、图片、视频都可以变成二维码哟，快制作一个属于你的二维码分享给你的好友，一起来疯吧。蜂子客户端下载地址http://www.qrshare.example/download.html";
	/**
	 * Replaced by the shared QqOauth instance in getToken, so setToken writes to whichever
	 * instance is current.
	 */
	private OAuth oauth = null;			// oauth认证
	private OAuthClient auth=null;
	private String filePath;
	private String clientIp;
	public SharedPreferencesUtil sharedPreferencesUtil;
	public PhotoUtil phoneutil;
	public String smsInfo = "";
	public String emailInfo = "";
	public String oauth_token = "";
	public String oauth_token_secret = "";
	public String[] oauth_token_array;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decode_share);
		sharedPreferencesUtil = new SharedPreferencesUtil(this);

		oauth = new OAuth();
		filePath = getIntent().getStringExtra("filePath");
		// The fetched array must hold at least two entries: index 0 is the token and index 1 is
		// the secret.
		oauth_token_array = TokenStore.fetch(this);
		oauth_token = oauth_token_array[0];// 获取已保存的QQ登录token
		oauth_token_secret=oauth_token_array[1];
		
    }
	
	
	public void toSina(View view){
		Intent intent=new Intent(this,SinaShare.class);
		// Forwarded under the lowercase key "filepath", not the "filePath" key this activity read.
		intent.putExtra("filepath", filePath);
		startActivity(intent);
		finish();
	}
	
	
	
	public void toTX(View view){
		Intent intent=new Intent(DecodeShareActivity.this,QQshare.class);
		intent.putExtra("filepath", filePath);
		startActivity(intent);
		finish();
	}
	// 邮件
	public void toEmail(View view){
		
		Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_SUBJECT, SHARETITLE);		// 邮件主题
        email.putExtra(Intent.EXTRA_TEXT, SHARECONTENT);		// 邮件正文
        // filePath must be non-null here, because new File(null) throws NullPointerException.
        File file = new File(filePath);
        if (file!=null) {
        	Uri uri = Uri.fromFile(file);
        	email.putExtra(Intent.EXTRA_STREAM,  uri );
			// The type comes from the extension: "a.png" gives image/png, "a.jpg" gives
			// image/jpeg, and anything else, such as "a.jpeg", gives application/octet-stream.
			if(file.getName().endsWith(".png")){				// 添加附件
				
				email.setType("image/png");
			}else if(file.getName().endsWith(".jpg")){
				
				 email.setType("image/jpeg");
			}else{
				 email.setType("application/octet-stream");
			}
		}
        if(NetUtil.checkNet(this)){// 上报分享统计
        	phoneutil = new PhotoUtil(this); 
        	// The same report call serves both channels: t=1 here and t=0 in toMms. The a value is
        	// the PseudoBase64 encoding of the IMEI and version joined by "&".
        	String human = "t=" + 1 + "&a="
					+ PseudoBase64.encode(phoneutil.getImei() +"&"+phoneutil.getVersion());
        	emailInfo = human;
        	// The network report runs off the main thread, and its exceptions are swallowed, so a
        	// failed report never blocks the share.
        	new Thread(){
    		public void run() {
    			try {
    				HttpUtil.sendSmsAndEmailShare(emailInfo);
    			} catch (Exception e) {
    				
    			}
    		}
    	}.start();
        }
        // The chooser opens without waiting for the report thread.
        startActivity(Intent.createChooser(email, "选择邮件工具"));
    	finish();
	}
	// 短信
	public void toMms(View view){
		
			try {
				String user = Build.MANUFACTURER;
				// The manufacturer test uses contains, which is case-sensitive. A null or blank
				// manufacturer falls through to the last branch.
				if (user != null &&user.trim().length()> 0&& user.contains("HTC")) {
					
					// This branch uses a custom action and starts it directly, with no chooser,
					// unlike the other two branches.
					Intent it = new Intent("android.intent.action.SEND_MSG");
			        it.putExtra("subject", SHARETITLE);
			        it.putExtra("sms_body", SHARECONTENT);
			        File localFile = new File(filePath);
			        
			        if (localFile != null) {
			        	
			        	if(localFile.getName().endsWith(".png")){				// 添加附件
							
							it.setType("image/png");
						}else if(localFile.getName().endsWith(".jpg")){
							
							 it.setType("image/jpeg");
						}else{
							 it.setType("application/octet-stream");
						}
			        	
			        	it.putExtra("android.intent.extra.STREAM",
								Uri.fromFile(localFile));			     	
					}        
				        
			        startActivity(it);	        
					
				} else if(user != null &&user.trim().length()> 0&& user.contains("Sony")){
					// This branch uses the standard EXTRA_SUBJECT and EXTRA_TEXT keys. The other
					// two branches use "subject" and "sms_body".
					Intent intent = new Intent("android.intent.action.SEND", Uri.parse("mmsto:"));
					intent.putExtra(Intent.EXTRA_SUBJECT, SHARETITLE);
					intent.putExtra(Intent.EXTRA_TEXT, SHARECONTENT);
					File localFile = new File(filePath);
					if (localFile != null) {
						intent.putExtra("android.intent.extra.STREAM",
								Uri.fromFile(localFile));
						if (localFile.getName().endsWith(".png")) {
							intent.setType("image/png");
						} else if(localFile.getName().endsWith(".jpg")){
							
							 intent.setType("image/jpeg");
						} else {
							intent.setType("application/octet-stream");
						}
					}
					this.startActivity(Intent.createChooser(intent, "MMS:"));
				}else {
					/***
					 * The other device.
					 */
					Intent intent = new Intent("android.intent.action.SEND",
							Uri.parse("mmsto:"));
					intent.putExtra("subject", SHARETITLE);
					intent.putExtra("sms_body", SHARECONTENT);
					File localFile = new File(filePath);
					if (localFile != null) {
						intent.putExtra("android.intent.extra.STREAM",
								Uri.fromFile(localFile));
						if (localFile.getName().endsWith(".png")) {
							intent.setType("image/png");
						} else if(localFile.getName().endsWith(".jpg")){
							
							 intent.setType("image/jpeg");
						} else {   
							intent.setType("application/octet-stream");
						}
					}
					this.startActivity(Intent.createChooser(intent, "MMS:"));
				}
				// The report runs only after a send intent has started without throwing.
				if(NetUtil.checkNet(this)){// 上报分享统计
		        	phoneutil = new PhotoUtil(this); 
		        	String human = "t=" + 0 + "&a="
							+ PseudoBase64.encode(phoneutil.getImei() +"&"+phoneutil.getVersion());
		        	smsInfo = human;
		        	new Thread(){
		    		public void run() {
		    			try {
		    				HttpUtil.sendSmsAndEmailShare(smsInfo);
		    			} catch (Exception e) {
		    				
		    			}
		    		}
		    	}.start();
		        }
		        finish();
			} catch (Exception e) {
				// Any exception from the branches above, such as no activity matching the action,
				// is logged, and the screen still closes.
				e.printStackTrace();
				finish();
			}
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void toCancel(View view){
		
		finish();			//结束了Activity
		
	}
	public void getToken(String oauth_verifier,String oauth_token){
	// Relies on QqOauth's static oauth and client being set up before this call, or the setters
	// below fail on null.
	oauth=QqOauth.oauth;
	auth=QqOauth.auth;
	    oauth.setOauth_verifier(oauth_verifier);
	    oauth.setOauth_token(oauth_token);
	    clientIp=Configuration.wifiIp;	
		try {
			// If accessToken throws, nothing is stored.
			oauth = auth.accessToken(oauth);
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here leaves the stored token unchanged.
			return;
		}
	
		if(oauth.getStatus()!=2){
			Log.d("qqweibo4android", "OAuthActivity access token received");
			// The returned OAuth is persisted through TokenStore, the same store onCreate fetches
			// from.
			TokenStore.store(this, oauth);
		}
		
	}
	/**
	 * Writes onto the current oauth object: the one built in onCreate, or the shared one once
	 * getToken has run.
	 */
	public void setToken(String oauth_token,String oauth_token_secret){
		oauth.setOauth_token(oauth_token);
		oauth.setOauth_token_secret(oauth_token_secret);
	}

}
