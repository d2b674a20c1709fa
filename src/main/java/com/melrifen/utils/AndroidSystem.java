package com.melrifen.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.melrifen.bean.SystemBean;

public class AndroidSystem {

	/**
	 * One shared instance: each call overwrites its fields, so concurrent callers share and
	 * overwrite the same object.
	 */
	public static SystemBean bean = new SystemBean();

	public static String getSystemInfo(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// getDeviceId needs the phone-state permission, or the call fails.
		bean.setImei(telephonyManager.getDeviceId());
		bean.setModel(Build.MODEL);
		return bean.toString();
	}

}
