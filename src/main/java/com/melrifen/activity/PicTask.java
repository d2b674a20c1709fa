/*
 * Downloads an image from a URL on a background thread and sets it on an ImageView on the UI
 * thread. Execute with (ImageView, String url); a null argument, a failed download or undecodable
 * data leaves the view unchanged.
 */
package com.melrifen.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

class PicTask extends AsyncTask<Object,Void,Bitmap> {
	private ImageView gView;
	
	@Override
	protected Bitmap doInBackground(Object... params) {
		Bitmap in = null;
		
		gView = (ImageView)params[0];
		String url = (String)params[1];
		
		try {
			if(gView != null && url != null) {
			   InputStream is = new URL(url).openStream();
			   try {
			      in = BitmapFactory.decodeStream(is);
			   } finally {
			      is.close();
			   }
			}
			
			if(in!=null) 
			return in;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	@Override
	protected void onPostExecute(Bitmap bm)  {
		  if(bm!=null)
			     gView.setImageBitmap(bm);
	}
	
}
