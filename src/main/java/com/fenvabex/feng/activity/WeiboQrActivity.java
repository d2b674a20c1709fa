/*
 * Collects a Weibo name and address, requires both to be non-empty, and then either opens the QR
 * creation screen or saves the entry through FengHttpSendServiceUtil. The entry travels through
 * static Globals fields (TYPE, qrObj, sendBackClass) rather than intent extras. Navigation sets
 * TabActivityManager's static current view and activity before starting TabActivityManager itself.
 * Globals.ISKMA equal to 1 swaps the create button for the save button, and the back key picks its
 * target from Globals.ISKMFZFORWARD and the stored user id.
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
import com.fennetia.core.qrcode.bean.Weibo;
import com.melrifen.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成微博二维码
 */
public class WeiboQrActivity extends Activity implements InitViews {

	private EditText weiboTitle;

	private EditText weiboUrlAddress;

	private Button btnWeiboQr;
	// 保存
	private Button btnWeiboQrSave;

	/**
	 * One listener serves both buttons and switches on the view id. Its Weibo object is created
	 * once and reused, so every valid click overwrites the same instance that Globals.qrObj may
	 * still reference.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		String weiboTitleStr = "";
		String weiboUrlAddressStr = "";

		Weibo weibo = new Weibo();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_weibo_qr:
				// The name is checked before the address, so when both are empty only the name
				// toast appears and nothing else happens.
				if (weiboTitle.getText() == null
						|| "".equals(weiboTitle.getText().toString())) {
					Toast.makeText(WeiboQrActivity.this, "微博名称不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					weiboTitleStr = weiboTitle.getText().toString();
					if (weiboUrlAddress.getText() == null
							|| "".equals(weiboUrlAddress.getText().toString())) {
						Toast.makeText(WeiboQrActivity.this, "微博地址不能为空",
								Toast.LENGTH_LONG).show();
					} else {
						weiboUrlAddressStr = weiboUrlAddress.getText()
								.toString();
						weibo.setTitle(weiboTitleStr);
						weibo.setUrl(weiboUrlAddressStr);

						// Globals is filled before TabActivityManager is told which view and
						// activity to show. Globals.isLogo chooses between the logo and no-logo
						// creation screens, and sendBackClass is set to this class.
						Globals.TYPE = 4;
						Globals.qrObj = weibo;
						Intent intent = new Intent();
						TabActivityManager.setCurrentView(1);
						Globals.sendBackClass = WeiboQrActivity.class;
						if (Globals.isLogo) {
							TabActivityManager
									.setCurrentActivity(CreatQRLogoActivity.class);
						} else {
							TabActivityManager
									.setCurrentActivity(CreatQRUnLogoActivity.class);
						}
						intent.setClass(WeiboQrActivity.this,
								TabActivityManager.class);
						startActivity(intent);
						WeiboQrActivity.this.finish();
					}
				}
				break;
			case R.id.btn_weibo_save:
				if (weiboTitle.getText() == null
						|| "".equals(weiboTitle.getText().toString())) {
					Toast.makeText(WeiboQrActivity.this, "微博名称不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					weiboTitleStr = weiboTitle.getText().toString();
					if (weiboUrlAddress.getText() == null
							|| "".equals(weiboUrlAddress.getText().toString())) {
						Toast.makeText(WeiboQrActivity.this, "微博地址不能为空",
								Toast.LENGTH_LONG).show();
					} else {
						weiboUrlAddressStr = weiboUrlAddress.getText()
								.toString();
						weibo.setTitle(weiboTitleStr);
						weibo.setUrl(weiboUrlAddressStr);

						Globals.TYPE = 4;
						Globals.qrObj = weibo;

						Map<String, String> hm = new HashMap<String, String>();
						// SendSaveQrText receives only the activity, so TYPE and qrObj are set
						// just above before it runs. The "msg" entry of the returned map is shown
						// as a toast, and this screen stays open.
						hm = FengHttpSendServiceUtil
								.SendSaveQrText(WeiboQrActivity.this);
						Toast.makeText(WeiboQrActivity.this, hm.get("msg"),
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_qr);
		getViews();
		setViews();
		setListeners();

		// With ISKMA at 1 only the save button is shown; otherwise the layout's own visibility
		// applies.
		if (Globals.ISKMA == 1) {
			btnWeiboQr.setVisibility(View.GONE);
			btnWeiboQrSave.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// In modes 1 and 2 the user id comes from Globals.USERID, or from the stored "userId"
			// preference when that is 0. A result of 0 routes to LoginActivity instead of
			// CreatKmaQRActivity on tab view 2, and this screen is not finished.
			if (Globals.ISKMFZFORWARD == 1 || Globals.ISKMFZFORWARD == 2) {
				int userid = 0;
				SharedPreferences mySharedPreference = getSharedPreferences(
						"fenvabex", MODE_APPEND);
				if (Globals.USERID != 0)
					userid = Globals.USERID;
				else
					userid = mySharedPreference.getInt("userId", 0);

				Intent intent = new Intent();
				TabActivityManager.setCurrentView(2);

				if (userid != 0)
					TabActivityManager
							.setCurrentActivity(CreatKmaQRActivity.class);
				else
					TabActivityManager.setCurrentActivity(LoginActivity.class);

				intent.setClass(WeiboQrActivity.this, TabActivityManager.class);
				startActivity(intent);
			} else {
				// 正常流程
				Intent intent = new Intent();
				// Any other mode goes back to CreatQRActivity2 on tab view 1 and finishes this
				// screen.
				TabActivityManager.setCurrentView(1);
				TabActivityManager.setCurrentActivity(CreatQRActivity2.class);
				intent.setClass(WeiboQrActivity.this, TabActivityManager.class);

				startActivity(intent);
				WeiboQrActivity.this.finish();
				return false;
			}
		}

		// Other keys go to the default handling. Back is consumed in modes 1 and 2, where this
		// activity is not finished.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void getViews() {
		weiboTitle = (EditText) findViewById(R.id.weibo_title);
		weiboUrlAddress = (EditText) findViewById(R.id.weibo_url_address);
		btnWeiboQr = (Button) findViewById(R.id.btn_weibo_qr);
		btnWeiboQrSave = (Button) findViewById(R.id.btn_weibo_save);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void setListeners() {
		btnWeiboQr.setOnClickListener(clickListener);
		btnWeiboQrSave.setOnClickListener(clickListener);
	}

}
