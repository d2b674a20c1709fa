package com.melrifen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.melrifen.exception.MelrifenException;
import com.melrifen.utils.AppLog;

/**
 * 后台守护服务: Alarmreceiver starts it on every alarm, and each start writes the device info to
 * the local log store.
 */
public class DaemonService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("melrifen", "DaemonService is running......");
		try {
			AppLog.log(this, "DaemonService", "daemon");
		} catch (MelrifenException e) {
			Log.e("melrifen", e.getMessage());
		}
		return START_STICKY;
	}
}
