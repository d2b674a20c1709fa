/*
 * Binds the sent station messages to rows inflated from the outbox item layout. Each row shows the
 * recipient name with a trailing colon, the send time and the content. Rows are recycled through a
 * ViewHolder stored in the view's tag, so each bind only rewrites the three text values. addItem
 * appends to the list the caller passed in, and the change appears after notifyDataSetChanged.
 */
package com.fenvabex.feng.adapter.ebuy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.ebuy.bean.StationMessageSendListBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EbuyMessageOutboxAdapter extends BaseAdapter {
	private List<StationMessageSendListBean> outboxBeanList = new ArrayList<StationMessageSendListBean>();

	ViewHolder holder = null;
	private AsyncUrlImageLoader asyncUrl = null;
	private LayoutInflater mInflater;
	private Context mContext;

	public EbuyMessageOutboxAdapter(Context context,
			List<StationMessageSendListBean> outboxbeanList) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// Only a reference to the caller's list is kept, so changes made through addItem and
		// changes made by the caller act on the same list.
		this.outboxBeanList = outboxbeanList;
	}

	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return outboxBeanList == null ? 0 : outboxBeanList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public void addItem(StationMessageSendListBean elBean) {
		// The list must be non-null here, since add is called on it directly.
		outboxBeanList.add(elBean);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and searched for its three TextViews; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.ebuy_sun_message_outbox_item,
							null);
			holder = new ViewHolder();
			holder.ebuy_sun_moutbox_username = (TextView) convertView
					.findViewById(R.id.ebuy_sun_moutbox_username);
			holder.ebuy_sun_moutbox_creattime = (TextView) convertView
					.findViewById(R.id.ebuy_sun_moutbox_creattime);
			holder.ebuy_sun_moutbox_content = (TextView) convertView
					.findViewById(R.id.ebuy_sun_moutbox_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are set on every bind, because a recycled row still shows the previous
		// message. A recipient name r is shown as "r:".
		holder.ebuy_sun_moutbox_username.setText(outboxBeanList
				.get(position).getRecvname()
				+ ":");
		holder.ebuy_sun_moutbox_creattime.setText(outboxBeanList.get(position)
				.getSendtime());
		holder.ebuy_sun_moutbox_content.setText(outboxBeanList.get(position)
				.getContent());
		return convertView;
	}

	class ImgListener implements OnClickListener {

		public void onClick(View v) {

		}
	}
	/**
	 * Caches the three TextViews of a row so they are found only once.
	 */
	class ViewHolder {
		TextView ebuy_sun_moutbox_username = null;
		TextView ebuy_sun_moutbox_creattime = null;
		TextView ebuy_sun_moutbox_content = null;
	}

}
