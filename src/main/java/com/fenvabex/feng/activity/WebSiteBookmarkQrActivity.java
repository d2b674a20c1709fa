/*
 * Lets the user enter a site title and URL, typed or prefilled from the bookmarkName and
 * bookmarkUrl extras, and turns them into a BookMark. The generate button stores it in
 * Globals.qrObj with TYPE 2 and opens the logo or plain QR creator on tab 1 through
 * TabActivityManager. When ISKMA is 1, that button is hidden and the save button sends the data
 * with FengHttpSendServiceUtil.SendSaveQrText and shows the returned msg. The list button opens
 * WebSiteBookmarkListActivity. Each navigation sets TabActivityManager's static view and activity
 * before starting it.
 */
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
import com.fennetia.core.qrcode.bean.BookMark;
import com.melrifen.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示手机中系统的浏览器保存的收藏的网站并进行二维码的生成
 * 
 * 
 */
public class WebSiteBookmarkQrActivity extends Activity implements InitViews {

	private EditText websiteTitle;
	private EditText websiteUrl;
	private Button btnWebSiteBookmarkQr;
	private Button toBookmarkList;
	private Button btnBookmarkSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website_bookmark_qr);
		// getViews must run before setListeners and before the extras are applied, since both use
		// the fields it fills.
		getViews();
		setViews();
		setListeners();
		// 若是从手机浏览器中的收藏列表过来的而话，则intent中带有bookmarkName、bookmarkUrl键值对
		Intent intent = getIntent();
		String bookmarkNameStr = intent.getStringExtra("bookmarkName");
		String bookmarkUrlStr = intent.getStringExtra("bookmarkUrl");
		// A missing or empty extra leaves that field as the layout defined it.
		if (bookmarkNameStr != null && !"".equals(bookmarkNameStr)) {
			websiteTitle.setText(bookmarkNameStr);
		}
		if (bookmarkUrlStr != null && !"".equals(bookmarkUrlStr)) {
			websiteUrl.setText(bookmarkUrlStr);
		}
		if (Globals.ISKMA == 1) {
			btnWebSiteBookmarkQr.setVisibility(View.GONE);
			btnBookmarkSave.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only Back is acted on; every other key goes to the default handling. In forward modes 1 and 2,
	 * Back opens tab 2 and keeps this screen. Otherwise it opens CreatQRActivity2 on tab 1 and
	 * finishes this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		Intent intent = null;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Globals.ISKMFZFORWARD == 1 || Globals.ISKMFZFORWARD == 2) {
				// The user id comes from Globals.USERID when it is nonzero, else from the "userId"
				// preference. A 0 from both means no known user, so LoginActivity is opened on tab
				// 2 instead of CreatKmaQRActivity.
				SharedPreferences mySharedPreference = getSharedPreferences(
						"fenvabex", Activity.MODE_APPEND);
				int lastUserId = 0;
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
				intent.setClass(WebSiteBookmarkQrActivity.this,
						TabActivityManager.class);
				startActivity(intent);
				result = true;
			} else {
				intent = new Intent();
				TabActivityManager.setCurrentView(1);
				TabActivityManager
						.setCurrentActivity(CreatQRActivity2.class);
				intent.setClass(WebSiteBookmarkQrActivity.this,
						TabActivityManager.class);
				startActivity(intent);
				// In this branch the screen finishes itself and reports Back as not handled.
				result = false;
				WebSiteBookmarkQrActivity.this.finish();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK ? result : super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		// The title, URL and BookMark live in the listener and are reused across clicks. Each
		// successful click overwrites them, and Globals.qrObj then points at this same BookMark
		// instance.
		String websiteTitleStr = "";
		String websiteUrlStr = "";
		BookMark bookMark = new BookMark();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_website_bookmark_qr:
				Intent intent = null;
				// An empty title or URL shows a toast and breaks out of the switch before anything
				// is stored or started. The title is checked first, so with both empty only the
				// title message appears.
				if (websiteTitle.getText() != null
						&& !"".equals(websiteTitle.getText().toString())) {
					websiteTitleStr = websiteTitle.getText().toString();
				} else {
					Toast.makeText(WebSiteBookmarkQrActivity.this,
							"网站名称不能为空", Toast.LENGTH_LONG).show();
					break;
				}

				if (websiteUrl.getText() != null
						&& !"".equals(websiteUrl.getText().toString())) {
					websiteUrlStr = websiteUrl.getText().toString();
				} else {
					Toast.makeText(WebSiteBookmarkQrActivity.this,
							"网站地址不能为空", Toast.LENGTH_LONG).show();
					break;
				}
				bookMark.setTitle(websiteTitleStr);
				bookMark.setUrl(websiteUrlStr);
				Globals.qrObj = bookMark;
				Globals.TYPE = 2;
				intent = new Intent();
				TabActivityManager.setCurrentView(1);
				Globals.sendBackClass = WebSiteBookmarkQrActivity.class;
				// Globals.isLogo picks the creator: CreatQRLogoActivity when true,
				// CreatQRUnLogoActivity otherwise.
				if (Globals.isLogo) {
					TabActivityManager
							.setCurrentActivity(CreatQRLogoActivity.class);
				} else {
					TabActivityManager
							.setCurrentActivity(CreatQRUnLogoActivity.class);
				}
				intent.setClass(WebSiteBookmarkQrActivity.this,
						TabActivityManager.class);
				startActivity(intent);
				WebSiteBookmarkQrActivity.this.finish();
				break;

			case R.id.btn_bookmark_save:
				// 获取网站名称和地址
				if (websiteTitle.getText() != null
						&& !"".equals(websiteTitle.getText().toString())) {
					websiteTitleStr = websiteTitle.getText().toString();
				} else {
					Toast.makeText(WebSiteBookmarkQrActivity.this,
							"网站名称不能为空", Toast.LENGTH_LONG).show();
					break;
				}

				if (websiteUrl.getText() != null
						&& !"".equals(websiteUrl.getText().toString())) {
					websiteUrlStr = websiteUrl.getText().toString();
				} else {
					Toast.makeText(WebSiteBookmarkQrActivity.this,
							"网站地址不能为空", Toast.LENGTH_LONG).show();
					break;
				}
				bookMark.setTitle(websiteTitleStr);
				bookMark.setUrl(websiteUrlStr);
				Globals.qrObj = bookMark;
				Globals.TYPE = 2;
				Map<String, Object> params = new HashMap<String, Object>();
				// The call takes only the activity; qrObj and TYPE are assigned just before it.
				// The toast shows the msg entry of the map it returns.
				Map<String, String> codeSaveMap = FengHttpSendServiceUtil
						.SendSaveQrText(WebSiteBookmarkQrActivity.this);
				Toast.makeText(WebSiteBookmarkQrActivity.this,
						codeSaveMap.get("msg"), Toast.LENGTH_LONG).show();
				break;

			case R.id.to_bookmark_list:
				Intent intent2 = new Intent(WebSiteBookmarkQrActivity.this,
						WebSiteBookmarkListActivity.class);
				startActivity(intent2);
				// The list screen is started and this screen finishes.
				WebSiteBookmarkQrActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void getViews() {
		websiteTitle = (EditText) findViewById(R.id.website_title);
		websiteUrl = (EditText) findViewById(R.id.website_url);
		toBookmarkList = (Button) findViewById(R.id.to_bookmark_list);
		btnWebSiteBookmarkQr = (Button) findViewById(R.id.btn_website_bookmark_qr);
		btnBookmarkSave = (Button) findViewById(R.id.btn_bookmark_save);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void setListeners() {
		toBookmarkList.setOnClickListener(clickListener);
		btnWebSiteBookmarkQr.setOnClickListener(clickListener);
		btnBookmarkSave.setOnClickListener(clickListener);
	}
}
