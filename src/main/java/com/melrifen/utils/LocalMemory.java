package com.melrifen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地sdcard图片存储: a picture is kept as the file name in the folder cate at the root of the
 * storage card.
 */
public class LocalMemory {

	/**
	 * The saved picture, or null when there is none (or it does not decode).
	 */
	public BitmapDrawable getDrawable(String name, String cate) {
		File file = new File(Environment.getExternalStorageDirectory(), cate + "/" + name);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}

	/**
	 * Writes the picture as PNG, making the folder when needed.
	 */
	public void saveDrawable(BitmapDrawable drawable, String name, String cate) {
		File folder = new File(Environment.getExternalStorageDirectory(), cate);
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
