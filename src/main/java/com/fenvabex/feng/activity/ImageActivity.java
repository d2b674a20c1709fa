/*
 * Builds a query string from the name, mobile, email and adress extras of the starting intent on a
 * worker thread, passes it to ImgUtil.write2D to create an image file on external storage, then
 * decodes that file and shows it in the image view. The intent must carry extras, or the worker
 * thread fails before any file is written.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.fenvabex.feng.activity.util.ActivityUtil;
import com.syleria.util.ImgUtil;

public class ImageActivity extends Activity {
	
	public Intent intent;
	public StringBuilder strb ;
	
	public ImageView image;
	public String filePath ,fileName;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);

		intent = getIntent();
		image = (ImageView)findViewById(R.id.image);

		MyThread t = new MyThread();
		t.start();
	}

	public MyHandler mHandler = null;

	class MyThread extends Thread {
		@Override
		public void run() {
			Looper curLooper = Looper.myLooper();
			Looper mainLooper = Looper.getMainLooper();
			
			/*****将联系信息拼成字符串*******/
			strb = new StringBuilder() ;
			strb.append("name="+intent.getExtras().getString("name")+"&");
			strb.append("mobile="+intent.getExtras().getString("mobile")+"&");
			strb.append("email="+intent.getExtras().getString("email")+"&");
			strb.append("adress="+intent.getExtras().getString("adress"));
			
			/*****保存二维码*******/
			filePath = Environment.getExternalStorageDirectory()+"/" ;
			fileName = ActivityUtil.getPicFileName();
			ImgUtil.write2D(filePath + fileName, strb.toString());
			
			String filename = null;
			// A plain Thread has no Looper, so in practice the handler is bound to the main looper
			// and handleMessage runs on the UI thread, where the image view can be updated.
			if (curLooper == null) {
				mHandler = new MyHandler(mainLooper);
				filename = filePath + fileName;
			} else {
				mHandler = new MyHandler(curLooper);
				filename = filePath + fileName;
			}
			
			mHandler.removeMessages(0);
			// Message what=1 with the full file path as obj; handleMessage reads only obj.
			Message m = mHandler.obtainMessage(1, 1, 1, filename);
			mHandler.sendMessage(m);
		}
	}

	class MyHandler extends Handler {
		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			Bitmap bmp = BitmapFactory.decodeFile(msg.obj.toString());
			image.setImageBitmap(bmp);
		}
	}
}
