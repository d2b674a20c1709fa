/*
 * Shows the code detail screen by inflating the my_code_detail_demo layout, with no further logic.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 
 * 功能说明：我的码详情
 * 
 * 
 */
public class MyCodeDetailActivity extends Activity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_code_detail_demo);
	}
}
