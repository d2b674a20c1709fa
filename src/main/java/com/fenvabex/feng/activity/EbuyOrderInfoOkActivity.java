/*
 * Shows an order's details like the order info screen, but fetches synchronously. onCreate stores
 * the "orderid" extra in a static field, binds the views, and setViews calls EbuyAction on the
 * calling thread. It then copies the order head's values, as received, into the text views and
 * lists the order lines. Fetch errors are printed and leave the views unfilled.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.OrderBean;
import com.fenvabex.feng.activity.ebuy.bean.OrderbodyBean;
import com.fenvabex.feng.adapter.ebuy.EbuyOrderfromListAdapter;

import java.util.List;

public class EbuyOrderInfoOkActivity extends Activity implements InitViews  {

	/**
	 * Static and shared by every instance. onCreate overwrites it, and it is null if the intent
	 * lacks the extra.
	 */
	public static String orderid="3";
	
	TextView
	tv_orderid= null,//订单号
	tv_type= null,//支付方式
	tv_state= null,//状态
	tv_goodscount= null,//商品数
	tv_total= null,//总金额
	tv_adr= null,//送货地址
	tv_zipcode= null,//邮政编码
	tv_person= null,//收货人
	tv_phone= null,//移动电话
	tv_tel= null;//固定电话
	ListView order_list = null;
	EbuyOrderfromListAdapter listItemAdapter = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_order_form_info_ok);
		orderid = getIntent().getStringExtra("orderid");
		getViews();
		setViews();
		setListeners();
	}
	
	/**
	 * 获取to页面上所有图片按钮、文字段、编辑等控件
	 */
	@Override
	public void getViews() {
		tv_orderid= (TextView) this.findViewById(R.id.tv_orderid);//订单号
		tv_type= (TextView) this.findViewById(R.id.tv_type);//支付方式
		tv_state= (TextView) this.findViewById(R.id.tv_state);//状态
		tv_goodscount= (TextView) this.findViewById(R.id.tv_goodscount);//商品数
		tv_total= (TextView) this.findViewById(R.id.tv_total);//总金额
		order_list = (ListView)findViewById(R.id.order_list);
		tv_adr= (TextView) this.findViewById(R.id.tv_adr);//送货地址
		tv_zipcode= (TextView) this.findViewById(R.id.tv_zipcode);//邮政编码
		tv_person= (TextView) this.findViewById(R.id.tv_person);//收货人
		tv_phone= (TextView) this.findViewById(R.id.tv_phone);//移动电话
		tv_tel= (TextView) this.findViewById(R.id.tv_tel);//固定电话
	}

	/**
	 * 给所有控件初始化特殊属性
	 */
	@Override
	public void setViews() {

		// Runs during onCreate, so the UI thread waits until the fetch returns.
		EbuyAction mains=new EbuyAction(this);
		OrderBean orderbean = null;
		try {
			orderbean = mains.getExperienceForGoodsInfo(orderid);
		} catch (Exception e) {
			// The exception is only printed; orderbean stays null, and the check below ends the
			// method.
			e.printStackTrace();
		}
		// If the fetch fails or orderbean or its orderhead is null, the fields stay empty.
		if (orderbean == null || orderbean.getOrderhead() == null) {
			return;
		}
		tv_orderid.setText(orderbean.getOrderhead().getOrderid());//订单号
		// Type and state codes are shown raw, without the label mapping that the order info screen
		// applies.
		tv_type.setText(orderbean.getOrderhead().getType());//支付方式
		tv_state.setText(orderbean.getOrderhead().getState());//状态
		tv_goodscount.setText(orderbean.getOrderhead().getGoodscount());//商品数
		tv_total.setText(orderbean.getOrderhead().getPayment());//总金额
		tv_adr.setText(orderbean.getOrderhead().getAddress());//送货地址
		tv_zipcode.setText(orderbean.getOrderhead().getAreacode());//邮政编码
		tv_person.setText(orderbean.getOrderhead().getReceiver());//收货人
		tv_phone.setText(orderbean.getOrderhead().getMobile());//移动电话
		tv_tel.setText(orderbean.getOrderhead().getMobile());//固定电话
		List<OrderbodyBean>  orderlist = orderbean.getOrderbody();
		listItemAdapter = new EbuyOrderfromListAdapter(this, orderlist);
		// The list keeps its layout height; it is not resized to fit its rows as on the order info
		// screen.
		order_list.setAdapter(listItemAdapter);
		
	}
	
	private View.OnClickListener clickListener = new  View.OnClickListener() {
	 
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				
		 
			}
		}
	};



	@Override
	public void setListeners() {
		
	}
}
