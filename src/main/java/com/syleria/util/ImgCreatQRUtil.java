/*
 * Builds QR code content and Android Bitmaps. objToString picks an encoder by the object's runtime
 * type; the write2D overloads all lead to the five-argument version, which encodes with zxing as
 * UTF-8, expands the bit matrix into an ARGB pixel array and copies it into a new Bitmap.
 * endWithString is a separate suffix check over a '<>'-separated list.
 */
package com.syleria.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fennetia.core.qrcode.bean.AppUrl;
import com.fennetia.core.qrcode.bean.BookMark;
import com.fennetia.core.qrcode.bean.Card;
import com.fennetia.core.qrcode.bean.Email;
import com.fennetia.core.qrcode.bean.EncText;
import com.fennetia.core.qrcode.bean.GMap;
import com.fennetia.core.qrcode.bean.Phone;
import com.fennetia.core.qrcode.bean.Schedule;
import com.fennetia.core.qrcode.bean.ShortMessage;
import com.fennetia.core.qrcode.bean.Text;
import com.fennetia.core.qrcode.bean.Url;
import com.fennetia.core.qrcode.bean.Weibo;
import com.fennetia.core.qrcode.bean.WiFiText;
import com.fennetia.core.qrcode.encoder.BusEncoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 生成二维码图片(Android Bitmap)
 */
public class ImgCreatQRUtil {

	/**
	 * 默认边长
	 */
	public static final int DEFAULT_SIZE = 300;

	/**
	 * 业务对象转为二维码内容，字符串原样返回
	 */
	public static String objToString(Object obj) {
		// Checks run in this order and the first match wins; a String is returned unchanged
		// without encoding.
		if (obj instanceof String)
			return (String) obj;
		if (obj instanceof Card)
			return BusEncoder.encode((Card) obj);
		if (obj instanceof Email)
			return BusEncoder.encode((Email) obj);
		if (obj instanceof Phone)
			return BusEncoder.encode((Phone) obj);
		if (obj instanceof Schedule)
			return BusEncoder.encode((Schedule) obj);
		if (obj instanceof ShortMessage)
			return BusEncoder.encode((ShortMessage) obj);
		if (obj instanceof Text)
			return BusEncoder.encode((Text) obj);
		if (obj instanceof BookMark)
			return BusEncoder.encode((BookMark) obj);
		if (obj instanceof AppUrl)
			return BusEncoder.encode((AppUrl) obj);
		if (obj instanceof Weibo)
			return BusEncoder.encode((Weibo) obj);
		if (obj instanceof Url)
			return BusEncoder.encode((Url) obj);
		if (obj instanceof GMap)
			return BusEncoder.encode((GMap) obj);
		if (obj instanceof EncText)
			return BusEncoder.encode((EncText) obj);
		if (obj instanceof WiFiText)
			return BusEncoder.encode((WiFiText) obj);
		// Null also lands here, since instanceof is false for null, so objToString(null) throws
		// IllegalArgumentException.
		throw new IllegalArgumentException("不支持的二维码对象: " + obj);
	}

	/**
	 * 按默认大小生成二维码
	 */
	public static Bitmap write2D(String content, int color) {
		// A square 300 by 300 code with zxing's default error correction.
		return write2D(content, DEFAULT_SIZE, DEFAULT_SIZE, color, false);
	}

	public static Bitmap write2D(String content, int width, int height, int color) {
		return write2D(content, width, height, color, false);
	}

	/**
	 * 生成二维码，码点为color，其余为白色
	 * @param isHasLogo 中间要盖LOGO时用最高纠错级别H
	 * @return 失败时为null
	 */
	public static Bitmap write2D(String content, int width, int height, int color, boolean isHasLogo) {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII text such as Chinese be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		if (isHasLogo) {
			// Without this hint zxing uses its default level, L, which leaves less room for a
			// covered centre.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		}
		BitMatrix matrix;
		try {
			// zxing can return a matrix larger than requested when the content needs more modules
			// than width or height allow, so sizes are read back from the matrix below.
			matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		// Row-major layout: pixel (x, y) goes at y * w + x, so in a 300 wide code (5, 2) lands at
		// index 605.
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? color : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A stride of w matches the row-major layout of pixels.
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 路径是否以所给后缀之一结尾(不分大小写)
	 * @param suffixes 以"<>"连接的后缀，如".jpg<>.png"
	 */
	public static boolean endWithString(String path, String suffixes) {
		// '.jpg<>.png' splits into '.jpg' and '.png', and 'A.PNG' matches the second after
		// lowercasing; an empty suffixes string splits to one empty suffix, which every path ends
		// with, so it returns true.
		for (String suffix : suffixes.split("<>")) {
			if (path.toLowerCase().endsWith(suffix.toLowerCase()))
				return true;
		}
		return false;
	}
}
