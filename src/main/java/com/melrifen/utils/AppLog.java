package com.melrifen.utils;

import android.content.Context;

import com.melrifen.data.DBHandler;
import com.melrifen.exception.MelrifenException;

public class AppLog {

	/**
	 * Stores the device info with the caller's module and msg.
	 */
	public static void log(Context context, String module,
			String msg) throws MelrifenException{
		StringBuffer message = new StringBuffer();
		message.append(AndroidSystem.getSystemInfo(context));
		message.append(",module=").append(module).append(",msg=").append(msg);
		new DBHandler(context).save(message.toString());
		// A second handler is created here, and the returned list is discarded.
		new DBHandler(context).getList();
	}
}
