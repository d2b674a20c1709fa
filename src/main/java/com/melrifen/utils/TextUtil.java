package com.melrifen.utils;

public class TextUtil {

	/**
	 * 把url变成可作文件名的字符串: every character other than a letter, digit, '_' or '.' becomes '_'.
	 */
	public static String formatName(String url) {
		return url.replaceAll("[^\\w.]", "_");
	}
}
