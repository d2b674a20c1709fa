/*
 * Decodes bitmaps in two ways: an image file scaled down by a sample factor, or a randomly picked
 * numbered asset.
 */
package com.fenvabex.feng.activity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageHandle {

	public static Bitmap imageDo(String uri, int sampl) {
		Bitmap cameraBitmap = null;
		if (uri != null) {
			// E.g. "/mnt/sdcard/a.jpg" becomes "/sdcard/a.jpg".
			if (uri.contains("mnt")) {
				uri = uri.replace("/mnt/", "/");
			}
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The bounds-only pass reads the dimensions without allocating pixels, and clearing
			// the flag afterwards lets the second decode return a bitmap.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(uri, o);
			o.inJustDecodeBounds = false;
			int imageHeight = o.outHeight;
			int imageWidth = o.outWidth;
			// An image 1000 px tall gives 5, while 150 px truncates to 0 and is raised to 1; a
			// positive sampl overrides this value.
			int be = (int) (o.outHeight / (float) 200);
			if (be <= 0)
				be = 1;
			if (sampl > 0) {
				o.inSampleSize = sampl;
			} else {
				o.inSampleSize = be;
			}
			cameraBitmap = BitmapFactory.decodeFile(uri, o);
			int bitWidth = o.outWidth;
			int bitHeight = o.outHeight;
			
		}
		return cameraBitmap;
	}

	public static Bitmap getHeadImage(Context con) {
		Bitmap bm = null;
		// The cast yields 0 to 9, so the asset opened is one of "0.jpg" to "9.jpg"; an IOException
		// leaves null as the result.
		double head = Math.random() * 10;
		String headPhoto = String.valueOf((int)head);
		headPhoto += ".jpg";
		try {
			InputStream is = con.getResources().getAssets().open(headPhoto);
			bm = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return bm;
	}
}
