/*
 * Binds the received station messages to rows inflated from the inbox item layout, showing sender
 * name, receive time and content. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag. A reply button is shown only when the message has a sender id other than null or "0".
 * Tapping it starts EbuyMainSendMessageActivity with the message id, sender id and sender name.
 * addItem appends to the caller's list, and the list redraws after notifyDataSetChanged is called.
 */
package com.fenvabex.feng.adapter.ebuy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenvabex.feng.activity.EbuyMainSendMessageActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.ebuy.bean.StationMessageRecvListBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EbuyMessageInboxAdapter extends BaseAdapter {
	private List<StationMessageRecvListBean> inboxBeanList = new ArrayList<StationMessageRecvListBean>();

	/**
	 * This is a field, reassigned on every getView call, so it refers to whichever row was bound
	 * last.
	 */
	ViewHolder holder = null;
	private AsyncUrlImageLoader asyncUrl = null;
	private LayoutInflater mInflater;
	private Context mContext;

	public EbuyMessageInboxAdapter(Context context,
			List<StationMessageRecvListBean> inboxbeanList) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// The caller's list replaces the empty default, so the caller and addItem share one list.
		// If null is passed, getCount reports zero.
		this.inboxBeanList = inboxbeanList;
	}

	public int getCount() {
		return inboxBeanList == null ? 0 : inboxBeanList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public void addItem(StationMessageRecvListBean elBean) {
		inboxBeanList.add(elBean);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// With no recycled row, a row is inflated and its four child views are cached in a new
		// holder; otherwise the holder saved in the tag is reused, which avoids repeated
		// findViewById lookups.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.ebuy_sun_message_inbox_item,
							null);
			holder = new ViewHolder();
			holder.ebuy_sun_minbox_username = (TextView) convertView
					.findViewById(R.id.ebuy_sun_minbox_username);
			holder.ebuy_sun_minbox_creattime = (TextView) convertView
					.findViewById(R.id.ebuy_sun_minbox_creattime);
			holder.ebuy_sun_minbox_content = (TextView) convertView
					.findViewById(R.id.ebuy_sun_minbox_content);
			holder.ebuy_sun_minbox_revert = (Button) convertView
					.findViewById(R.id.ebuy_sun_minbox_revert);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A colon is appended to the sender name, so a name n is shown as "n:".
		holder.ebuy_sun_minbox_username.setText(inboxBeanList
				.get(position).getSendname()
				+ ":");
		holder.ebuy_sun_minbox_creattime.setText(inboxBeanList.get(position)
				.getRecvtime());
		holder.ebuy_sun_minbox_content.setText(inboxBeanList.get(position)
				.getContent());

		// A null sendid or the string "0" leaves nobody to reply to, so the button is hidden with
		// INVISIBLE, which keeps its space in the row. Both branches set visibility, because a
		// recycled row keeps the previous message's button state.
		if (inboxBeanList.get(position).getSendid() != null
				&& !"0".equals(inboxBeanList.get(position).getSendid())) {
			holder.ebuy_sun_minbox_revert.setVisibility(android.view.View.VISIBLE);
			// A new listener is attached on each bind and holds this row's values, so a recycled
			// row never acts on its earlier message.
			holder.ebuy_sun_minbox_revert.setOnClickListener(new btnListener(
					inboxBeanList.get(position).getId(), inboxBeanList.get(
							position).getSendid(), inboxBeanList.get(position)
							.getSendname()));
		} else
			holder.ebuy_sun_minbox_revert.setVisibility(android.view.View.INVISIBLE);// 不能回复话题
		return convertView;
	}

	/**
	 * Click handler for one message's reply button. The constructor's second argument, the
	 * message's sender id, is stored in sendid and passed under the key recvid, so the reply is
	 * addressed to the original sender.
	 */
	class btnListener implements OnClickListener {
		String mId = "";
		String mName = "";
		String sendid = "";

		public btnListener(String id, String recvid, String name) {
			mId = id;
			mName = name;
			sendid = recvid;
		}

		/**
		 * Starts the send-message screen from mContext, passing the message id as basemessageid,
		 * the sender id as recvid and the sender name as name.
		 */
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("basemessageid", mId);
			intent.putExtra("recvid", sendid);
			intent.putExtra("name", mName);
			intent.setClass(mContext, EbuyMainSendMessageActivity.class);
			mContext.startActivity(intent);
		}

	}

	/**
	 * Holds the row's child views, which are looked up once when the row is inflated.
	 */
	class ViewHolder {
		TextView ebuy_sun_minbox_username = null;
		TextView ebuy_sun_minbox_creattime = null;
		TextView ebuy_sun_minbox_content = null;
		Button ebuy_sun_minbox_revert = null;
	}

}
