/*
 * Started service that turns the extras of each start intent into one ampersand-joined string. It
 * passes that string, together with the path test.jpg on external storage, to ImgUtil.write2D. The
 * nested MyThread reads the same path back through ImgUtil.read2D and logs the result; nothing in
 * this class starts it. Binding is not supported, since onBind returns null.
 */
package com.fenvabex.feng.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.syleria.util.ImgUtil;

public class ImgService extends Service {
	private static final String TAG = "ImgService";
	public StringBuilder strb;
  
	@Override  
	public void onCreate() {  
	    
	    super.onCreate();  
	    Log.e(TAG, "onCreate");  
	}   
      
	@Override  
	public void onStart(Intent intent, int startId) {  
	    super.onStart(intent, startId);  
	    // A start without an intent or without extras returns here and writes nothing.
	    if (intent == null || intent.getExtras() == null) {
	        return;
	    }
	    
	    // Example: extras name=A, mobile=1, email=e, adress=x give
	    // name=A&mobile=1&email=e&adress=x; a missing extra appears as the text null.
	    strb = new StringBuilder();
	    strb.append("name="+intent.getExtras().getString("name")+"&");
	    strb.append("mobile="+intent.getExtras().getString("mobile")+"&");
	    strb.append("email="+intent.getExtras().getString("email")+"&");
	    strb.append("adress="+intent.getExtras().getString("adress"));
	    Log.e(TAG, "onStart");
	    Log.e(TAG, strb.toString());
	    Log.e(TAG, Environment.getExternalStorageDirectory() + "/test.jpg");
	   
	    ImgUtil.write2D(Environment.getExternalStorageDirectory() + "/test.jpg",strb.toString());
	    
	}   
      
	@Override  
	public IBinder onBind(Intent intent) {  
	    
	    return null;  
	} 
	public class MyThread extends Thread{
		public void run(){
			 try {
					String temp = ImgUtil.read2D(Environment.getExternalStorageDirectory() + "/test.jpg");
					 Log.e(TAG, temp);  
				} catch (Exception e) {
					 Log.e(TAG, e.toString());  
				}
		}
	}
}
