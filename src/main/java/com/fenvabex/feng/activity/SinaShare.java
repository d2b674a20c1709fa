/*
 * Posts a text-and-image status to Sina Weibo. onCreate fills the editor and preview from Intent
 * extras, and the commit button calls commit, which loads the saved OAuth token into the
 * OAuthConstant singleton and uploads through weibo4android. When the upload returns, a background
 * thread reports the share to the app's server if the network is up, the screen finishes and a
 * toast gives the outcome.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvabex.feng.activity.util.HttpUtil;
import com.fenvabex.feng.activity.util.NetUtil;
import com.fenvabex.feng.activity.util.PhotoUtil;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;
import com.fenvabex.feng.activity.weibo.sina.OAuthConstant;
import com.fenvabex.feng.json.JSONObject;
import com.fennetia.core.util.PseudoBase64;

import java.io.File;

import weibo4android.Status;
import weibo4android.Weibo;
import weibo4android.http.AccessToken;

public class SinaShare extends Activity  {
	public Context context;
	public EditText sina_contentEt;// 新浪微博的分享内容
	public Button commitBtn;
	public String sina_content = null;
	public String filepath = null;
	public Intent intent;
	private ImageView shareimg;
	private Bitmap bitmap;
	public SharedPreferencesUtil sharedPreferencesUtil;
	public PhotoUtil phoneutil;
	/**
	 * Query for the share report; built in commit before the thread that reads it starts.
	 */
	public String weiboInfo = "";	
	/**
	 * Default text; onCreate may replace it with the extras.
	 */
	public String SHARECONTENT = "我正在使用@示例应用 生成二维码，无论文字、链接、图片、视频都可以变成二维码哟，快制作一个属于你的二维码分享给你的好友，一起来疯吧。@示例应用 客户端下载地址http://www.app-host.example/download.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sinashare);
		// The application context lets the toasts in commit outlive this activity's finish().
		context = getApplicationContext();
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		sina_contentEt = (EditText) findViewById(R.id.sina_weibo_content);// 新浪微博的分享内容
		commitBtn = (Button) findViewById(R.id.commitBtn);
		shareimg = (ImageView)findViewById(R.id.sina_weibo_image);
		sina_contentEt.setText(SHARECONTENT);
		intent = getIntent();
		// getExtras() must be non-null; filepath is both the preview source and the file that
		// commit uploads.
		filepath = intent.getExtras().getString("filepath");
		bitmap = BitmapFactory.decodeFile(filepath);
		shareimg.setImageBitmap(bitmap);
		String content = intent.getExtras().getString("content");
		String shareContent = intent.getExtras().getString("shareContent");
		if(shareContent!=null && !shareContent.equals("")){
			// Text over 140 characters keeps its first 120 plus a suffix: a 200-character text
			// becomes 120 characters and the suffix, while exactly 140 is kept whole.
			if(shareContent.length()>140){
				shareContent = shareContent.substring(0,120)+"...来自于示例客户端";
			}
			SHARECONTENT = shareContent;
		}		
		// A non-empty "content" extra wins over shareContent, since it is applied last.
		if(content!=null && !content.equals("")){
			SHARECONTENT = content;
		}
		sina_contentEt.setText(SHARECONTENT);
		commitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				commit();
			}
		});
	}

	/**
	 * 提交新浪微博分享
	 */
	public void commit() {
		sina_content = sina_contentEt.getText().toString();
		
		String[] sina_oauth_token_array = sharedPreferencesUtil
				.getSinaAccessToken();
		// Index 0 holds the token and index 1 the secret.
		String sina_oauth_token = sina_oauth_token_array[0];
		String sina_oauth_token_secret = sina_oauth_token_array[1];

		// Only a non-empty pair replaces the singleton's token; otherwise any token it already
		// holds is used.
		if ((sina_oauth_token != null && sina_oauth_token_secret != null)
				&& (!"".equals(sina_oauth_token))
				&& (!"".equals(sina_oauth_token_secret))) {
			AccessToken accessToken = new AccessToken(
					sina_oauth_token, sina_oauth_token_secret);
			OAuthConstant.getInstance().setAccessToken(accessToken);
		}
		if ((OAuthConstant.getInstance().getAccessToken()) != null) {	
			// The consumer key and secret are set as system properties before the Weibo client is
			// taken from the singleton.
			System.setProperty("weibo4j.oauth.consumerKey",
					Weibo.CONSUMER_KEY);
			System.setProperty("weibo4j.oauth.consumerSecret",
					Weibo.CONSUMER_SECRET);		
			Weibo weibo = OAuthConstant.getInstance().getWeibo();
			weibo.setToken(OAuthConstant.getInstance().getToken(), OAuthConstant.getInstance().getTokenSecret());
			try{
				Status statusTemp = weibo.uploadStatus(sina_content, new File(filepath));
				if(NetUtil.checkNet(this)){
					phoneutil = new PhotoUtil(SinaShare.this);
					// The a parameter is the PseudoBase64 encoding of "imei&version"; imei 123 and
					// version 2.0 give the encoding of "123&2.0".
					weiboInfo = "t=0&a="+PseudoBase64.encode(phoneutil.getImei()+"&"+phoneutil.getVersion());
					new Thread(){
						public void run() {
							try {
								// Report failures are ignored and do not change the share result.
								HttpUtil.sendWeiboShare(weiboInfo);
							} catch (Exception e) {			
							}
						}
					}.start();
				}
				// The screen closes before the result toast; the application context keeps the
				// toast visible.
				finish();
				JSONObject sinaweibo = null;
				sinaweibo = new JSONObject(statusTemp);
				String resultCode = sinaweibo.getString("error_code");
				// A non-blank error_code in the returned status means the server rejected the
				// post.
				if (resultCode != null && resultCode.trim().length() > 0) {
					Toast.makeText(context, "服务器内部错误 ,新浪微博分享失败!",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "新浪微博分享成功!",
							Toast.LENGTH_SHORT).show();				
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
				Toast.makeText(context, "服务器内部错误 ,新浪微博分享失败!",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// No stored or in-memory token exists, so the user is told to authorize first.
			Toast.makeText(context, "请先到\"更多\"模块中获取新浪微博授权!",
					Toast.LENGTH_LONG).show();
		}
	}
}
