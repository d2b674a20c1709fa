/*
 * Shows the phone's text messages in a list. onCreate fills three parallel lists from the SMS
 * inbox and sent folders before it builds the SmsListAdapter over them. getSmsInPhone queries both
 * content URIs newest first, adds all inbox rows and then all sent rows, and keeps the lists
 * aligned by adding one entry to each per message. It also builds a summary string, which onCreate
 * ignores.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.fenvabex.feng.adapter.SmsListAdapter;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PhoneSmsListDemoActivity extends ListActivity{
    Context mContext = null;
	ListView mListView = null;
	SmsListAdapter myAdapter = null;
	/**
	 * mSmsNumber, mSmsContent and mSmsSendTime are parallel: index i in each belongs to the same
	 * message, so any change must touch all three together.
	 */
	private ArrayList<String> mSmsNumber = new ArrayList<String>();
	private ArrayList<String> mSmsContent = new ArrayList<String>();
	private ArrayList<String> mSmsSendTime = new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getSmsInPhone();
        mListView = getListView();
		myAdapter = new SmsListAdapter(this, mSmsNumber, mSmsContent, mSmsSendTime);
		mListView.setAdapter(myAdapter);
	}
	
	/**
	 * Returns a text dump with one [person,address,body,date,type] group per message, no result!
	 * for each empty folder, and a closing marker. Both cursors are closed in finally; if a query
	 * throws SQLiteException, the lists keep whatever rows were added before the failure.
	 */
	public String getSmsInPhone()
	{
		final String SMS_URI_INBOX = "content://sms/inbox";
		final String SMS_URI_SEND  = "content://sms/sent";
		
		StringBuilder smsBuilder = new StringBuilder();
		Cursor curIndex = null;
		Cursor curSend = null;
		
		try{
			ContentResolver cr = getContentResolver();
			String[] projection = new String[]{"_id", "address", "person", "body", "date", "type"};
			
			Uri uriIndex = Uri.parse(SMS_URI_INBOX);
			Uri uriSend  = Uri.parse(SMS_URI_SEND); 
			// Each folder is sorted date desc on its own, so the list shows the newest inbox
			// messages first and then a separate block of sent messages, not one merged timeline.
			curIndex = cr.query(uriIndex, projection, null, null, "date desc");
			curSend = cr.query(uriSend, projection, null, null, "date desc");
			
			if (curIndex.moveToFirst()) {
				
				// Column indices are looked up once per cursor and reused for every row.
				int nameColumn = curIndex.getColumnIndex("person");
				int phoneNumberColumn = curIndex.getColumnIndex("address");
				int smsbodyColumn = curIndex.getColumnIndex("body");
				int dateColumn = curIndex.getColumnIndex("date");
				int typeColumn = curIndex.getColumnIndex("type");
				
				do{
					String name = curIndex.getString(nameColumn);
					String phoneNumber = curIndex.getString(phoneNumberColumn);
					String smsbody = curIndex.getString(smsbodyColumn);
					
					SimpleDateFormat dateFormat = new SimpleDateFormat(
					    "yyyy-MM-dd HH:mm:ss");
					// The date column holds epoch milliseconds as text; for example 60000 formats
					// as one minute past the epoch, shown in the device's time zone.
					Date d = new Date(Long.parseLong(curIndex.getString(dateColumn)));
					String date = dateFormat.format(d);
					
					// Type 1 gets the received label and 2 the sent label; any other value leaves
					// the label empty.
					int typeId = curIndex.getInt(typeColumn);
					String type = "";
					if(typeId == 1){
						type = "接收";
					} else if(typeId == 2){
						type = "发送";
					}
					
					smsBuilder.append("[");
					smsBuilder.append(name + ",");
					smsBuilder.append(phoneNumber + ",");
					smsBuilder.append(smsbody + ",");
					smsBuilder.append(date + ",");
					smsBuilder.append(type);
					smsBuilder.append("] ");
					mSmsNumber.add(phoneNumber);
					mSmsContent.add(smsbody);
					mSmsSendTime.add(date);
				}while(curIndex.moveToNext());
			}else {
				smsBuilder.append("no result!");
			} 
			
			// The sent folder is read with the same steps, appending after the inbox rows so the
			// three lists stay aligned.
			if (curSend.moveToFirst()) {
				
				int nameColumn = curSend.getColumnIndex("person");
				int phoneNumberColumn = curSend.getColumnIndex("address");
				int smsbodyColumn = curSend.getColumnIndex("body");
				int dateColumn = curSend.getColumnIndex("date");
				int typeColumn = curSend.getColumnIndex("type");
				
				do{
					String name = curSend.getString(nameColumn);
					String phoneNumber = curSend.getString(phoneNumberColumn);
					String smsbody = curSend.getString(smsbodyColumn);
					
					SimpleDateFormat dateFormat = new SimpleDateFormat(
					    "yyyy-MM-dd HH:mm:ss");
					Date d = new Date(Long.parseLong(curSend.getString(dateColumn)));
					String date = dateFormat.format(d);
					
					int typeId = curSend.getInt(typeColumn);
					String type = "";
					if(typeId == 1){
						type = "接收";
					} else if(typeId == 2){
						type = "发送";
					}
					
					smsBuilder.append("[");
					smsBuilder.append(name + ",");
					smsBuilder.append(phoneNumber + ",");
					smsBuilder.append(smsbody + ",");
					smsBuilder.append(date + ",");
					smsBuilder.append(type);
					smsBuilder.append("] ");
					mSmsNumber.add(phoneNumber);
					mSmsContent.add(smsbody);
					mSmsSendTime.add(date);
				}while(curSend.moveToNext());
			}else {
				smsBuilder.append("no result!");
			} 
			
			// Appended only when both folders were read without an exception.
			smsBuilder.append("getSmsInPhone has executed!");
			
		} catch(SQLiteException ex) {
			Log.d("SQLiteException in getSmsInPhone", String.valueOf(ex.getMessage()));
		} finally {
			if (curIndex != null) curIndex.close();
			if (curSend != null) curSend.close();
		}
		
		return smsBuilder.toString();
	}
	
}
