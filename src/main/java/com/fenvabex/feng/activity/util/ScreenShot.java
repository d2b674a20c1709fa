/*
 * Renders the current window's root view into a bitmap and saves it as a PNG file.
 */
package com.fenvabex.feng.activity.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏。
 */
public class ScreenShot {

	/**
	 * 把当前界面画成PNG存到网页截图目录，返回文件路径
	 */
	public static String shoot(Activity activity) throws IOException {
		View view = activity.getWindow().getDecorView();
		// If the view has not been laid out yet its size is 0 and createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File(ActivityUtil.getURLPicPath());
		dir.mkdirs();
		File file = new File(dir, ActivityUtil.getPicFileName());
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
			// The bitmap is freed whether or not writing succeeded, and only the path is returned.
			bitmap.recycle();
		}
		return file.getPath();
	}
}
