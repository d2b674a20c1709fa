/*
 * Writes text as a black QR image file, reads QR text back from an image file, and hands decoded
 * text to CodeAdapter. write2D builds the bitmap through ImgCreatQRUtil at the default size;
 * read2D turns the file into luminance data through RGBLuminanceSource and decodes it with zxing.
 */
package com.syleria.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fennetia.core.CodeAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileOutputStream;
import java.util.Hashtable;

/**
 * 二维码图片文件的读写，及码内容转业务对象
 */
public class ImgUtil {

	/**
	 * 把内容生成黑色二维码存为图片文件(.png为PNG，其他为JPEG)
	 */
	public static void write2D(String path, String content) {
		Bitmap bitmap = ImgCreatQRUtil.write2D(content, Color.BLACK);
		// A failed encode gives null, and then no file is written.
		if (bitmap == null)
			return;
		try {
			FileOutputStream fos = new FileOutputStream(path);
			// Only a .png ending, in any case, picks PNG; '.jpg', '.bmp' or no extension all get
			// JPEG.
			bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取图片文件中的二维码内容
	 * @return 失败时为null
	 */
	public static String read2D(String path) {
		MultiFormatReader reader = new MultiFormatReader();
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			// A missing or undecodable file, or an image with no code in it, throws here; the
			// catch turns every such case into null.
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(path)));
			return reader.decode(bitmap, hints).getText();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Clears the reader's state whether decoding succeeded or failed.
			reader.reset();
		}
	}

	/**
	 * 码内容转为业务对象
	 * @param timeout 访问服务器的超时秒数
	 */
	public Object StringToBaseBean(String input, int timeout) {
		return CodeAdapter.parse(input, timeout);
	}
}
