/*
 * Escapes text for the business scheme before it is placed in a value.
 */
package com.fennetia.core.qrcode.encoder;

import com.fennetia.core.qrcode.decoder.BusDescKey;

/**
 * 编码用字符串处理
 */
public final class StringUtil {

	/**
	 * 过滤商务方案中的特殊字符：分隔符':'、';'前加转义符'\'；
	 * 解码时键值会做URL解码，故'%'、'+'写成%25、%2B
	 */
	public static String filterQRBusiness(String value) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Example: "a:b%c+" becomes "a\:b%25c%2B"; a backslash already in the input passes
			// through unescaped.
			if (c == BusDescKey.SEPERATOR_PRE || c == BusDescKey.SEPERATOR_POST) {
				sb.append('\\').append(c);
			} else if (c == '%') {
				sb.append("%25");
			} else if (c == '+') {
				sb.append("%2B");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
