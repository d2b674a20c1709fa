/*
 * Shows a wheel with a start button. The first tap swaps the button image and starts
 * LuckDrawLunPanAsyncTask, passing it the layout and the button. After that first tap, a flag
 * keeps later taps from starting another task for the life of this activity.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvabex.feng.activity.asynctask.LuckDrawLunPanAsyncTask;
import com.fenvabex.feng.activity.base.InitViews;

/**
 * 幸运抽奖轮盘部分
 */

public class LuckDrawLunPanActivity extends Activity
	implements InitViews{

	private ImageView lunpan_start;
	private LinearLayout lunpan_linearLayout;
	/**
	 * Becomes true after the first tap on the start button and is not reset anywhere in this
	 * class.
	 */
	private boolean lunpanIsStart = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luckdraw_lunpan);
		
		getViews();
		setViews();
		setListeners();
	}

	@Override
	public void getViews() {
		lunpan_start = (ImageView) findViewById(R.id.lunpan_start);
		lunpan_linearLayout = (LinearLayout) findViewById(R.id.lunpan_linearLayout);
	}

	@Override
	public void setViews() {
		
	}

	@Override
	public void setListeners() {
		lunpan_start.setOnClickListener(clickListener);
		
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener(){

		public void onClick(View v) {
			switch(v.getId()){
			case R.id.lunpan_start:
				if(!lunpanIsStart){
					lunpan_start.setBackgroundResource(R.drawable.luckdraw_lunpan_start2);
					
					// The task gets the layout and the button themselves, so it can change them
					// while it runs.
					LuckDrawLunPanAsyncTask task = new LuckDrawLunPanAsyncTask(
														LuckDrawLunPanActivity.this,
														lunpan_linearLayout,
														lunpan_start);
					// The value 9 is the only argument passed to execute; its meaning is decided
					// inside the task.
					task.execute(9);
				}
				
				
				// This is set outside the if, so every tap sets it; from the second tap on, the
				// check above skips the task.
				lunpanIsStart = true;
				break;
			}
		}
		
	};
}
