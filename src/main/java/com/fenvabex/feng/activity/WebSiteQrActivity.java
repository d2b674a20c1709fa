package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.util.FengHttpSendServiceUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.Url;
import com.melrifen.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 网址生成二维码
 * 
 * 
 */
public class WebSiteQrActivity extends Activity implements InitViews {

	private EditText webSiteUrl;
	private Button btnWebSiteQr;
	private Button btnWenSiteSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website_qr);
		getViews();
		setViews();
		setListeners();
		// Set after getViews, because the listener reads webSiteUrl.
		webSiteUrl.setOnFocusChangeListener(new webSiteUrlNameFocusListener());
		if (Globals.ISKMA == 1) {
			btnWebSiteQr.setVisibility(View.GONE);
			btnWenSiteSave.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only Back is acted on, and every other key goes to the default handling. In forward modes 1 and 2,
	 * Back opens tab 2 without finishing. Otherwise it opens CreatQRActivity2 on tab 1, reports
	 * Back as not handled and finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		Intent intent = null;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Globals.ISKMFZFORWARD == 1 || Globals.ISKMFZFORWARD == 2) {
				SharedPreferences mySharedPreference = getSharedPreferences(
						"fenvabex", Activity.MODE_APPEND);
				int lastUserId = 0;
				// A nonzero Globals.USERID wins over the "userId" preference. If both give 0, tab
				// 2 opens LoginActivity rather than CreatKmaQRActivity.
				if (Globals.USERID != 0) {
					lastUserId = Globals.USERID;
				} else {
					lastUserId = mySharedPreference.getInt("userId", 0);
				}
				intent = new Intent();
				TabActivityManager.setCurrentView(2);
				if (lastUserId != 0) {
					TabActivityManager.setCurrentActivity(CreatKmaQRActivity.class);
				} else {
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}
				intent.setClass(WebSiteQrActivity.this,
						TabActivityManager.class);
				startActivity(intent);
				result = true;
			} else {
				intent = new Intent();
				TabActivityManager.setCurrentView(1);
				TabActivityManager
						.setCurrentActivity(CreatQRActivity2.class);
				intent.setClass(WebSiteQrActivity.this,
						TabActivityManager.class);
				startActivity(intent);
				result = false;
				WebSiteQrActivity.this.finish();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK ? result : super.onKeyDown(keyCode, event);
	}

	class webSiteUrlNameFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Fills in the scheme only when the empty field gains focus.
			if (hasFocus && webSiteUrl.getText().length() == 0) {
				webSiteUrl.setText("http://");
			}
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		// One Url instance is reused across clicks. Each accepted click overwrites its content,
		// and Globals.qrObj points at it.
		String webSiteUrlStr = "";
		Url url = new Url();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_website_qr:
				// Empty input shows a toast and leaves Globals untouched. A non-empty value fills
				// the shared Url, TYPE and qrObj before the creator is chosen.
				if (webSiteUrl.getText() != null
						&& !"".equals(webSiteUrl.getText().toString())) {
					webSiteUrlStr = webSiteUrl.getText().toString();
					url.setContent(webSiteUrlStr);
					Globals.TYPE = 1;
					Globals.qrObj = url;
					Intent intent = new Intent();
					TabActivityManager.setCurrentView(1);
					Globals.sendBackClass = WebSiteQrActivity.class;
					// Globals.isLogo selects CreatQRLogoActivity when true, CreatQRUnLogoActivity
					// otherwise.
					if (Globals.isLogo) {
						TabActivityManager
								.setCurrentActivity(CreatQRLogoActivity.class);
					} else {
						TabActivityManager
								.setCurrentActivity(CreatQRUnLogoActivity.class);
					}
					intent.setClass(WebSiteQrActivity.this,
							TabActivityManager.class);
					startActivity(intent);
					WebSiteQrActivity.this.finish();
				} else {
					Toast.makeText(WebSiteQrActivity.this, "网站地址不能为空",
							Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.btn_website_save:
				if (webSiteUrl.getText() != null
						&& !"".equals(webSiteUrl.getText().toString())) {
					webSiteUrlStr = webSiteUrl.getText().toString();
					url.setContent(webSiteUrlStr);
					Globals.TYPE = 1;
					Globals.qrObj = url;
					Map<String, Object> params = new HashMap<String, Object>();
					// Only the activity is passed; qrObj and TYPE are set just before the call.
					// The toast shows the returned map's msg entry.
					Map<String, String> codeSaveMap = FengHttpSendServiceUtil
							.SendSaveQrText(WebSiteQrActivity.this);
					Toast.makeText(WebSiteQrActivity.this,
							codeSaveMap.get("msg"), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(WebSiteQrActivity.this, "网站地址不能为空",
							Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void getViews() {
		webSiteUrl = (EditText) findViewById(R.id.website_url_name);
		btnWebSiteQr = (Button) findViewById(R.id.btn_website_qr);
		btnWenSiteSave = (Button) findViewById(R.id.btn_website_save);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void setListeners() {
		btnWebSiteQr.setOnClickListener(clickListener);
		btnWenSiteSave.setOnClickListener(clickListener);
	}
}
