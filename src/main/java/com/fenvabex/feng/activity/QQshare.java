/*
 * Previews an image file with an editable message and posts both to Tencent Weibo using a stored
 * OAuth token pair. onCreate reads the image path and optional text from the launching intent and
 * loads the token pair. The button calls commit, which copies the pair into the OAuth object
 * through setToken and uploads the post. It then starts a background usage report, closes the
 * activity and reports the result in a toast.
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
import com.fenvabex.feng.activity.weibo.qq.TokenStore;
import com.fenvabex.feng.json.JSONObject;
import com.fennetia.core.util.PseudoBase64;
import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;

public class QQshare extends Activity {

	private Context context;
	private EditText sina_contentEt;
	/**
	 * Default message, kept when the intent carries neither a shareContent nor a content extra.
	 */
	private String SHARECONTENT = "我正在使用@示例工作室 生成二维码，无论文字、链接、图片、视频都可以变成二维码哟，快制作一个属于你的二维码分享给你的好友，一起来疯吧。@示例工作室 客户端下载地址http://www.demo-app.example/download.html";
	private String sina_content = null;
	private Button commitBtn;
	private ImageView shareimg;
	private Intent intent;
	private String filepath = null;
	/**
	 * Filled from TokenStore.fetch in onCreate: index 0 holds the token and index 1 the secret,
	 * and commit treats a null in either as not yet authorised.
	 */
	private String oauth_token_array[] = null;
	private String oauth_token = "";
	private String oauth_token_secret = "";

	private OAuth oauth;
	private String clientIp;

	private PhotoUtil phoneutil;
	private String weiboInfo = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sinashare);

		context = this.getApplicationContext();
		sina_contentEt = (EditText) findViewById(R.id.sina_weibo_content);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		shareimg = (ImageView) findViewById(R.id.sina_weibo_image);

		intent = getIntent();
		// The launching intent must carry extras with a filepath, because the same path is decoded
		// here for the preview and uploaded later in commit.
		filepath = intent.getExtras().getString("filepath");
		Bitmap bitmap = BitmapFactory.decodeFile(filepath);
		shareimg.setImageBitmap(bitmap);

		oauth_token_array = TokenStore.fetch(this);
		oauth_token = oauth_token_array[0];
		oauth_token_secret = oauth_token_array[1];
		oauth = new OAuth();

		String content = intent.getExtras().getString("content");
		String shareContent = intent.getExtras().getString("shareContent");
		if (shareContent != null && !shareContent.equals("")) {
			// Text over 140 characters is cut to its first 120 and given a fixed suffix, so a
			// 150-character text becomes 120 characters plus the suffix.
			if (shareContent.length() > 140)
				shareContent = shareContent.substring(0, 120) + "...来自于示例客户端";
			SHARECONTENT = shareContent;
		}
		// A non-empty content extra is checked last, so it wins over shareContent.
		if (content != null && !content.equals("")) {
			SHARECONTENT = content;
		}

		sina_contentEt.setText(SHARECONTENT);

		commitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				commit();
			}
		});
	}

	public void commit() {
		sina_content = sina_contentEt.getText().toString();
		if (oauth_token != null && oauth_token_secret != null) {

			setToken(oauth_token, oauth_token_secret);
			T_API tapi = new T_API();

			try {
				String s = tapi.add_pic(oauth, "json", sina_content, clientIp,
						filepath);
				if (NetUtil.checkNet(this)) {
					phoneutil = new PhotoUtil(this);
					// The report joins the IMEI and app version with an ampersand and encodes them
					// with PseudoBase64. It is sent off the UI thread, and any failure is ignored,
					// so it cannot change the share outcome.
					weiboInfo = "t=1&a="
							+ PseudoBase64.encode(phoneutil.getImei() + "&"
									+ phoneutil.getVersion());
					new Thread() {
						public void run() {
							try {
								HttpUtil.sendWeiboShare(weiboInfo);
							} catch (Exception e) {
							}
						}
					}.start();
				}
				finish();
				JSONObject sinaUser = new JSONObject(s);
				String resultCode = sinaUser.getString("ret");

				if (resultCode == null || resultCode.trim().length() < 0) {
					Toast.makeText(context, "服务器内部错误 ,腾讯微博分享失败!",
							Toast.LENGTH_SHORT).show();
				} else {
					int result = Integer.parseInt(resultCode);

					// Only a ret of 0 counts as success. The toasts use the application context
					// captured in onCreate, so they still show after finish().
					if (result == 0) {
						Toast.makeText(context, "腾讯微博分享成功!",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "服务器内部错误 ,腾讯微博分享失败!",
								Toast.LENGTH_SHORT).show();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				finish();
				Toast.makeText(context, "服务器内部错误 ,腾讯微博分享失败!",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "请先到\"更多\"模块中获取腾讯微博授权!",
					Toast.LENGTH_LONG).show();
		}

	}

	public void setToken(String token, String tokenSecret) {
		oauth.setOauth_token(token);
		oauth.setOauth_token_secret(tokenSecret);
	}
}
