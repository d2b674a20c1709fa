// Stand-in for the Tencent weibo SDK's Configuration (com.tencent.weibo.utils): shared settings.
package com.tencent.weibo.utils;

public class Configuration {
	/** The device's Wi-Fi address, sent as the client IP. */
	public static String wifiIp;
}
