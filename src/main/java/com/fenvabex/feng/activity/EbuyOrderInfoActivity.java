/*
 * Shows the details of one order. onCreate stores the "orderid" extra in a static field, binds the
 * text views, and then setViews starts a background task that fetches the order through
 * EbuyAction. The task passes its outcome to a main-thread handler as a message. The handler
 * either shows an error toast, or fills the header fields, turns state and payment codes into
 * labels, and lists the order lines in a list view sized to fit every row. The shop id and name it
 * saves let a tap on the shop name open that shop's commodity list.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.OrderBean;
import com.fenvabex.feng.activity.ebuy.bean.OrderbodyBean;
import com.fenvabex.feng.activity.util.ShowMessage;
import com.fenvabex.feng.adapter.ebuy.EbuyOrderfromListAdapter;

import java.util.List;

public class EbuyOrderInfoActivity extends Activity implements InitViews  {
	/**
	 * Static, so every instance shares it. onCreate overwrites it with the "orderid" extra, which
	 * is null if the intent lacks that extra.
	 */
	public static String orderid="3";
	/**
	 * These stay empty until a successful fetch fills them. The shop-name click sends whatever
	 * they hold at that moment.
	 */
	public static  String shopid= "";
	public static  String shopname  = "";
	/**
	 * Message codes passed from the task to mHandler. Any task result other than "1" maps to the
	 * failure code.
	 */
	private final int SUCCESS_GET_ORDER_INFO = 0;
	private final int FAILD_GET_ORDER_INFO = -1;
	public OrderBean orderbean ;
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
	tv_tel= null,//固定电话
	tv_kdgs= null,//快递公司
	tv_kddh= null,//快递单号
	tv_fhrq= null,//发货日期
	tv_kfdh= null,//客服电话
	tv_shopname	= null;
	ListView order_list = null;
	EbuyOrderfromListAdapter listItemAdapter = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_order_form_info);
		
		orderid = getIntent().getStringExtra("orderid");
		getViews();
		setViews();
		setListeners();
	}
	
	/**
	 * 获取to页面上所有图片按钮、文字段、编辑等控件
	 */		@Override
		public void getViews(){
			tv_shopname= (TextView) this.findViewById(R.id.tv_shopname);//商铺名称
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
			tv_kdgs= (TextView) this.findViewById(R.id.tv_kdgs);//快递公司
			tv_kddh= (TextView) this.findViewById(R.id.tv_kddh);//快递单号
			tv_fhrq= (TextView) this.findViewById(R.id.tv_fhrq);//发货日期
			tv_kfdh= (TextView) this.findViewById(R.id.tv_kfdh);//客服电话
		}

		/**
		 * 给所有控件初始化特殊属性
		 */
		@Override
		public void setViews(){
			new ClassAsynTask().execute();
		}
		
		/**
		 * Runs the order fetch off the UI thread and reports to mHandler from onPostExecute, which
		 * runs on the UI thread.
		 */
		class ClassAsynTask extends AsyncTask<String,Integer,String>{
			Context context;
			
			@Override
			protected void onPostExecute(String result) {
				Message msg = new Message();
				if(result!=null&&"1".equals(result)){
					msg.what = SUCCESS_GET_ORDER_INFO;
					msg.obj = result;
				}else{
					msg.what = FAILD_GET_ORDER_INFO;
					msg.obj = getString(R.string.ERROR_GET_DATE);
				}
				
				// Queues the message instead of touching views here, so every view update goes
				// through handleMessage.
				mHandler.sendMessage(msg);
			}
	
			@Override
			protected String doInBackground(String... params) {
				String message;
				// The fetched order is written straight into the activity field, which the handler
				// reads later. The returned string only carries the status.
				try {
					EbuyAction mains=new EbuyAction(EbuyOrderInfoActivity.this);
					 orderbean = mains.getExperienceForGoodsInfo(orderid);
					message = "1";
				} catch (Exception e) {
					// On failure the result is the exception's message, possibly null.
					// onPostExecute treats it as failure because it is not "1".
					message = e.getMessage();
					
				}
				return message;
			}
		}
		
		/**
		 * Created while the activity is constructed on the main thread, so its messages are
		 * handled on the UI thread.
		 */
		private Handler mHandler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				
				case FAILD_GET_ORDER_INFO:
					ShowMessage.ShowToast(EbuyOrderInfoActivity.this,
							(String) msg.obj);
					break;
				case SUCCESS_GET_ORDER_INFO:
					// A success result with no order bean is still reported as a network failure,
					// and the screen is closed.
					if(orderbean==null){
						Toast toast = Toast.makeText(EbuyOrderInfoActivity.this, "网络连接失败",10);
						toast.show();
						EbuyOrderInfoActivity.this.finish();
					}else{
						// Without an order head nothing is shown, including the order lines.
						if(orderbean.getOrderhead()!=null){
							String State = orderbean.getOrderhead().getState();
							String Type = orderbean.getOrderhead().getType();
							String logicname = orderbean.getOrderhead().getLogicname();
							String logicid = orderbean.getOrderhead().getLogicid();
							String logicdt = orderbean.getOrderhead().getLogicdt();
							String servicno = orderbean.getOrderhead().getServicno();
							// Codes "0" to "3" become readable states and "01"/"02" become payment
							// types. Any other code is shown as received.
							if("0".equals(State)){State="完成";}
							if("1".equals(State)){State="正在处理";}
							if("2".equals(State)){State="派送途中";}
							if("3".equals(State)){State="等待用户确认";}
							if("01".equals(Type)){Type="货到付款";}
							if("02".equals(Type)){Type="在线支付";}
							
							// Saved in the static fields so the shop-name click can pass them on.
							shopid = orderbean.getOrderhead().getShopid();
							shopname = orderbean.getOrderhead().getShopname();
							tv_shopname.setText(Html.fromHtml("<u>"+shopname+"</u>"));
							tv_orderid.setText(orderbean.getOrderhead().getOrderid());//订单号
							tv_type.setText(Type);//支付方式
							tv_state.setText(State);//状态
							tv_kdgs.setText(logicname);//快递公司
							tv_kddh.setText(logicid);//快递单号
							tv_fhrq.setText(logicdt);//发货日期
							tv_kfdh.setText(servicno);//客服电话
							tv_goodscount.setText(orderbean.getOrderhead().getGoodscount());//商品数
							tv_total.setText(orderbean.getOrderhead().getPayment());//总金额
							tv_adr.setText(orderbean.getOrderhead().getAddress());//送货地址
							tv_zipcode.setText(orderbean.getOrderhead().getAreacode());//邮政编码
							tv_person.setText(orderbean.getOrderhead().getReceiver());//收货人
							tv_phone.setText(orderbean.getOrderhead().getMobile());//移动电话
							List<OrderbodyBean>  orderlist = orderbean.getOrderbody();
							listItemAdapter = new EbuyOrderfromListAdapter(
									EbuyOrderInfoActivity.this, orderlist);
							order_list.setAdapter(listItemAdapter);
							// Must run after setAdapter, because the height is computed from the
							// adapter's rows.
							reSetListViewHeight(order_list);
						}
						break;
					}
				}
			}
		
		};
		
		/**
		 * Sets the list view's height to fit all rows. Each row view is built from the adapter,
		 * measured with unspecified width and height, and the heights are summed; then one divider
		 * height is added per row. For example, three rows of 60 px with a 2 px divider give 180 +
		 * 3 × 2 = 186 px. Does nothing if no adapter is set.
		 */
		public static void reSetListViewHeight(ListView listView) {
			// 获取自定义的类别数据适配器
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter != null) {
				int totalHeight = 0;// 初始化总高度
				for (int i = 0; i < listAdapter.getCount(); i++) {
					// listAdapter.getCount()返回数据项的数目
					View listItem = listAdapter.getView(i, null, listView);
					listItem.measure(0, 0);// 计算子项的宽高
					totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
				}
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = totalHeight
						+ (listView.getDividerHeight() * (listAdapter.getCount() + 0));
				listView.setLayoutParams(params);
			}
		}
		
		/**
		 * Only the shop-name view is registered with this listener, so only that id is handled.
		 */
		private View.OnClickListener clickListener = new  View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.tv_shopname://点击商铺名称
					Intent intent = new Intent();
					intent.setClass(EbuyOrderInfoActivity.this, EbuyShopCommodityListActivity.class);
					// Opens the shop's commodity list with way "0", the shop id as typeId and the
					// shop name.
					intent.putExtra("way", "0");
					intent.putExtra("typeId", shopid);
					intent.putExtra("shopName", shopname);
					startActivity(intent);
				break;
				}
				
		 
			}
		};

		@Override
		public void setListeners() {
			tv_shopname.setOnClickListener(clickListener);
			
		}
}
