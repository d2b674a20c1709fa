/*
 * Wraps WifiManager for joining a network. StartScan fills two cached lists, scan results and
 * saved configurations, which the two lookup methods search, so lookups before any StartScan see
 * empty lists and return -1. A network found among the saved configurations can be enabled by its
 * id; otherwise getWifiConfiguration adds a WPA configuration and returns the id for
 * EnableWifiByWcId.
 */
package com.fenvabex.feng.activity.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接WiFi：打开WiFi、扫描、查已保存的配置和扫描结果、按名称密码加入网络。网络号即WifiManager的networkId。
 */
public class WifiUtil {

	private WifiManager wifiManager;
	private List<ScanResult> wifiList = new ArrayList<ScanResult>();
	private List<WifiConfiguration> wifiConfigurations = new ArrayList<WifiConfiguration>();

	public WifiUtil(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/** 打开WiFi */
	public void OpenWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	/** 扫描，并取扫描结果和已保存的配置 */
	public void StartScan() {
		// startScan returns at once; getScanResults gives the last finished scan, which may
		// predate this request.
		wifiManager.startScan();
		List<ScanResult> results = wifiManager.getScanResults();
		wifiList = results != null ? results : new ArrayList<ScanResult>();
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		wifiConfigurations = configs != null ? configs : new ArrayList<WifiConfiguration>();
	}

	/** 已保存配置中名为ssid的网络号，没有返回-1 */
	public int isWifiConfigContain(String ssid) {
		for (WifiConfiguration wc : wifiConfigurations) {
			// Saved SSIDs are stored in double quotes, so the name is wrapped the same way before
			// comparing.
			if (("\"" + ssid + "\"").equals(wc.SSID)) {
				return wc.networkId;
			}
		}
		return -1;
	}

	/** 连接已保存的网络 */
	public boolean ConnectConfiguration(int networkId) {
		// Passing true asks the system to disable the other saved networks while connecting.
		return wifiManager.enableNetwork(networkId, true);
	}

	/** 扫描结果中名为ssid的位置，没有返回-1 */
	public int isWifiListContain(String ssid) {
		for (int i = 0; i < wifiList.size(); i++) {
			// Scan-result SSIDs have no quotes, so the name is compared bare; a null ssid throws.
			if (ssid.equals(wifiList.get(i).SSID)) {
				return i;
			}
		}
		return -1;
	}

	/** 按名称和密码（WPA）加入一个网络配置，返回网络号，失败返回-1 */
	public int getWifiConfiguration(String ssid, String password) {
		WifiConfiguration wc = new WifiConfiguration();
		wc.SSID = "\"" + ssid + "\"";
		wc.preSharedKey = "\"" + password + "\"";
		// Lets the system probe for the network even when it does not broadcast its name.
		wc.hiddenSSID = true;
		wc.status = WifiConfiguration.Status.ENABLED;
		wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		// Returns -1 when the system rejects the configuration; the network is only added here,
		// not enabled.
		return wifiManager.addNetwork(wc);
	}

	/** 连接网络号为wcId的网络 */
	public boolean EnableWifiByWcId(int wcId) {
		return wifiManager.enableNetwork(wcId, true);
	}
}
