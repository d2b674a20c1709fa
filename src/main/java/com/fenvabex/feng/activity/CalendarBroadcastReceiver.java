/*
 * Each received broadcast schedules a repeating alarm that starts CalendarService. The alarm's
 * intent carries the receive time, formatted as "yyyy-MM-dd HH:mm:ss", in its "date" extra.
 */
package com.fenvabex.feng.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.fenvabex.feng.activity.service.CalendarService;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarBroadcastReceiver extends BroadcastReceiver{
	private String today = null;
	private Intent inte ;
	private Calendar c ;
	private Date date;
	private SharedPreferencesUtil mysp ;
	private AlarmManager alarmManager;
	private PendingIntent pendingActivityIntent;
	private SimpleDateFormat dateFormat;
	private String ntfkey;
	private long timeToStart ;
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("=========================>:BroadcastReceiver Start!");
		mysp = new SharedPreferencesUtil(context);
		c=Calendar.getInstance();
		date=new Date();
		c.set(Calendar.YEAR,date.getYear());
		c.set(Calendar.MONTH,date.getMonth());
		c.set(Calendar.DAY_OF_MONTH,date.getDate()+1);
		c.set(Calendar.HOUR_OF_DAY,10);
		c.set(Calendar.MINUTE,0);
		c.set(Calendar.SECOND,0);
		//获取系统的 AlarmManager 服务实例  
		alarmManager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		inte = new Intent(context,CalendarService.class);  
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		today = dateFormat.format(date);
		inte.putExtra("date", today);
		ntfkey = new SimpleDateFormat("yyyy-MM-dd").format(date);  
		System.out.println("=========================>date:"+inte.getStringExtra("date"));
		timeToStart = 24*60*60*1000;
		// FLAG_UPDATE_CURRENT: a later broadcast puts its own "date" into the existing PendingIntent
		// (extras don't count when matching). setRepeating then replaces the earlier alarm.
		pendingActivityIntent = PendingIntent.getService(context, 0, inte, PendingIntent.FLAG_UPDATE_CURRENT);  
		// ELAPSED_REALTIME counts from boot and doesn't wake the device; the first start is due at
		// once, and it then repeats every 5000 ms until the PendingIntent is cancelled.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime(),5000, pendingActivityIntent);
	}

}
