/*
 * Gathers screen, telephony, OS and app-version details, mostly as "key=value" strings. The
 * constructor caches a TelephonyManager, and every telephony getter reads it. The screen getters
 * use the stored Context, and getScreenPix needs that Context to be an Activity.
 */
package com.fenvabex.feng.activity.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class PhotoUtil {
	TelephonyManager tm;
	Context context;

	public PhotoUtil(Context context) {
		this.context = context;
		tm = ((TelephonyManager) context.getSystemService("phone"));
		tm.getCallState();

	}

	// 获取屏幕 尺寸 通用
	public String getScreenPix() {

		DisplayMetrics dm = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Measures the Activity's default display, e.g. "r=480*800"; a Context that is not an
		// Activity fails the cast with a ClassCastException.
		return "r=" + Integer.toString(dm.widthPixels) + "*" + Integer.toString(dm.heightPixels);
	}

	public String getDisplayMetrics() {

		DisplayMetrics dm = new DisplayMetrics();
		// Reads the application resources instead, so no Activity is needed, and prefixes the
		// result with "s=".
		dm = context.getApplicationContext().getResources().getDisplayMetrics();

		int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
		int screenHeight = dm.heightPixels; // 屏幕高（像素，如：800p）

		return "s=" + String.valueOf(screenWidth) + "*" + String.valueOf(screenHeight);

	}

	public String getNetworkType() {

		int networkType = tm.getNetworkType();
		// Only codes 4, 5 and 6 are labeled CDMA; every other value, unknown included, is labeled
		// GSM.
		if ((4 != networkType) && (5 != networkType) && (6 != networkType)) {
			return "simnty=GSM";
		} else {
			return "simnty=CDMA";// EVDO_0 and EVDO_A
		}
	}

	public String getNetworkNG() {

		int networkType = tm.getNetworkType();

		// Each listed raw type code maps to one label, and any unmatched code falls through to the
		// bare "simng=".
		if ((4 == networkType) || ((1 == networkType))) {
			return "simng=GPRS";
		}

		if (2 == networkType) {
			return "simng=EDGE";
		}

		if ((8 == networkType) || (3 == networkType)) {
			return "simng=WCDMA_3G";
		}
		if ((5 == networkType) || (6 == networkType)) {
			return "simng=EVDO_3G";
		}

		return "simng=";

	}

	public String getMobileoperators() {
		// Stores the subscriber ID in the imsi field, then matches its five-digit prefix to an
		// operator label; a null or unmatched ID returns "simop=".
		imsi = tm.getSubscriberId();
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				return "simop=chinamobile";// 中国移动
			} else if (imsi.startsWith("46001")) {
				return "simop=chinaunicom";// 中国联通
			} else if (imsi.startsWith("46003")) {
				return "simop=chinatelecom";// 中国电信
			}
		}
		return "simop=";
	}

	public String getLine1Number() {

		String phone = tm.getLine1Number();
		// A null number is concatenated as "MobileNumber=null".
		return "MobileNumber=" + phone;

	}

	String imsi;

	public String getImei() {

		// Returns the device ID prefixed with "imei="; this local variable shadows the imsi field.
		String imsi = tm.getDeviceId();
		return "imei=" + imsi;
	}

	public boolean getRoam() {

		boolean roam = tm.isNetworkRoaming();
		return roam;
	}

	public String getSimCountryIso() {

		String simCountry = tm.getSimCountryIso();
		return simCountry;
	}

	public String getSimSerialNumber() {
		String simSerialNumber = tm.getSimSerialNumber();
		return simSerialNumber;
	}

	public String getNetworkOperatorName() {
		String networkOperatorName = tm.getNetworkOperatorName();
		return networkOperatorName;
	}

	public int getCallState() {
		int callState = tm.getCallState();
		return callState;
	}

	public int getDataActivity() {
		int dateACtivity = tm.getDataActivity();
		return dateACtivity;
	}

	public int getDataState() {
		int dateSate = tm.getDataState();
		return dateSate;
	}


	/**
	 * These getters read static Build fields and need no Context.
	 */
	public String getVersion() {
		return "v=" + android.os.Build.VERSION.RELEASE;

	}

	public String getVersionSDK() {
		return "VersionSDK=" + android.os.Build.VERSION.SDK;
	}

	public String getModel() {

		return "mo=" + android.os.Build.MODEL;
	}

	public int getAppVersion() throws Exception {
		PackageManager packageManager = context.getPackageManager();
		// Flags 0 requests basic package info, and a failed lookup propagates to the caller as the
		// declared Exception.
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		return packInfo.versionCode;

	}
}
