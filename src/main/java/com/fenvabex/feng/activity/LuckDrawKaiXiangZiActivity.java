/*
 * Shows nine box images. Tapping any box opens a progress dialog, changes that box's background to
 * the opened-box drawable and starts LuckDrawResActivity, whose onCreate closes the same dialog.
 * onCreate binds the views before it attaches the one shared listener.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.util.ShowProgress;

public class LuckDrawKaiXiangZiActivity extends Activity
	implements InitViews {

	/**
	 * The nine boxes are interchangeable: all get the same listener, and it never checks which one
	 * was tapped.
	 */
	private ImageView xiangzi1,xiangzi2,xiangzi3,xiangzi4,xiangzi5,xiangzi6,xiangzi7,xiangzi8,xiangzi9;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luckdraw_kaixiangzi);
		
		// getViews must run before setListeners, or the fields would still be null when the
		// listeners are attached.
		getViews();  
		setViews();  
		setListeners();

	}
	
	@Override
	public void getViews() {
		xiangzi1=(ImageView)findViewById(R.id.xiangzi1);
		xiangzi2=(ImageView)findViewById(R.id.xiangzi2);
		xiangzi3=(ImageView)findViewById(R.id.xiangzi3);
		xiangzi4=(ImageView)findViewById(R.id.xiangzi4);
		xiangzi5=(ImageView)findViewById(R.id.xiangzi5);
		xiangzi6=(ImageView)findViewById(R.id.xiangzi6);
		xiangzi7=(ImageView)findViewById(R.id.xiangzi7);
		xiangzi8=(ImageView)findViewById(R.id.xiangzi8);
		xiangzi9=(ImageView)findViewById(R.id.xiangzi9);
		
	}

	@Override
	public void setViews() {
		

	}

	@Override
	public void setListeners() {
		xiangzi1.setOnClickListener(clickListener);
		xiangzi2.setOnClickListener(clickListener);
		xiangzi3.setOnClickListener(clickListener);
		xiangzi4.setOnClickListener(clickListener);
		xiangzi5.setOnClickListener(clickListener);
		xiangzi6.setOnClickListener(clickListener);
		xiangzi7.setOnClickListener(clickListener);
		xiangzi8.setOnClickListener(clickListener);
		xiangzi9.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener(){
		public void onClick(View v) {

			// Nothing here closes this dialog; LuckDrawResActivity.onCreate calls
			// ShowProgress.ShowProgressOff once the result screen is created.
			ShowProgress.ShowProgressOn(LuckDrawKaiXiangZiActivity.this, null, "数据读取中，请稍候！");
			
			
			// Only the tapped view v changes its background; the other eight boxes keep theirs.
			v.setBackgroundResource(R.drawable.luckdraw_kaixiangzi2);
			
			Intent intent=new Intent(LuckDrawKaiXiangZiActivity.this,LuckDrawResActivity.class);
			startActivity(intent);
		}
	};
}
