// Stand-in for the Tencent weibo SDK's Utils (com.tencent.weibo.utils).
package com.tencent.weibo.utils;

public class Utils {
	/** WifiInfo.getIpAddress() order (lowest byte first) to dotted form. */
	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
	}
}
