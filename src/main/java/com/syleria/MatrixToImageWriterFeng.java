/*
 * Turns a zxing BitMatrix into a java.awt BufferedImage with one pixel per matrix cell, and writes
 * such an image to a file through ImageIO.
 */
package com.syleria;

import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 二维码矩阵转为桌面图片(java.awt)
 */
public final class MatrixToImageWriterFeng {

	/**
	 * 矩阵转图片
	 * @param matrix 二维码矩阵
	 * @param color 码点颜色(ARGB)
	 * @param transparent 背景是否透明(透明时为ARGB图片，不能存为jpg)
	 * @param background 不透明时的背景颜色
	 */
	public static BufferedImage toBufferedImage(BitMatrix matrix, int color, boolean transparent, int background) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		BufferedImage image = new BufferedImage(width, height,
				transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		// In transparent mode off pixels become 0, fully transparent black in ARGB; otherwise they
		// take the background colour.
		int off = transparent ? 0 : background;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Set bits get color; the matrix is read as (x, y), column then row.
				image.setRGB(x, y, matrix.get(x, y) ? color : off);
			}
		}
		return image;
	}

	/**
	 * 图片写入文件
	 * @param format 图片格式，如jpg、png
	 */
	public static void writeToFile(BufferedImage image, String format, File file) throws IOException {
		// ImageIO.write returns false when no installed writer handles this format for this image,
		// and that becomes an IOException here.
		if (!ImageIO.write(image, format, file)) {
			throw new IOException("Could not write an image of format " + format + " to " + file);
		}
	}
}
