package com.melrifen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Alarmreceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.i("melrifen","Alarmreceiver is start......");
        // Must match the action set in BootBroadcast; other actions only log.
        if(intent.getAction().equals("com.melrifen.service")) {  
        	Log.i("melrifen","Alarmreceiver is running......");
             // Starting a service that is already running does not create a second instance; it
             // gets another start call instead.
             Intent sIntent = new Intent();  
             sIntent.setClass(context, DaemonService.class);   
             context.startService(sIntent);  
        }  

	}

}
