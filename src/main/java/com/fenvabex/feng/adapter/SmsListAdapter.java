/*
 * Shows SMS messages from three parallel lists of sender number, body and send time, all read at
 * the same position. The count comes from the number list, so the content and time lists must be
 * at least as long. Tapping a row opens SmsQrActivity with that message's number and content; the
 * send time is not passed on.
 */
package com.fenvabex.feng.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.SmsQrActivity;

import java.util.ArrayList;

public class SmsListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> mSmsNumber = new ArrayList<String>();
	private ArrayList<String> mSmsContent = new ArrayList<String>();
	private ArrayList<String> mSmsSendTime = new ArrayList<String>();

	public SmsListAdapter(Context context, ArrayList<String> smsNumber,ArrayList<String> smsContent,ArrayList<String> smsSendTime) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mSmsNumber=smsNumber;
		mSmsContent=smsContent;
		mSmsSendTime=smsSendTime;	
	}
	
	@Override
	public int getCount() {
		return mSmsNumber.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled in full, and a new listener replaces the old one so a click
		// follows the row's current position.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.smslist, null);
		}
		TextView title = (TextView) convertView
				.findViewById(R.id.sms_number);
		TextView text = (TextView) convertView
		.findViewById(R.id.sms_content);
		TextView time = (TextView) convertView
		.findViewById(R.id.sms_time);
		title.setText(mSmsNumber.get(position));
		text.setText(mSmsContent.get(position));
		time.setText(mSmsSendTime.get(position));
		convertView.setOnClickListener(new toSmsQrBtnListener(position));
		return convertView;
	}
	
	class toSmsQrBtnListener implements View.OnClickListener {
		/**
		 * Captured when the row is bound, but the lists are read again on click, so changing them
		 * without rebinding shifts what is sent.
		 */
		private int position = 0;
		
		public toSmsQrBtnListener(int ps){
			position=ps;
		}
		
		public void onClick(View v) {
           Intent intent = new Intent(mContext,SmsQrActivity.class);
           intent.putExtra("smsNumber",mSmsNumber.get(position));
           intent.putExtra("smsContent",mSmsContent.get(position));
           mContext.startActivity(intent);
		}
	}

}
