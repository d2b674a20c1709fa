/*
 * Shows nine box images; tapping any one shows a loading dialog, switches that box to the opened
 * image and starts LuckDrawResActivity. All boxes share one listener and nothing about which box
 * was tapped reaches the next activity.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.util.ShowProgress;

public class LuckDrawDaDanActivity extends Activity implements InitViews {
		
	private ImageView xiangzi1 ;
	private ImageView xiangzi2 ;
	private ImageView xiangzi3 ;
	private ImageView xiangzi4 ;
	private ImageView xiangzi5 ;
	private ImageView xiangzi6 ;
	private ImageView xiangzi7 ;
	private ImageView xiangzi8 ;
	private ImageView xiangzi9 ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.luckdraw_dadan) ;
		/*********属性**************/
		getViews() ;
		
		/*********page更新**************/
		setViews() ;
		
		/********监听器**************/
		setListeners() ;
	}

	@Override
	public void getViews() {
		xiangzi1 = (ImageView)findViewById(R.id.xiangzi1) ;
		xiangzi2 = (ImageView)findViewById(R.id.xiangzi2) ;
		xiangzi3 = (ImageView)findViewById(R.id.xiangzi3) ;
		xiangzi4 = (ImageView)findViewById(R.id.xiangzi4) ;
		xiangzi5 = (ImageView)findViewById(R.id.xiangzi5) ;
		xiangzi6 = (ImageView)findViewById(R.id.xiangzi6) ;
		xiangzi7 = (ImageView)findViewById(R.id.xiangzi7) ;
		xiangzi8 = (ImageView)findViewById(R.id.xiangzi8) ;
		xiangzi9 = (ImageView)findViewById(R.id.xiangzi9) ;
		
		
	}
	

	@Override
	public void setViews() {

	 
	}

	/**
	 * Must run after getViews, since every box field is null until then.
	 */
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
 

	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The dialog is shown again on every tap, including taps on boxes that were already
			// opened.
			ShowProgress.ShowProgressOn(LuckDrawDaDanActivity.this,null,"数据读取中，请稍候！");
			v.setBackgroundResource(R.drawable.luckdraw_dadan2);
			Intent intent = new Intent(LuckDrawDaDanActivity.this, LuckDrawResActivity.class);
			LuckDrawDaDanActivity.this.startActivity(intent);
		}
		
	};
	
	
	
}
