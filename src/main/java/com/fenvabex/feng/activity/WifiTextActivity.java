/*
 * Shows a decoded Wi-Fi QR result, meaning the network name, the password and the code image from
 * "filePath", and offers to join that network, scan again or share the image. The WiFiText, file
 * path and forwardPage arrive as intent extras. The join button runs WifiUtil calls and reports
 * through a Handler message code (0 unavailable, 1 connected, 2 failed), and each message also
 * closes the progress dialog. The back key uses forwardPage to pick the tab screen to return to.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.WifiUtil;
import com.fennetia.core.qrcode.bean.WiFiText;
import com.melrifen.activity.LoginActivity;
import com.melrifen.activity.MyCodeListActivity;

public class WifiTextActivity extends Activity {

	private ImageButton scanBtn;
	private Intent intent;
	private TextView wifinameTV;
	private TextView wifipsdTV;
	private TextView businesstypename;
	private ImageView businesstypeimg;
	private Button wifibtn;

	private String filePath;

	private String wifiname;
	private String wifipsd;
	private ImageButton shareBtn;
	public ProgressDialog myDialog = null;

	public boolean result;

	/**
	 * Read from the "forwardPage" extra with a default of 0. onKeyDown maps 0, 1 and 2 to the
	 * main, history and code-list screens.
	 */
	public int forwardPage = 0;
	private WiFiText wifiText;
	private WifiUtil wifiUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bussiness_wifi);

		scanBtn = (ImageButton) findViewById(R.id.bussiness_top_scan);
		shareBtn = (ImageButton) findViewById(R.id.bussiness_top_share);
		wifinameTV = (TextView) findViewById(R.id.bussiness_wifiname);
		wifipsdTV = (TextView) findViewById(R.id.bussiness_wifipsd);
		wifibtn = (Button) findViewById(R.id.bussiness_wifibtn);
		businesstypename = (TextView) findViewById(R.id.businesstypename);
		businesstypeimg = (ImageView) findViewById(R.id.businesstypeimg);

		businesstypename.setText("Wifi密码");

		intent = getIntent();
		wifiText = (WiFiText) intent.getSerializableExtra("wifiText");
		filePath = intent.getStringExtra("filePath");
		forwardPage = intent.getIntExtra("forwardPage", 0);

		// createFromPath returns null when the file cannot be decoded, and then the layout's image
		// is kept.
		Drawable imgDrawable = BitmapDrawable.createFromPath(filePath);
		if (imgDrawable != null) {
			businesstypeimg.setImageDrawable(imgDrawable);
		}
		// A null value becomes an empty string, so the check below only needs to compare against
		// "".
		wifinameTV
				.setText(wifiText.getName() != null
						&& wifiText.getName().length() > 0 ? wifiText.getName()
						: "");
		wifipsdTV.setText(wifiText.getPassword() != null
				&& wifiText.getPassword().length() > 0 ? wifiText.getPassword()
				: "");
		wifiname = wifinameTV.getText().toString();
		wifipsd = wifipsdTV.getText().toString();
		wifiUtil = new WifiUtil(this);

		// The join button is only made visible and given a listener when both name and password
		// are non-empty.
		if (!"".equals(wifiname) && !"".equals(wifipsd)) {
			wifibtn.setVisibility(View.VISIBLE);
			WifiTextActivity activity = this;
			wifibtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					myDialog = ProgressDialog.show(WifiTextActivity.this, "",
							"正在连接...", true, true);

					// These calls run synchronously on the UI thread, so the handler messages they
					// send are processed only after onClick returns.
					wifiUtil.OpenWifi();
					wifiUtil.StartScan();

					// A positive index among the saved configurations is connected directly.
					// Otherwise the network must appear in the scan list, where -1 means it is
					// missing and code 0 is sent.
					int cindex = wifiUtil.isWifiConfigContain(wifiname);

					if (cindex > 0) {
						handler.sendEmptyMessage(wifiUtil.ConnectConfiguration(cindex) ? 1 : 2);
					} else {
						// 针对不在配置列表里
						int lindex = wifiUtil.isWifiListContain(wifiname);
						if (lindex == -1) {
							handler.sendEmptyMessage(0);
						} else {
							// For a network that is visible but not saved, a configuration is
							// built from the name and password. A -1 id yields code 0; otherwise
							// enabling the network yields 1 or 2.
							int wcId = activity.wifiUtil.getWifiConfiguration(
									wifiname, wifipsd);
							if (wcId != -1) {
								boolean enabled = activity.wifiUtil
										.EnableWifiByWcId(wcId);
								if (enabled) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}
							} else {
								handler.sendEmptyMessage(0);
							}
						}
					}
				}
			});
		}

		scanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inte = new Intent();
				inte.setClass(WifiTextActivity.this, CaptureActivity.class);
				startActivity(inte);
				WifiTextActivity.this.finish();
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("filePath", filePath);
				intent.setClass(WifiTextActivity.this, DecodeShareActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Every message first dismisses the progress dialog if it is showing, then shows a toast
	 * naming the network for code 0, 1 or 2. Other codes only close the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (myDialog != null && myDialog.isShowing()) {
				myDialog.dismiss();
			}

			switch (msg.what) {
			case 0:
				Toast.makeText(WifiTextActivity.this, "wifi:" + wifiname + "不可用",
						Toast.LENGTH_SHORT).show();
				break;

			case 1:
				Toast.makeText(WifiTextActivity.this, "wifi:" + wifiname + "连接成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(WifiTextActivity.this, "wifi:" + wifiname + "连接失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Turns Wi-Fi on if needed and adds a WPA-PSK configuration using the RSN protocol. The SSID
	 * and key are wrapped in double quotes, as WifiConfiguration expects for plain-text values.
	 * The result is whether enableNetwork accepted the new id, and passing true disables the other
	 * configured networks.
	 */
	public boolean connectWifi() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
		}
		WifiConfiguration wc = new WifiConfiguration();
		wc.SSID = "\"" + wifiname + "\""; // IMPORTANT! \"string\"
		wc.preSharedKey = "\"" + wifipsd + "\""; // IMPORTANT! \"string\"
		wc.hiddenSSID = true;
		wc.status = WifiConfiguration.Status.ENABLED;
		wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		int res = wifi.addNetwork(wc);
		return wifi.enableNetwork(res, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled. forwardPage 2 picks MyCodeListActivity or
		// LoginActivity on tab view 2 using the same user id lookup, and any other value keeps the
		// tab manager's current selection.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (forwardPage == 0) {
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MainActivity.class);
			} else if (forwardPage == 1) {
				TabActivityManager.setCurrentView(3);
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
			} else if (forwardPage == 2) {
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
							.setCurrentActivity(MyCodeListActivity.class);
				else
					TabActivityManager.setCurrentActivity(LoginActivity.class);

				intent.setClass(WifiTextActivity.this, TabActivityManager.class);
			}

			// Whatever target was chosen, TabActivityManager is started and this screen is
			// finished.
			Intent intent = new Intent();
			intent.setClass(WifiTextActivity.this, TabActivityManager.class);
			startActivity(intent);
			WifiTextActivity.this.finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs connectWifi on its own thread and reports 1 or 2 through the handler, which was created
	 * on the UI thread and shows the result there.
	 */
	class loadDateThreah implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			result = connectWifi();
			if (result) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}

			Looper.myLooper().quit();
			Looper.loop();
		}

	}

}
