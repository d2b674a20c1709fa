/*
 * Reads connectivity from the system ConnectivityManager: whether the active network is connected,
 * a label for it, or the name of the first connected network among all known ones.
 */
package com.fenvabex.feng.activity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetUtil {

	/** 当前是否有可用的网络连接 */
	public static boolean checkNet(Context context) {
		NetworkInfo info = manager(context).getActiveNetworkInfo();
		// A null active network means no connection.
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接的网络：无连接为Globals.CUR_NETWORK_NONE，手机网络为Globals.CUR_NETWORK_3G，其余为类型名（如"WIFI"）
	 */
	public static String getNetWork(Context context) {
		NetworkInfo info = manager(context).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return Globals.CUR_NETWORK_NONE;
		}
		// Every mobile connection maps to "3G", whatever its generation.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return Globals.CUR_NETWORK_3G;
		}
		return info.getTypeName();
	}

	/**
	 * 查看所有网络，返回第一个已连接网络的类型名，都未连接时为""
	 */
	public static String getNetWorkAll(Context context) {
		NetworkInfo[] infos = manager(context).getAllNetworkInfo();
		if (infos != null) {
			// Uses the order the system returns, so with several connected networks the first one
			// listed wins.
			for (NetworkInfo info : infos) {
				if (info != null && info.isConnected()) {
					return info.getTypeName();
				}
			}
		}
		return "";
	}

	private static ConnectivityManager manager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
