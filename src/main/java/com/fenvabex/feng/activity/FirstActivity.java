/*
 * Startup router: creates the app's folders, then opens ViewPagerActivity on a first run or after
 * an upgrade and FengActivity otherwise, finishing itself in either case. The choice reads the
 * "isFirstRun" flag and a stored version code from the "fenvabex" preferences and compares that
 * code with the installed package's versionCode.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenvabex.feng.activity.util.ActivityUtil;

public class FirstActivity extends Activity
{
	private static final String FENNETIA = "fenvabex";
	private static final String ISFIRSTRUN = "isFirstRun";
	private static final String LOCALVERSION = "localVersion";

	private int localVersion;
	private int currentVersion;
	private SharedPreferences mySharedPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityUtil.createDir(this);// 创建文件夹
		mySharedPreference = getSharedPreferences(FENNETIA, Activity.MODE_APPEND);
		init();
		Intent intent = new Intent();
		// When no version is stored, localVersion defaults to the installed versionCode, so only
		// the first-run flag decides.
		if (mySharedPreference.getBoolean(ISFIRSTRUN, true) || localVersion < currentVersion)
		{
			intent.setClass(this, ViewPagerActivity.class);
		} else
		{
			intent.setClass(this, FengActivity.class);
		}
		startActivity(intent);

		finish();
	}

	private void init()
	{
		try
		{
			// If the package lookup throws, it does so before getInt runs, leaving both versions
			// at 0 so the upgrade test is false.
			localVersion = mySharedPreference.getInt(LOCALVERSION,
					getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
			currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Finishing on stop keeps this routing screen from being returned to.
		finish();
	}
}
