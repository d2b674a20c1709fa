package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;

/**
 * Splash screen: restores the saved user id, then after 2 seconds opens TabActivityManager on tab
 * 0 with MainActivity.
 */
public class FengActivity extends Activity {
	private static final String FENNETIA = "fenvabex";
	private static final String KEYUSERID = "userId";
	private final Handler x = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		SharedPreferences sharedPreferences = getSharedPreferences(
				FENNETIA, MODE_APPEND);
		int userId = sharedPreferences.getInt(KEYUSERID,0);
		// 0 means no user was saved, and Globals.USERID keeps its current value.
		if(userId !=0){
			Globals.USERID = userId;
		}
		
		ImageView loadingImg = (ImageView) findViewById(R.id.loading_circle);
		Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
		loadingImg.startAnimation(loadingAnimation);

		x.postDelayed(new Splashhandler(), 2000);
		

	}
	

    class Splashhandler implements Runnable{

	  public void run() {
		  TabActivityManager.setCurrentView(0); 
		  TabActivityManager.setCurrentActivity(MainActivity.class);
		  startActivity(new Intent(getApplication(),TabActivityManager.class));

		  FengActivity.this.finish();

	  }

  }
	
    /**
     * The splash finishes as soon as it leaves the foreground, so going back never returns to it.
     */
    @Override 
    protected void onStop() {      
   	  super.onStop();  
   	  finish();
   }  
    
    @Override 
    protected void onPause() {      
   	  super.onPause();  
   	  finish();
   }  

    @Override
    protected void onDestroy() {
   	  x.removeCallbacksAndMessages(null);
   	  super.onDestroy();
   }
    
    
    
    
    
    @Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) {
   		return ActivityUtil.onKeyDown(keyCode, event, FengActivity.this);
   		
   	}
}
