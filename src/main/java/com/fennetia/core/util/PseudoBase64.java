/*
 * Encodes text as UTF-8 bytes in a padding-free Base64 form over the alphabet below and decodes it
 * back; a character's index in the alphabet is its 6-bit value.
 */
package com.fennetia.core.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 伪Base64编码：UTF-8字节按Base64分组，字母表以'-'、'_'代替'+'、'/'且不补'='，
 * 编码结果可直接放入二维码键值(不含':'、';'、'%'、'+')和URL参数
 */
public final class PseudoBase64 {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

	/**
	 * 编码
	 */
	public static String encode(String source) {
		byte[] data = bytes(source);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i += 3) {
			// n is how many bytes remain in this group, 1 to 3; missing bytes stay zero in bits.
			int n = Math.min(3, data.length - i);
			int bits = (data[i] & 0xff) << 16;
			if (n > 1)
				bits |= (data[i + 1] & 0xff) << 8;
			if (n > 2)
				bits |= data[i + 2] & 0xff;
			// 3字节输出4个字符，不足3字节时输出n+1个字符
			for (int j = 0; j <= n; j++) {
				// For "A" (byte 0x41) bits is 0x410000, giving indexes 16 and 16, so the output is
				// "QQ" where standard Base64 writes "QQ==".
				sb.append(ALPHABET.charAt((bits >> (18 - 6 * j)) & 0x3f));
			}
		}
		return sb.toString();
	}

	/**
	 * 解码，字母表以外的字符跳过
	 */
	public static String decode(String source) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int bits = 0;
		int count = 0;
		for (int i = 0; i < source.length(); i++) {
			int v = ALPHABET.indexOf(source.charAt(i));
			if (v < 0)
				continue;
			// Bits shifted out of the top of the int do not matter, since at most count + 8 low
			// bits are read.
			bits = (bits << 6) | v;
			count += 6;
			// Fewer than 8 leftover bits at the end are dropped, which absorbs the missing
			// padding: "QQ" yields 12 bits, one byte 0x41 and 4 unused bits.
			if (count >= 8) {
				count -= 8;
				out.write((bits >> count) & 0xff);
			}
		}
		try {
			return out.toString("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return out.toString();
		}
	}

	private static byte[] bytes(String source) {
		try {
			return source.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return source.getBytes();
		}
	}
}
