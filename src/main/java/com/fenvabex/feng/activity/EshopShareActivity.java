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
 * Forwards a product share to Sina, QQ, email or MMS. Each share action starts the next screen and
 * then finishes this one, so the user does not come back here.
 */
public class EshopShareActivity extends Activity {
	
	private String filePath =  "http://www.google.cn/landing/cnexp/google-search.png";
	
	public  String smsInfo = "";
	
	public String emailInfo = "";

	public String shareContent = "我正在使用蜂子生成二维码，无论文字、链接、图片、视频都可以变成二维码哟，快制作一个属于你的二维码分享给你的好友，一起来疯吧。蜂子客户端下载地址http://www.app-download.example/download.html";
	
	public String shareTitle = "一蜂一世界，等你来疯！";
	
	public SharedPreferencesUtil sharedPreferencesUtil;
	
	public String[] oauth_token_array;
	
	public String oauth_token ="";
	
	public String oauth_token_secret ="";
	
	private OAuth oauth;
	
	private OAuthClient auth;
	
	private String clientIp;
	public PhotoUtil phoneutil;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.decode_share);
        sharedPreferencesUtil = new SharedPreferencesUtil(this);
        
        oauth = new OAuth();
        
        Intent intent = getIntent();
        
        
        // The extras sent by EshopinfoActivity replace the field defaults. An absent extra leaves
        // the field null, and Java concatenation then turns a null productContent into the text
        // "null" followed by the suffix.
        filePath = intent.getStringExtra("productPicurl");
        shareContent = intent.getStringExtra("productContent");
        shareTitle = intent.getStringExtra("productTitle");
        shareContent = shareContent +" 来自于蜂子客户端。";
        // The stored token array is read by index, so it must hold at least two entries: the token
        // first, then the secret.
        oauth_token_array = TokenStore.fetch(this);
		oauth_token = oauth_token_array[0];
		oauth_token_secret = oauth_token_array[1];
	}
	
	public void toSina(View v){
		Intent intent = new Intent(this,SinaShare.class);
		intent.putExtra("filepath", filePath);
		
		// Sina and QQ both get the title and content joined by one space in a single
		// "shareContent" extra.
		intent.putExtra("shareContent", shareTitle +" "+shareContent);
		startActivity(intent);
		finish();
	}
	
	public void toTX(View v){
		Intent intent = new Intent(this,QQshare.class);
		intent.putExtra("filepath", filePath);
		intent.putExtra("shareContent", shareTitle +" "+shareContent);
		startActivity(intent);
		finish();
	}
	
	public void toEmail(View v){
		final Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		email.putExtra(Intent.EXTRA_TEXT, shareContent);
		
		
		
		// new File never yields null, so both branches below always run. The MIME type comes only
		// from the name suffix: ".png" gives image/png, ".jpg" gives image/jpeg, and anything else
		// gives application/octet-stream.
		File file = new File(filePath);
		if(file != null){
                email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
		if(file != null){
			if(file.getName().endsWith(".png")){
				email.setType("image/png");
			}else if(file.getName().endsWith(".jpg")){
				email.setType("image/jpeg");
			}else{
				email.setType("application/octet-stream");
			}
		}
		
		// The share is reported only when a network is available, on a background thread whose
		// errors are ignored, so the chooser opens either way. "t=1" marks an email share and
		// "t=0" marks an SMS share; "a" carries the encoded "imei&version".
		if(NetUtil.checkNet(EshopShareActivity.this)){
			 phoneutil = new PhotoUtil(EshopShareActivity.this);
		     emailInfo = "t=1&a="+PseudoBase64.encode(phoneutil.getImei()+"&"+phoneutil.getVersion());
		     new Thread(){ 
				public void run(){
					
					try{
						HttpUtil.sendSmsAndEmailShare(emailInfo);
						
					}catch(Exception  e){
					}
				}
		    }.start();
		}  
		
        startActivity(Intent.createChooser(email, "选择邮件工具"));
		
		
		finish();
	}
	
	public void toMms(View v)  {
		try {

            String devicesBrand = Build.MANUFACTURER;
			
           // The manufacturer check is case-sensitive. HTC gets the SEND_MSG action with
           // "subject"/"sms_body", Sony gets the standard EXTRA_SUBJECT/EXTRA_TEXT, and every
           // other brand gets ACTION_SEND with "subject"/"sms_body".
           if(devicesBrand !=null && devicesBrand.trim().length() >0 && devicesBrand.contains("HTC")){
        	   Intent it = new Intent("android.intent.action.SEND_MSG");  
               it.putExtra("subject",  shareTitle);  
               it.putExtra("sms_body", shareContent);  
               File file = new File(filePath);
        		
        		if(file != null){
        			if(file.getName().endsWith(".png")){
        				it.setType("image/png");
        			}else if(file.getName().endsWith(".jpg")){
        				it.setType("image/jpeg");
        			}else{
        				it.setType("application/octet-stream");
        			}
        			it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        		} 
        		startActivity(it);  
           }else if(devicesBrand !=null && devicesBrand.trim().length() >0 && devicesBrand.contains("Sony")){
        	   // setType below clears the "mmsto:" data set here, so the chooser matches on the
        	   // MIME type.
        	   Intent intent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse("mmsto:")); 
        	   intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        	   intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        	   File file = new File(filePath);
	   			if(file != null){
	               intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	               if(file.getName().endsWith(".png")){
	   				intent.setType("image/png");
	   				}else if(file.getName().endsWith(".jpg")){
	   					intent.setType("image/jpeg");
	   				}else{
	   					intent.setType("application/octet-stream");
	   				}
	   			}    
        		
        		startActivity(Intent.createChooser(intent,  "MMS:"));
           }else{
        	    Intent intent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse("mmsto:")); 
     			intent.putExtra("subject",shareTitle);
     			intent.putExtra("sms_body",  shareContent);
     			File file = new File(filePath);
     			if(file != null){
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
     				if(file.getName().endsWith(".png")){
     					intent.setType("image/png");
     				}else if(file.getName().endsWith(".jpg")){
     					intent.setType("image/jpeg");
     				}else{
     					intent.setType("application/octet-stream");
     				}
     			}
     			startActivity(Intent.createChooser(intent, "MMS:"));
           }
            
          
           
            
			// The report is sent after the MMS screen has been launched, and it uses the same
			// format as the email report.
			if(NetUtil.checkNet(EshopShareActivity.this)){
				 phoneutil = new PhotoUtil(EshopShareActivity.this);
			     smsInfo = "t=0&a="+PseudoBase64.encode(phoneutil.getImei()+"&"+phoneutil.getVersion());
			     new Thread(){ 

						public void run(){
							
							try{
								HttpUtil.sendSmsAndEmailShare(smsInfo);
								
							}catch(Exception  e){

							}
						}
					}.start();
			}
			
			finish();
        } catch (Exception e) {
                e.printStackTrace();
                finish();
        }
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	
	public void toCancel(View v){
		finish();
	}
	
	/**
	 * Swaps the verifier for an access token using the objects shared through QqOauth. If
	 * accessToken throws, nothing is stored. Tokens
	 * are stored only when the status is not 2.
	 */
	public void getToken(String oauth_verifier, String oauth_token){
		
		oauth = QqOauth.oauth;
		auth = QqOauth.auth;
		oauth.setOauth_verifier(oauth_verifier);
		oauth.setOauth_token(oauth_token);
		clientIp = Configuration.wifiIp;
		
		
		
		try {
			oauth = auth.accessToken(oauth);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (oauth.getStatus() != 2) {

			Log.d("qqweibo4android","OAuthActivity Oauth_token received");
			Log.d("qqweibo4android","OAuthActivity Oauth_token_secret received");
			TokenStore.store(EshopShareActivity.this, oauth);
			
		}
		
	
	}
	
	/**
	 * Changes only the in-memory oauth object; TokenStore is left untouched.
	 */
	public  void setToken(String oauth_token,String oauth_token_secret){
		oauth.setOauth_token(oauth_token);
		oauth.setOauth_token_secret(oauth_token_secret);
	}
}
