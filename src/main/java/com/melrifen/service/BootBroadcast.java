package com.melrifen.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class BootBroadcast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("melrifen","BootBroadcast is running...***********-====-**************.");
		// Other actions only log, so no alarm is scheduled.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
			Log.i("melrifen","BootBroadcast is running......Intent.ACTION_BOOT_COMPLETED");
			//在这个地方写开机自启动动态加载服务
			Intent intent1 = new Intent(context, Alarmreceiver.class);
			// This action is what Alarmreceiver checks before starting DaemonService.
			intent1.setAction("com.melrifen.service");
			// Request code 0 and flags 0: scheduling again with an equal intent reuses the same
			// PendingIntent.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent1, 0);
			//开始时间
			long firstime=SystemClock.elapsedRealtime();
			AlarmManager am =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			//10秒一个周期，不停的发送广播  
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 10*1000, sender);
		} 


	}

}
