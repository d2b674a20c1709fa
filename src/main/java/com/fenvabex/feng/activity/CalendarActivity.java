/*
 * Shows the user's soon-to-expire reminders. onCreate wires the back and settings buttons and
 * starts a worker thread that asks the coupon service for the list; the thread stores the result
 * in mycalendarList and signals handler, which runs on the main thread and either attaches a fresh
 * adapter or shows the empty-state text. The adapter reads mycalendarList directly, so the list
 * must be replaced before that message is sent.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.feng.activity.model.FengCalendar;
import com.fenvabex.feng.activity.util.HttpOperator;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;
import com.fenvabex.feng.activity.util.StringUtil;
import com.fenvabex.feng.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

/**
 * 蜂日历：列出近期将到期的提醒(电子券、会员卡等)，可进入提醒设置。
 */
public class CalendarActivity extends Activity {

	private Button backBtn, settingBtn;
	private ListView myListView;
	private TextView noMsg;
	private List<FengCalendar> mycalendarList = new ArrayList<FengCalendar>();

	/**
	 * Created with the activity on the main thread, so the worker's message is handled where views
	 * may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An empty list, which is also what any failed request produces, shows noMsg and hides
			// the list.
			if (mycalendarList.size() > 0) {
				myListView.setAdapter(new MyAdapter(CalendarActivity.this));
				noMsg.setVisibility(View.GONE);
				myListView.setVisibility(View.VISIBLE);
			} else {
				noMsg.setVisibility(View.VISIBLE);
				myListView.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_mylistview);
		backBtn = (Button) findViewById(R.id.calendar_back);
		settingBtn = (Button) findViewById(R.id.calendar_setting);
		myListView = (ListView) findViewById(R.id.mylistview);
		noMsg = (TextView) findViewById(R.id.calendar_nomsg);

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 设置页按返回键时会重新打开本页
		settingBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(CalendarActivity.this, CalendarSettingActivity.class));
				finish();
			}
		});

		new Thread() {
			public void run() {
				List<FengCalendar> list = getMyFengCalendarList();
				// The null check keeps the current list if null ever comes back, and the message
				// is sent either way so the screen updates in both cases.
				if (list != null) mycalendarList = list;
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * 从服务器取近期提醒，取不到时返回空列表
	 */
	private List<FengCalendar> getMyFengCalendarList() {
		List<FengCalendar> calendarList = new ArrayList<FengCalendar>();
		SharedPreferencesUtil mysp = new SharedPreferencesUtil(this);
		Map<Object, Object> mapParams = new HashMap<Object, Object>();
		// The saved login name, a phone number, identifies the user; an empty string is sent when
		// none is saved.
		mapParams.put("mobile", mysp.mySharedPreference.getString(StringUtil.USERNAME, ""));
		mapParams.put("type", "list");
		// Current device time in the default time zone, down to seconds.
		mapParams.put("today", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// 设置页保存的是选项位置：0-3天，1-2天，2-1天
		mapParams.put("days", 3 - mysp.getNotifydays());
		mapParams.put("coupontype", "all");
		try {
			HttpResponse response = HttpOperator.doGet("http://app.coupons.example/ebuy/api/getcouponlist", mapParams);
			// A null response or body skips parsing and leaves the empty list.
			if (response != null && response.getEntity() != null) {
				String msg = EncodingUtils.getString(EntityUtils.toByteArray(response.getEntity()), "UTF-8");
				JSONObject json = new JSONObject(msg);
				// Only status 0 counts as success; another status, malformed JSON or a Gson error
				// leaves the empty list, with exceptions caught below.
				if (json.getInt("status") == 0) {
					calendarList = new Gson().fromJson(json.getJSONArray("data").toString(),
							new TypeToken<ArrayList<FengCalendar>>(){}.getType());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return calendarList;
	}

	/**
	 * Adapter over the activity's list; it reads mycalendarList at call time rather than holding a
	 * copy.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mycalendarList.size();
		}

		public FengCalendar getItem(int position) {
			return mycalendarList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is given; every row gets the same reminder
			// icon and shows the title and the end date after the deadline label.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.calendar_mylistview_item, null);
			}
			((ImageView) convertView.findViewById(R.id.image_type)).setBackgroundResource(R.drawable.calendar_notif);
			((TextView) convertView.findViewById(R.id.business_name)).setText(getItem(position).getTitle());
			((TextView) convertView.findViewById(R.id.business_content)).setText("截止日：" + getItem(position).getEnddate());
			return convertView;
		}
	}
}
