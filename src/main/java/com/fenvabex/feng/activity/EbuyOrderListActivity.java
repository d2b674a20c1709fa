/*
 * Lists the current user's orders for one of two periods, chosen with the month and year buttons.
 * The flag field holds the period. Each button click sets it and reruns setViews, which marks the
 * chosen button, fetches the list through EbuyAction on the UI thread and replaces the list
 * adapter.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.OrderListBean;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.adapter.ebuy.EbuyOrderListListAdapter;

import java.util.List;

public class EbuyOrderListActivity extends Activity implements InitViews  {
	Button but_order_year=null,
			but_order_month=null;
	List<OrderListBean> OrderListBeans = null;
	EbuyOrderListListAdapter listItemAdapter = null;
	ListView  list=null;
	String flag = "0";//"0"对应按月按钮，"1"对应按年按钮
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_order_form);
		getViews();
		setViews();
		setListeners();
	}
	
	/**
	 * 获取to页面上所有图片按钮、文字段、编辑等控件
	 */
	@Override
	public void getViews() {
		but_order_year=(Button) this.findViewById(R.id.but_order_year);//1年
		but_order_month=(Button) this.findViewById(R.id.but_order_month);//1个月
		list = (ListView) this.findViewById(R.id.order_list);//获取listview
	}

	/**
	 * 给所有控件初始化特殊属性
	 */
	@Override
		public void setViews() {
			
			// The _h background marks the selected button. Flag "1" selects year, and any other
			// value selects month.
			if(flag.equals("1")){
				but_order_year.setBackgroundResource(R.drawable.ebuy_main_select_bg_h);
				but_order_month.setBackgroundResource(R.drawable.ebuy_main_select_bg);
			}else{
				but_order_year.setBackgroundResource(R.drawable.ebuy_main_select_bg);
				but_order_month.setBackgroundResource(R.drawable.ebuy_main_select_bg_h);
			}
			EbuyAction mains=new EbuyAction(this);
			// Fetched again on every button click. The user id comes from Globals, and flag picks
			// the period.
			OrderListBeans = mains.getOrderList(""+Globals.USERID, flag,"1");
			// On a null result the previous adapter, if any, stays in place.
			if(OrderListBeans==null){
				Toast toast = Toast.makeText(EbuyOrderListActivity.this, "网络连接失败",10);
				toast.show();
			}else{
				listItemAdapter = new EbuyOrderListListAdapter(
						EbuyOrderListActivity.this, OrderListBeans);
				list.setAdapter(listItemAdapter);
			}
		}
	


	private View.OnClickListener clickListener = new  View.OnClickListener() {
	 
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				// Clicking the button that is already selected still fetches the list again.
				case R.id.but_order_year:
					flag = "1";
					setViews();
				break;
				case R.id.but_order_month:
					flag = "0";
					setViews();
					break;
		 
			}
		}
	};



	@Override
	public void setListeners() {
		but_order_year.setOnClickListener(clickListener);
		but_order_month.setOnClickListener(clickListener);
	}
}
