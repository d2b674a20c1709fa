/*
 * Shows the usage help screen by inflating the more_help layout, with no further logic.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 
 * 功能说明：更多-使用帮助
 * 
 * 
 */
public class MoreOperationHelpActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_help);
	}
}
