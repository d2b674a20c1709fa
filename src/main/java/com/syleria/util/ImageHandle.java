/*
 * Loads Android Bitmaps. imageDo reads a file in two passes: first only its dimensions, to pick a
 * subsampling factor, then the pixels. getHeadImage picks one of ten numbered asset images at
 * random.
 */
package com.syleria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageHandle {

	/**
	 * 根据图片路径加载Bitmap
	 * 
	 * @param filePath
	 * @param bi 缩小的比例，不大于0时按图片高度计算
	 */
	public static Bitmap imageDo(String filePath, int bi) {

		if (filePath == null) {
			return null;
		} else {
			// 将路径中的 /mnt/ 替换为 /
			if(filePath.contains("mnt")){
				// Only the "/mnt/" segment is replaced, so /mnt/sdcard/a.jpg becomes
				// /sdcard/a.jpg; a path that merely contains "mnt" elsewhere stays as it is.
				filePath = filePath.replace("/mnt/", "/");
			}
		}
		// With inJustDecodeBounds set, the first decodeFile only fills outWidth and outHeight
		// without allocating pixels, so the flag must be cleared before the real decode.
		Bitmap bitmap = null;
		// 设置图片的大小
		BitmapFactory.Options secondOptions = new BitmapFactory.Options();
		// 为true只解析大小，为false解析全部
		secondOptions.inJustDecodeBounds = true;
		// 根据文件路径加载图片
		BitmapFactory.decodeFile(filePath, secondOptions);
		// 为true只解析大小，为false解析全部
		secondOptions.inJustDecodeBounds = false;
		// 取出高度
		int outHeight = secondOptions.outHeight;
		// 取出宽度
		int outWidth = secondOptions.outWidth;
		// The default factor aims at roughly 200 px of height. A 1000 px image gives 5, and
		// anything under 200 px gives 0, which is raised to 1 (no subsampling).
		int be = (int) (outHeight / 200f);
		if (be <= 0)
			be = 1;
		// A positive bi overrides the computed factor.
		if (bi > 0) {
			// 设置压缩比
			secondOptions.inSampleSize = bi;
		} else {
			secondOptions.inSampleSize = be;
		}
		// 根据文件路径加载图片
		bitmap = BitmapFactory.decodeFile(filePath, secondOptions);
		int opWidth = secondOptions.outWidth;
		int opHeight = secondOptions.outHeight;
	
		return bitmap;
	}
	
	public static Bitmap getHeadImage(Context context){
		Bitmap bmp = null;
		InputStream in = null;
		// Math.random()*10 truncated gives a digit from 0 to 9, so one of 0.jpg to 9.jpg is opened
		// from the assets.
		String num = String.valueOf((int)(Math.random()*10));
		try {
			in = context.getResources().getAssets().open(num+".jpg");
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			// On a read failure the error is printed and null is returned.
			e.printStackTrace();
		}
		return bmp;
	}
}
