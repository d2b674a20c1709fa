/*
 * Shows the user's orders, one row per OrderListBean with order id, status label, payment and
 * order time. getView reuses rows through a ViewHolder kept in the view tag. On every bind it
 * attaches a fresh ClickToInfo carrying that order's id and whether its raw state is "0". The
 * click opens one of two detail screens and passes the id as the "orderid" extra.
 */
package com.fenvabex.feng.adapter.ebuy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvabex.feng.activity.EbuyOrderInfoActivity;
import com.fenvabex.feng.activity.EbuyOrderInfoOkActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.ebuy.bean.OrderListBean;

import java.util.List;

/**
 * 我的订单列表：订单号、状态、金额、时间；点击查看订单详情，已完成的订单进入完成订单页
 */
public class EbuyOrderListListAdapter extends BaseAdapter {
	private List<OrderListBean> orderList;
	private Context mContext;
	private LayoutInflater mInflater;

	public EbuyOrderListListAdapter(Context context, List<OrderListBean> orderList) {
		this.mContext = context;
		this.orderList = orderList;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// The list given to the constructor must not be null, since its size is read directly.
		return orderList.size();
	}

	public Object getItem(int position) {
		return orderList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ebuy_order_form_item, null);
			holder = new ViewHolder();
			holder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_jiage = (TextView) convertView.findViewById(R.id.tv_jiage);
			holder.tv_ftime = (TextView) convertView.findViewById(R.id.tv_ftime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderListBean order = orderList.get(position);
		// Raw state codes "0" to "3" are replaced by display labels; for example "2" becomes 派送途中.
		// Any other value, null included, is shown unchanged.
		String state = order.getState();
		if ("0".equals(state)) {state = "完成";}
		if ("1".equals(state)) {state = "正在处理";}
		if ("2".equals(state)) {state = "派送途中";}
		if ("3".equals(state)) {state = "等待用户确认";}
		holder.tv_orderid.setText(order.getOrderid());
		holder.tv_state.setText(state);
		holder.tv_jiage.setText(order.getPayment());
		holder.tv_ftime.setText(order.getOrdertime());
		// Tests order.getState() again rather than the local state, because the local has already
		// been relabelled and would no longer equal "0".
		convertView.setOnClickListener(new ClickToInfo(order.getOrderid(), "0".equals(order.getState())));
		return convertView;
	}

	class ViewHolder {
		TextView tv_orderid = null;
		TextView tv_state = null;
		TextView tv_jiage = null;
		TextView tv_ftime = null;
	}

	/**
	 * A new instance is built on each getView, so a recycled row never keeps the previous order's
	 * id.
	 */
	class ClickToInfo implements OnClickListener {
		String orderid = "";
		boolean finished = false;

		public ClickToInfo(String orderid, boolean finished) {
			this.orderid = orderid;
			this.finished = finished;
		}

		/**
		 * Finished orders open EbuyOrderInfoOkActivity; every other state opens
		 * EbuyOrderInfoActivity.
		 */
		public void onClick(View v) {
			Intent intent = new Intent(mContext, finished ? EbuyOrderInfoOkActivity.class
					: EbuyOrderInfoActivity.class);
			intent.putExtra("orderid", orderid);
			mContext.startActivity(intent);
		}
	}
}
