/*
 * Collects a Wi-Fi name and password, requires both to be non-empty, and then either opens the QR
 * creation screen or saves them through FengHttpSendServiceUtil. The WiFiText is passed through
 * static Globals fields with type code 11. A third button opens WifiListActivity only when NetUtil
 * reports a network other than none or 3G. The name can be prefilled from the "wifiName" intent
 * extra. Globals.ISKMA equal to 1 swaps the create button for save, and the back key follows
 * Globals.ISKMFZFORWARD and the stored user id.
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
import com.fenvabex.feng.activity.util.NetUtil;
import com.fennetia.core.qrcode.bean.WiFiText;
import com.melrifen.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成wifi二维码
 */
public class WifiQrActivity extends Activity implements InitViews {
	private EditText wifiName;

	private EditText wifiPwd;

	private Button btnWifiQr;

	private Button toWifiList;

	// 保存
	private Button btnWifiSave;

	/**
	 * One listener handles all three buttons by view id. The WiFiText is created once and changed
	 * on every valid click, so Globals.qrObj keeps pointing at the same instance.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		String wifiNameStr = "";
		String wifiPwdStr = "";

		WiFiText wifiText = new WiFiText();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_wifi_qr:

				if (wifiName.getText() == null
						|| "".equals(wifiName.getText().toString())) {
					Toast.makeText(WifiQrActivity.this, "WIFI名称不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					wifiNameStr = wifiName.getText().toString();
					// A password is required, so a network without one cannot be entered. The name
					// is checked first, so only its toast shows when both fields are empty.
					if (wifiPwd.getText() == null
							|| "".equals(wifiPwd.getText().toString())) {
						Toast.makeText(WifiQrActivity.this, "WIFI密码不能为空",
								Toast.LENGTH_LONG).show();
					} else {
						wifiPwdStr = wifiPwd.getText().toString();
						wifiText.setName(wifiNameStr);
						wifiText.setPassword(wifiPwdStr);

						// Globals must be set before the tab manager starts. isLogo chooses
						// between the logo and no-logo creation screens.
						Globals.TYPE = 11;
						Globals.qrObj = wifiText;
						Intent intent = new Intent();
						TabActivityManager.setCurrentView(1);
						Globals.sendBackClass = WifiQrActivity.class;
						if (Globals.isLogo) {
							TabActivityManager
									.setCurrentActivity(CreatQRLogoActivity.class);
						} else {
							TabActivityManager
									.setCurrentActivity(CreatQRUnLogoActivity.class);
						}
						intent.setClass(WifiQrActivity.this,
								TabActivityManager.class);
						startActivity(intent);
						WifiQrActivity.this.finish();
					}
				}
				break;
			case R.id.btn_wifi_save:
				if (wifiName.getText() == null
						|| "".equals(wifiName.getText().toString())) {
					Toast.makeText(WifiQrActivity.this, "WIFI名称不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					wifiNameStr = wifiName.getText().toString();
					if (wifiPwd.getText() == null
							|| "".equals(wifiPwd.getText().toString())) {
						Toast.makeText(WifiQrActivity.this, "WIFI密码不能为空",
								Toast.LENGTH_LONG).show();
					} else {
						wifiPwdStr = wifiPwd.getText().toString();
						wifiText.setName(wifiNameStr);
						wifiText.setPassword(wifiPwdStr);

						Globals.TYPE = 11;
						Globals.qrObj = wifiText;

						Map<String, String> hm = new HashMap<String, String>();
						// Only the activity is passed, so TYPE and qrObj are set beforehand. The
						// "msg" value of the returned map becomes the toast, and the screen stays
						// open.
						hm = FengHttpSendServiceUtil
								.SendSaveQrText(WifiQrActivity.this);
						Toast.makeText(WifiQrActivity.this, hm.get("msg"),
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.to_wifi_list:
				String s = NetUtil.getNetWork(WifiQrActivity.this);

				// The list is opened, and this screen finished, only when the network string
				// matches neither CUR_NETWORK_NONE nor CUR_NETWORK_3G; otherwise the user is asked
				// to turn on Wi-Fi.
				if (!(Globals.CUR_NETWORK_NONE.equals(s) || Globals.CUR_NETWORK_3G
						.equals(s))) {
					Intent intent = new Intent(WifiQrActivity.this,
							WifiListActivity.class);
					startActivity(intent);
					WifiQrActivity.this.finish();
				} else {
					Toast.makeText(WifiQrActivity.this, "请打开您的WIFI网络",
							Toast.LENGTH_LONG).show();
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
		setContentView(R.layout.wifi_qr);
		getViews();
		setViews();
		setListeners();

		String wifiNm = getIntent().getStringExtra("wifiName");

		// A null or empty extra leaves the name field as the layout defines it.
		if (wifiNm != null && !"".equals(wifiNm)) {
			wifiName.setText(wifiNm);
		}

		if (Globals.ISKMA == 1) {
			btnWifiQr.setVisibility(View.GONE);
			btnWifiSave.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// In modes 1 and 2 the user id falls back from Globals.USERID to the stored "userId"
			// preference. An id of 0 routes to LoginActivity instead of CreatKmaQRActivity, and
			// this screen stays unfinished.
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

				intent.setClass(WifiQrActivity.this, TabActivityManager.class);
				startActivity(intent);
			} else {
				// 正常流程
				Intent intent = new Intent();
				// Other modes go back to CreatQRActivity2 on tab view 1 and finish this screen.
				TabActivityManager.setCurrentView(1);
				TabActivityManager.setCurrentActivity(CreatQRActivity2.class);
				intent.setClass(WifiQrActivity.this, TabActivityManager.class);

				startActivity(intent);
				WifiQrActivity.this.finish();
				return false;
			}
		}

		// Back in modes 1 and 2 is consumed here; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void getViews() {
		wifiName = (EditText) findViewById(R.id.wifi_name);
		wifiPwd = (EditText) findViewById(R.id.wifi_password);
		btnWifiQr = (Button) findViewById(R.id.btn_wifi_qr);
		toWifiList = (Button) findViewById(R.id.to_wifi_list);

		btnWifiSave = (Button) findViewById(R.id.btn_wifi_save);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void setListeners() {
		btnWifiQr.setOnClickListener(clickListener);
		toWifiList.setOnClickListener(clickListener);

		btnWifiSave.setOnClickListener(clickListener);
	}

}
