/*
 * Lists Wi-Fi scan results by network name and opens WifiQrActivity for the tapped network,
 * passing its SSID under the "wifiName" extra. getView reuses rows and attaches a new
 * position-bound click listener each time, so a recycled row never keeps its old target.
 */
package com.fenvabex.feng.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.WifiQrActivity;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	List<ScanResult> mWifiList = new ArrayList<ScanResult>();

	public WifiListAdapter(Context context, List<ScanResult> wifiList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mWifiList = wifiList;
	}

	public int getCount() {
		return mWifiList.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the ScanResult.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wifi_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.textview);
		text.setText(mWifiList.get(position).SSID);
		convertView.setOnClickListener(new OnClickListenerListener(position));
		return convertView;
	}
	
	class OnClickListenerListener implements View.OnClickListener {
		private int position = 0;
		
		public OnClickListenerListener(int ps){
			position=ps;
		}
		
		public void onClick(View v) {
           Intent intent = new Intent();
           // The list is read at click time, so it must still hold this position.
           intent.putExtra("wifiName",mWifiList.get(position).SSID);
           intent.setClass(mContext, WifiQrActivity.class);
           mContext.startActivity(intent);
		}
	}

}
