/*
 * Shows the about page with the app's version name read from the package manager.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 
 * 功能说明：更多-关于我们
 * 
 * 
 */
public class MoreAboutUsActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_about_us);

		// 显示当前版本号
		TextView versionNum = (TextView)findViewById(R.id.feng_version_num);
		// If the lookup fails, the version text is left as the layout has it.
		try {
			versionNum.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
