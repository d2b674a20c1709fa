/*
 * Supplies zxing with one grey byte per pixel of a decoded image file. The public constructor
 * loads the file as a Bitmap, then the private one reads all ARGB pixels and converts each to
 * luminance once; getRow copies one row and getMatrix returns the whole array.
 */
package com.syleria.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.LuminanceSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片文件的亮度数据，供zxing解码
 */
public final class RGBLuminanceSource extends LuminanceSource {
	private final byte[] luminances;

	/**
	 * @param path 图片文件路径
	 * @throws FileNotFoundException 文件不存在或不是图片
	 */
	public RGBLuminanceSource(String path) throws FileNotFoundException {
		this(loadBitmap(path));
	}

	private RGBLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		luminances = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int pixel = pixels[i];
			// Pulls the 8-bit red, green and blue channels out of the packed ARGB int.
			int r = (pixel >> 16) & 0xff;
			int g = (pixel >> 8) & 0xff;
			int b = pixel & 0xff;
			// 透明像素按白色计
			if ((pixel >>> 24) == 0) {
				// Alpha 0 means fully transparent; such pixels count as white, so a transparent
				// background reads as light.
				r = g = b = 0xff;
			}
			// Green counts double; r=200, g=100, b=0 gives (200+200+0)/4 = 100. The maximum is
			// 255, so it fits a byte, though values above 127 are stored as negative.
			luminances[i] = (byte) ((r + 2 * g + b) / 4);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		int width = getWidth();
		// A missing or too short buffer is replaced; a longer one is reused, with only its first
		// width bytes written.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Row y starts at y * width in the row-major array.
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// Returns the field itself, not a copy.
		return luminances;
	}

	private static Bitmap loadBitmap(String path) throws FileNotFoundException {
		FileInputStream in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
		}
		// decodeStream returns null for data that is not an image, and that case is reported as
		// FileNotFoundException.
		if (bitmap == null) {
			throw new FileNotFoundException("Couldn't open " + path);
		}
		return bitmap;
	}
}
