/*
 * Keeps three on/off settings (flash light, beep and location) in the "fenvabex" SharedPreferences
 * file and mirrors them in check boxes. onCreate attaches one listener per box before it restores
 * the saved states, so each setChecked(true) during restore runs that box's listener and writes
 * the value back. Each listener commits its box's state as soon as it changes. The bell box also
 * clears a first-setup flag, which makes the beep setting default to on until the user first sets
 * it.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * 
 * 功能说明：更多-设置
 * 
 * 
 */
public class MoreSetupActivity extends Activity 
{
	private CheckBox setupLamp;//闪光灯开关
	private CheckBox setupBell;//系统声音开关
	private CheckBox setupLocation;//定位开关
	
	/**
	 * Preference file name and keys, shared by all three listeners and by onCreate; changing a key
	 * leaves values saved under the old key unread.
	 */
	private static final String FENNETIA = "fenvabex";
	private static final String KEY1 = "isOpenFlashLight";
	private static final String KEY2 = "isPlayBeep";
	private static final String KEY3 = "location";
	private static final String ISFIRSTSET = "isFirstSet";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_setup);

		// 从配置文件中取出信息并根据情况置上
		setupLamp = (CheckBox)findViewById(R.id.setup_lamp);
		// Listeners are attached before the restore below, so restoring a checked state also fires
		// the listener, which commits the same value again.
		setupLamp.setOnCheckedChangeListener(new setupLampCheckBoxListener());
		setupBell = (CheckBox)findViewById(R.id.setup_bell);
		setupBell.setOnCheckedChangeListener(new setupBellCheckBoxListener());
		setupLocation = (CheckBox)findViewById(R.id.setup_location);
		setupLocation.setOnCheckedChangeListener(new setupLocationCheckBoxListener());

		SharedPreferences mySharedPreference = getSharedPreferences(FENNETIA,
				Context.MODE_APPEND);// 从配置文件中获取调调节信息
		
		// Boxes start unchecked, so only true values need applying, and a missing key reads as
		// false.
		if(mySharedPreference.getBoolean(KEY1,false))
			setupLamp.setChecked(true);
		if(mySharedPreference.getBoolean(KEY2,false))
			setupBell.setChecked(true);
		if(mySharedPreference.getBoolean(KEY3,false))
			setupLocation.setChecked(true);
		// The first-set flag defaults to true and stays true until the bell listener writes false.
		// On the first visit this check turns the bell on, and that fires
		// setupBellCheckBoxListener, which stores isPlayBeep=true and isFirstSet=false. Later
		// visits therefore follow the saved bell value only.
		if(mySharedPreference.getBoolean(ISFIRSTSET,true))
			setupBell.setChecked(true);

	}
	
	/* ------------------- ------------------- 各个控件动作监听器 ----------------------------- */
	class setupLampCheckBoxListener implements CheckBox.OnCheckedChangeListener// 闪光灯开关
	{
		/**
		 * The preferences object is fetched when the listener is constructed in onCreate, after
		 * setContentView, and the same object is reused for every change.
		 */
		SharedPreferences mySharedPreference = getSharedPreferences(FENNETIA,
				Context.MODE_APPEND);// 从配置文件中获取调调节信息
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked)
		{
			// Reads the box field rather than the isChecked argument; both hold the same state
			// here, and the result is committed synchronously on every toggle.
			if( setupLamp.isChecked())//勾选了该选项
			{
				SharedPreferences.Editor editor = mySharedPreference.edit();
				editor.putBoolean(KEY1, true);
				editor.commit();
			}
			else
			{
				SharedPreferences.Editor editor = mySharedPreference.edit();
				editor.putBoolean(KEY1, false);
				editor.commit();
			}
		}
	}
	
	/**
	 * Like the lamp listener, but it stores isPlayBeep and also marks the settings as no longer
	 * first-time.
	 */
	class setupBellCheckBoxListener implements CheckBox.OnCheckedChangeListener// 系统声音开关
	{
		SharedPreferences mySharedPreference = getSharedPreferences(FENNETIA,
				Context.MODE_APPEND);// 从配置文件中获取调调节信息
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked)
		{
			if( setupBell.isChecked())//勾选了该选项
			{
				SharedPreferences.Editor editor = mySharedPreference.edit();
				editor.putBoolean(KEY2, true);
				editor.commit();
			}
			else
			{
				SharedPreferences.Editor editor = mySharedPreference.edit();
				editor.putBoolean(KEY2, false);
				editor.commit();
			}
			
			// Runs on every toggle, whichever way, so any user change to the bell stops onCreate
			// from forcing it on again.
			SharedPreferences.Editor edit = mySharedPreference.edit();// 取得相关配置文件编辑器
			edit.putBoolean(ISFIRSTSET, false);//非第一次设置
			edit.commit();
		}
	}
	
	/**
	 * Same pattern as the lamp listener, storing the location switch under the location key.
	 */
	class setupLocationCheckBoxListener implements CheckBox.OnCheckedChangeListener// 定位开关
	{
		SharedPreferences mySharedPreference = getSharedPreferences(FENNETIA,
				Context.MODE_APPEND);// 从配置文件中获取调调节信息
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked)
		{
			if( setupLocation.isChecked())//勾选了该选项
			{
				SharedPreferences.Editor editor = mySharedPreference.edit();
				editor.putBoolean(KEY3, true);
				editor.commit();
			}
			else
			{
				SharedPreferences.Editor editor = mySharedPreference.edit();
				editor.putBoolean(KEY3, false);
				editor.commit();
			}
		}
	}
}
