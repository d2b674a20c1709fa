/*
 * Shows the access points from the system's latest Wi-Fi scan in a list, with WifiListAdapter
 * drawing the ScanResult entries.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.ListView;

import com.fenvabex.feng.adapter.WifiListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列出扫描到的Wifi
 */
public class WifiListActivity extends ListActivity {

	Context mContext = null;

	ListView mListView = null;

	WifiListAdapter mWifiAdapter = null;

	List<ScanResult> mWifiList = new ArrayList<ScanResult>();

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		mListView = getListView();

		WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// getScanResults returns the results of the last scan. No scan is started here, so the
		// list shows whatever the system last found and is not refreshed while the screen is open.
		mWifiList = mWifiManager.getScanResults();

		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		mWifiInfo.getRssi();

		mWifiAdapter = new WifiListAdapter(mContext, mWifiList);
		mListView.setAdapter(mWifiAdapter);
	}
}
