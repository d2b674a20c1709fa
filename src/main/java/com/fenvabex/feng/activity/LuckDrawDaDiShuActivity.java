/*
 * Finds eight image views and hands them, in the order dishu1 to dishu8, to a
 * LuckDrawDaDiShuAsyncTask started with the argument 9 as soon as the screen is built. No click
 * listeners are attached to the views here, so any interaction with them comes from the task.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenvabex.feng.activity.asynctask.LuckDrawDaDiShuAsyncTask;
import com.fenvabex.feng.activity.base.InitViews;

public class LuckDrawDaDiShuActivity extends Activity implements InitViews {
		
	private ImageView dishu1 ;
	private ImageView dishu2 ;
	private ImageView dishu3 ;
	private ImageView dishu4 ;
	private ImageView dishu5 ;
	private ImageView dishu6 ;
	private ImageView dishu7 ;
	private ImageView dishu8 ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.luckdraw_dadishu) ;
		/*********属性**************/
		getViews() ;
		
		/*********page更新**************/
		setViews() ;
		
		/********监听器**************/
		setListeners() ;
	}

	@Override
	public void getViews() {
		dishu1 = (ImageView)findViewById(R.id.dishu1) ;
		dishu2 = (ImageView)findViewById(R.id.dishu2) ;
		dishu3 = (ImageView)findViewById(R.id.dishu3) ;
		dishu4 = (ImageView)findViewById(R.id.dishu4) ;
		dishu5 = (ImageView)findViewById(R.id.dishu5) ;
		dishu6 = (ImageView)findViewById(R.id.dishu6) ;
		dishu7 = (ImageView)findViewById(R.id.dishu7) ;
		dishu8 = (ImageView)findViewById(R.id.dishu8) ;
	}
	

	@Override
	public void setViews() {
		// The array order fixes which view each position in the task refers to.
		ImageView[] ivs = {dishu1,dishu2,dishu3,dishu4,dishu5,dishu6,dishu7,dishu8 } ;
		LuckDrawDaDiShuAsyncTask asyncTask = new LuckDrawDaDiShuAsyncTask(this,ivs);
		// An AsyncTask can be executed only once, so a new task is made each time setViews runs.
		asyncTask.execute(9);
	}

	public void setListeners() {
		
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				
			}
		}
		
	};
}
