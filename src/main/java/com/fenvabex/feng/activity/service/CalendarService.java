/*
 * On each start, this background service decides whether to check for upcoming calendar reminders;
 * if so, it fetches the user's coupon list over HTTP on a worker thread. onStart records the
 * reference date and a day key, clears flag and starts the worker. The worker calls
 * getMyFengCalendarList. When the result is non-empty, it marks the day as notified in preferences
 * and posts to mHandler, whose handleMessage shows a notification carrying the list and sets flag
 * again. mycalendarList, flag and workerLooper are shared between the main thread and the worker.
 */
package com.fenvabex.feng.activity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.fenvabex.feng.activity.CalendarNotifyDetailActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.model.FengCalendar;
import com.fenvabex.feng.activity.util.HttpOperator;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;
import com.fenvabex.feng.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public class CalendarService extends Service {
	/**
	 * 程序标志
	 */
	private static final String FENNETIA = "fenvabex";
	private static final String KEYUSERID = "userId";
	private static final String KEYNICKNAME = "nickName";
	private static final String KEYUSERNAME = "userName";
	private static final String KEYSESSIONPASSWORD = "sessionPassword";
	
	private String  nowDate; //日历返回来的时间

	/**
	 * Using one fixed id means each new reminder replaces the previous notification instead of
	 * adding another.
	 */
	private int notification_id = 19172439; // 标识
	private NotificationManager nm;// 通知管理器

	// 个人日历
	private List<FengCalendar> mycalendarList;

	/**
	 * True means no fetch thread is running. It is cleared before a fetch starts and set again
	 * in handleMessage, or by the worker when a fetch finds nothing.
	 */
	private boolean flag; // 控制开启线程
	/**
	 * Marked volatile because each worker writes it, while onDestroy and the next worker read it
	 * from other threads.
	 */
	private volatile Looper workerLooper;

	private SharedPreferencesUtil mysp;
	//用户名
	private String userName;
	private Date date;
	private String ntfkey;

	/**
	 * Built when the service object is constructed, so handleMessage runs on that thread's looper,
	 * which is the main thread for a service, not on the worker.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			showNotification(R.drawable.calendar_notif,
					"蜂日历近期提醒", "蜂日历近期提醒", "蜂日历有即将到期的提醒，请点击查看");
			flag = true;
		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.flag = true; // 线程关闭
		nm = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE); // 获得通知的对象
		// 个人设置信息
		mysp = new SharedPreferencesUtil(this.getApplicationContext());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			
			 // If intent is null this call throws and the catch falls back to the current time; if
			 // only the extra is absent, nowDate becomes null.
			 nowDate= intent.getStringExtra("date");
		} catch (Exception e) {
			
			Date date=new Date();
			SimpleDateFormat sdf  =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
			 nowDate=sdf.format(date);
		}
		
	  
		
		date = new Date();
		// Day key in yyyy-MM-dd form; once saveIsNotifyed stores it, later starts on the same day
		// skip the fetch.
		ntfkey = new SimpleDateFormat("yyyy-MM-dd").format(date);// 通知ID
		// 查询当前日期是否已经提醒 0未提醒
		if (mysp.getIsNotifyed(ntfkey) == 0 && flag    ) {
			if (mysp.getOpennotify()) { // 开启提醒
				// Cleared before the thread starts, so an onStart that arrives during the fetch
				// does not launch a second worker.
				flag = false;
				mycalendarList = new ArrayList<FengCalendar>();
				new Thread() {
					public void run() {
						// The worker needs a Looper because getMyFengCalendarList may create
						// Toasts on this thread. Looper.loop keeps the thread running until the
						// next fetch or onDestroy quits its looper.
						Looper.prepare();
						// Installs this thread's looper first, then quits the previous worker's
						// looper, so only the newest worker stays parked in Looper.loop.
						Looper previous = workerLooper;
						workerLooper = Looper.myLooper();
						if (previous != null) {
							previous.quit();
						}

						mycalendarList = getMyFengCalendarList();

						// getMyFengCalendarList returns null on its early exits and an empty list
						// on failures; both mean there is nothing to show, so flag is reset here
						// without posting.
						if (mycalendarList != null && mycalendarList.size() > 0) {
							mysp.saveIsNotifyed(ntfkey); // 保存推送信息

							// Posting through mHandler runs showNotification and the flag reset on
							// the handler's thread rather than on this worker.
							mHandler.sendEmptyMessage(0);
						} else {
							flag = true;
						}

						Looper.loop();
					};
				}.start();
			}
		}
	}

	/**
	 * Runs on the worker thread. It sends the user name, nowDate and a day window to the coupon
	 * list endpoint, then parses the data array into FengCalendar objects with Gson. It returns
	 * null when building the parameters throws or data is empty, and an empty list when the
	 * response is missing, its status is not 0, or parsing fails.
	 */
	public List<FengCalendar> getMyFengCalendarList() {
		List<FengCalendar> calendarList = new ArrayList<FengCalendar>();
		SharedPreferences mySharedPreference = this.getSharedPreferences(
				FENNETIA, Context.MODE_APPEND);
		userName = mySharedPreference.getString(KEYUSERNAME, "");
		StringBuffer sb = new StringBuffer();
		if (mysp.getDianziquan()) {
			sb.append(100);
			sb.append(",");
		}
		if (mysp.getHuiyuanka()) {
			sb.append(200);
			sb.append(",");
		}
		if (mysp.getYouhuicj()) {
			sb.append(300);
			sb.append(",");
		}
		if (mysp.getShuzisc()) {
			sb.append(999);
			sb.append(",");
		}
	
		
		Map<Object, Object> mapParams = new HashMap<Object, Object>();
		try {
			mapParams.put("mobile", userName);
			mapParams.put("type", "list");
			mapParams.put("today", nowDate);
			// 设置页保存的是选项位置：0-3天，1-2天，2-1天；未设置时看3天
			mapParams.put("days", 3 - mySharedPreference.getInt("calendar_notifydays", 0));
			mapParams.put("coupontype", "all");
		} catch (Exception e) {
			return null;
			
		}
		
		// A null response only produces a Toast; getEntity stays null and the method falls through
		// to return the empty list.
		HttpResponse response = HttpOperator.doGet("http://app.coupons.example/ebuy/api/getcouponlist",mapParams);
		HttpEntity getEntity = null;
		if (response != null) {
			getEntity = response.getEntity();
		} else {
			// Toast creation needs a Looper on the calling thread, which is why the worker calls
			// Looper.prepare before this method.
			Toast.makeText(getApplicationContext(), "网络异常,请检查您的手机网络！",
					Toast.LENGTH_LONG).show();
		}
		if (getEntity != null) {
			try {
				byte[] bytes = EntityUtils.toByteArray(getEntity);
				String msg = EncodingUtils.getString(bytes, "UTF-8");
				JSONObject json = new JSONObject(msg);
				
				int status = json.getInt("status");
				
				// Status 0 is taken as success; any other value shows the server's msg text, if
				// non-empty, and leaves the list empty.
				if (status == 0) {
					
					String list=json.getJSONArray("data").toString();
					if(list.equals("")){
						return null;
					}
					GsonBuilder builder = new GsonBuilder();
			        Gson gson = builder.create(); 
			       
			        Type tp = new TypeToken<ArrayList<FengCalendar>>(){}.getType();
			        calendarList= gson.fromJson(list, tp);
				
				
				} else {
					String errorInfo = json.getString("msg");

					if (errorInfo != null && !errorInfo.equals("")) {
						Toast.makeText(getApplicationContext(), errorInfo,
								Toast.LENGTH_LONG).show();
					}

				}
			} catch (Exception e) {
				// I/O and JSON failures are only logged, so the caller receives the empty list and
				// resets flag.
				e.printStackTrace();
			}

		}
		return calendarList;
	}

	@Override
	public void onDestroy() {
		// Quitting the parked worker's looper lets that thread return from Looper.loop and end
		// instead of outliving the service.
		Looper looper = workerLooper;
		if (looper != null) {
			looper.quit();
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	public void showNotification(int icon, String tickertext, String title,
			String content) {

		Notification notification = new Notification(icon, tickertext,
				System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// With sound enabled, all defaults apply: sound, vibration and lights. Otherwise only
		// vibration is used.
		if (mysp.getNotifysound()) {
			notification.defaults = Notification.DEFAULT_ALL;
		} else {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		}

		Intent intent = new Intent(this, CalendarNotifyDetailActivity.class);
		// The list reaches the detail screen as a Serializable extra; the cast relies on it being
		// an ArrayList, which both the empty-list path and the Gson TypeToken path create.
		intent.putExtra("mycalendarList",(Serializable) mycalendarList);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
		// 0, so a tap opens the latest list rather than an older one.
		PendingIntent pt = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(getApplicationContext(), title, content, pt);
		nm.notify(notification_id, notification);
	}
}
