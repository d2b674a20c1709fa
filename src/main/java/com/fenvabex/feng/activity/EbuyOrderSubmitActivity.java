/*
 * Collects the items in one shop's local cart, a shipping address and a payment choice, then
 * submits them as an order through EbuyAction. openViews reads the saved address from
 * SharedPreferences and shows one of two layouts: getViews when an address exists, getNoViews when
 * not. It then opens the SQLite cart database, reads the shopid and shopName extras, and lets
 * setViews build the item list and total. A single clickListener handles address editing, order
 * submission and shop navigation. After a successful submission the shop's cart rows are deleted,
 * and the checked radio button decides the next step: finish the screen, start the Alipay client
 * (its result comes back to mHandler), or launch a web or mobile payment activity. onResume then
 * checks the order's pay status each time the screen returns.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.OrderBean;
import com.fenvabex.feng.activity.ebuy.bean.OrderbodyBean;
import com.fenvabex.feng.activity.ebuy.bean.OrderheadBean;
import com.fenvabex.feng.activity.ebuy.payalibaba.BaseHelper;
import com.fenvabex.feng.activity.ebuy.payalibaba.MobileSecurePayHelper;
import com.fenvabex.feng.activity.ebuy.payalibaba.MobileSecurePayer;
import com.fenvabex.feng.activity.ebuy.payalibaba.ResultChecker;
import com.fenvabex.feng.activity.ebuy.payalibaba.Rsa;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.MySQLHelper;
import com.fenvabex.feng.adapter.ebuy.EbuyOrderfromListAdapter;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单提交
 * 
 */

public class EbuyOrderSubmitActivity extends Activity implements InitViews{
	/**
	 * The add_* widgets exist only after addDdrViews shows the address form; addAdr reads them, so
	 * it must only run from that form's button.
	 */
	private Spinner add_province;//省份下拉框
	private EditText add_city;
	private EditText add_adr;
	private EditText add_zipcode;
	private EditText add_person;
	private EditText add_phone;
	private Button but_add;
	
	/**
	 * These labels are bound only by getViews, which shows the layout that has an address;
	 * getNoViews leaves them unset.
	 */
	TextView tv_province=null;
	TextView tv_city=null;
	TextView tv_adr =null;
	TextView tv_zipcode=null;
	TextView tv_person=null;
	TextView tv_phone=null;
	TextView buyinfo_linkurl=null;
	
	TextView tv_shopname =null;
	
	/**
	 * Position in R.array.adr_province; it is saved with the address and restored as the spinner
	 * selection, and is 0 when nothing is stored.
	 */
	int provinceid =0;
	String province = "";
	String city = "";
	String adr = "";
	String zipcode = "";
	String person = "";
	String phone = "";
	/**
	 * Filled by setViews from each cart row in turn, so the last row's value is the one kept; a
	 * non-empty value switches the screen to link-only mode.
	 */
	String itemouturl = "";
	
	ListView order_list=null;
	
	Button ebuy_order_submit=null;
	
	Button ebuy_order_submitonadr=null;
	
	//商品列表
	ArrayList<OrderbodyBean> sgl = null;
	
	RelativeLayout ebuy_order_addadr=null;
	RelativeLayout edit_adr=null;
	RelativeLayout relativeLayoutlink=null;
	RelativeLayout relativeLayoutpay=null;
	RelativeLayout relativeLayoutsubmit=null;
	
	//总价
	TextView tv_totalprice1 =null;
	
	/**
	 * Recreated on every openViews call and closed in onDestroy; setViews reads the cart through
	 * sqld, and the submit branch deletes from it.
	 */
	public MySQLHelper db;
	
	public SQLiteDatabase sqld;
	
	//总价格
	private double totalprice;
	
	//购物车商家ID
	public static String shopid = "3";
	
	//商家昵称
	public static String shopname = "";
	
	/**
	 * Built over sgl in setViews; reSetListViewHeight then measures it to size the list.
	 */
	EbuyOrderfromListAdapter listItemAdapter=null;
	
	/**
	 * Tested in each online-payment branch after the order has already been saved; while it is
	 * false, those branches show a toast and return without paying.
	 */
	public boolean systemOpenPay = false;//支付开关，用于判断是否开通支付功能
	
	private RadioButton order_hdfk_zf_btn=null;//货到付款
	private RadioButton order_zfbyy_zf_btn=null;//支付宝
	private RadioButton order_zfbwap_zf_btn=null;//手机支付宝
	private RadioButton order_yd_zf_btn=null;//移动支付
	
	/**
	 * Log tag used by the payment handler and by onDestroy.
	 */
	static String TAG = "AppDemo4";//支付宝demo
	/**
	 * Name of the SharedPreferences file that holds the ebuy_* address keys and the cached userId.
	 */
	private static final String FENNETIA = "fenvabex";
	
	/**
	 * Shown only after MobileSecurePayer.pay returns true; closeProgress and onDestroy dismiss it.
	 */
	private ProgressDialog mProgress = null;//支付加载
	

	
	/**
	 * "0" means the Alipay client, "1" the WAP page and "2" mobile payment; the value is passed on
	 * to the payment activities.
	 */
	private String payway = "";//支付方式
	private String paystatus = "0";//支付状态 0表示未支付
	
	/**
	 * While the value is "0" (or empty), onResume does no lookup; submission replaces it first
	 * with a local id and then with the id the server returns.
	 */
	private String orderid = "0";//订单号
	/**
	 * Set when submit starts so that a second tap shows "请稍等"; it is reset on failure and at the
	 * start of each payment branch.
	 */
	private boolean isPaying = false;//判断是否正在支付
	
	/**
	 * All setup is delegated to openViews, which addAdr also reuses to rebuild the screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置view
		openViews();
	}


	/**
	 * Runs again when the user comes back from a payment activity, so the order is reloaded by
	 * orderid to see whether payment has completed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(orderid!=null&&!orderid.equals("")&&!orderid.equals("0")){
			EbuyAction mains = new EbuyAction(this);
			OrderBean orderbean = mains.getExperienceForGoodsInfo(orderid);
			if(orderbean!=null){
				String paystatus=orderbean.getOrderhead().getPaystatus();
				int statusnum=0;
				if(paystatus!=null){
					try{
						statusnum=Integer.parseInt(paystatus);
						
					}catch (Exception e) {
					}
				}
				// Only status 17 closes the screen; any other value, or one that fails to parse
				// and stays 0, leaves it open.
				if(statusnum==17){
					Toast.makeText(this, "购买成功！", 10).show();
					finish();
				}
				
			}
			
			
		}
	}

	/**
	 * Called from onCreate and again after addAdr saves, so the layout, database handle, shop
	 * extras and cart list are all rebuilt from scratch each time.
	 */
	public void openViews(){
		//查看是否有地址
		SharedPreferences mySharedPreference = this.getSharedPreferences(FENNETIA,Activity.MODE_APPEND);	
		provinceid = mySharedPreference.getInt("ebuy_provinceid", 0);
		province = mySharedPreference.getString("ebuy_province", "");
		city = mySharedPreference.getString("ebuy_city", "");
		adr = mySharedPreference.getString("ebuy_adr", "");
		zipcode = mySharedPreference.getString("ebuy_zipcode", "");
		person = mySharedPreference.getString("ebuy_person", "");
		phone = mySharedPreference.getString("ebuy_phone", "");
		
		// Only the street address decides the layout; an empty adr shows the no-address layout,
		// whose submit button just asks for an address.
		if(adr!=null&&!"".equals(adr)){
			getViews();
		}else{
			getNoViews();
		}
		
		// The helper from an earlier openViews call is closed before a new one is created; any
		// exception is ignored, and sqld then keeps its previous value.
		try{
			if(db!=null){
				db.close();
			}
			db = new MySQLHelper(this,"fxfebuy");//打开或创建数据库
			sqld = db.getReadableDatabase();
			
		}catch (Exception e) {
			
		}
		//获取商家ID
		shopid = this.getIntent().getStringExtra("shopid");
		//获取商家昵称
		shopname = this.getIntent().getStringExtra("shopName");
		
		//设置view中数据
		setViews();
		
		//设置事件监听
		setListeners();
	}
	
	/**
	 * Keeps province and provinceid matched to the spinner. Because setSelection in addDdrViews
	 * also triggers this listener, province is filled even if the user never touches the spinner.
	 */
	AdapterView.OnItemSelectedListener oisl = new AdapterView.OnItemSelectedListener(){


		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			province = parent.getItemAtPosition(position).toString();
			
			provinceid = position;
		}


		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
			
		}
		
	};
	
	
	/**
	 * Replaces the whole content view with the address form, prefilled from the current fields.
	 * The order list and the submit views are no longer on screen until openViews runs again.
	 */
	public void addDdrViews(){
		setContentView(R.layout.ebuy_shopping_add_adr);
		
		add_province = (Spinner) findViewById(R.id.add_province);
		add_city = (EditText) findViewById(R.id.add_city);
		add_adr = (EditText) findViewById(R.id.add_adr);
		add_zipcode = (EditText) findViewById(R.id.add_zipcode);
		add_person = (EditText) findViewById(R.id.add_person);
		add_phone = (EditText) findViewById(R.id.add_phone);
		but_add = (Button) findViewById(R.id.but_add);
		but_add.setOnClickListener(clickListener);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(this, R.array.adr_province,
                        android.R.layout.simple_spinner_item); // 这下拉列表的样式
        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 下拉的样式
        add_province.setAdapter(adapter);
        add_province.setOnItemSelectedListener(oisl);
        // The index must line up with the order of R.array.adr_province, since only the position
        // is saved.
        add_province.setSelection(provinceid);
        
        add_city.setText(city);
        add_adr.setText(adr);
        add_zipcode.setText(zipcode);
        add_person.setText(person);
		add_phone.setText(phone);
		
        
        
        
	}
	
	
	/**
	 * 添加地址
	 */
	public void addAdr() {
		// Checks city, address, receiver and phone in that order; the first blank one shows a
		// toast and returns before commit, so none of the earlier puts are saved. The zip code may
		// be empty. For example, with a blank phone the province, city and address puts are all
		// dropped.
		city = add_city.getText().toString();
		adr  = add_adr.getText().toString();
		zipcode = add_zipcode.getText().toString();
		person  = add_person.getText().toString();
		phone = add_phone.getText().toString();
		//设置地址
		SharedPreferences mySharedPreference = this.getSharedPreferences(FENNETIA,Activity.MODE_APPEND);	
		SharedPreferences.Editor editor = mySharedPreference.edit();
		editor.putInt("ebuy_provinceid", provinceid);
		editor.putString("ebuy_province", province);
		if(city==null||city.trim().equals("")){
			Toast.makeText(this, "城市不允许为空，请填写!", 10).show();
			return;
		}
		editor.putString("ebuy_city", city);
		if(adr==null||adr.trim().equals("")){
			Toast.makeText(this, "地址不允许为空，请填写!", 10).show();
			return;
		}
		editor.putString("ebuy_adr", adr);
		//必须输入地址
		editor.putString("ebuy_zipcode", zipcode);
		
		if(person==null||person.trim().equals("")){
			Toast.makeText(this, "收货人不允许为空，请填写!", 10).show();
			return;
		}
		editor.putString("ebuy_person", person);
		if(phone==null||phone.trim().equals("")){
			Toast.makeText(this, "手机号不允许为空，请填写!", 10).show();
			return;
		}
		editor.putString("ebuy_phone", phone);
		// After the commit, adr is non-empty, so openViews switches to the layout with an address
		// and reloads the cart.
		editor.commit();
		Toast.makeText(this, "添加成功!", 10).show();
		//重新打开页面
		openViews();
		
	}
	/**
	 * Shows the layout with an address, binds its views and wires the listeners. The payment radio
	 * buttons exist only here, and the submit handler reads them, so an order can only be
	 * submitted from this layout.
	 */
	@Override
	public void getViews() {
		setContentView(R.layout.ebuy_order_submit);
		//listview订单
		order_list = (ListView) findViewById(R.id.order_list);
		//总价格
		tv_totalprice1 = (TextView) findViewById(R.id.tv_totalprice);  
		//编辑地址
		edit_adr = (RelativeLayout) findViewById(R.id.edit_adr);  
		//编辑地址显示
		tv_province = (TextView) findViewById(R.id.tv_province);  
		tv_city = (TextView) findViewById(R.id.tv_city);  
		tv_adr = (TextView) findViewById(R.id.tv_adr);  
		tv_zipcode = (TextView) findViewById(R.id.tv_zipcode);  
		tv_person = (TextView) findViewById(R.id.tv_person);  
		tv_phone = (TextView) findViewById(R.id.tv_phone);  
		
		buyinfo_linkurl = (TextView) findViewById(R.id.buyinfo_linkurl); 
		relativeLayoutlink = (RelativeLayout) findViewById(R.id.relativeLayoutlink); 
		relativeLayoutpay = (RelativeLayout) findViewById(R.id.relativeLayoutpay); 
		relativeLayoutsubmit = (RelativeLayout) findViewById(R.id.relativeLayoutsubmit); 
		
		
		//展示地址
		tv_province.setText(province);
		tv_city.setText(city);
		tv_adr.setText(adr);
		tv_zipcode.setText(zipcode);
		tv_person.setText(person);
		tv_phone.setText(phone);
		//商家
		tv_shopname = (TextView) findViewById(R.id.tv_shopname); 
		//添加下划线
		String zzprice = "<u>"+shopname+"</u>";
		tv_shopname.setText(Html.fromHtml(zzprice));
		//提交按钮
		ebuy_order_submit = (Button) findViewById(R.id.ebuy_order_submit);  
		ebuy_order_submit.setOnClickListener(clickListener);
		edit_adr.setOnClickListener(clickListener);
		//进入店铺
		tv_shopname.setOnClickListener(clickListener);
		//货到付款支付方式点击事件
		order_hdfk_zf_btn = (RadioButton) findViewById(R.id.order_hdfk_zf_btn);
		order_hdfk_zf_btn.setOnClickListener(clickListener);
		//支付宝支付方式点击事件
		order_zfbyy_zf_btn = (RadioButton) findViewById(R.id.order_zfbyy_zf_btn);
		order_zfbyy_zf_btn.setOnClickListener(clickListener);
		//手机支付宝网页支付支付方式点击事件
		order_zfbwap_zf_btn = (RadioButton) findViewById(R.id.order_zfbwap_zf_btn);
		order_zfbwap_zf_btn.setOnClickListener(clickListener);
		//移动支付方式点击事件
		order_yd_zf_btn = (RadioButton) findViewById(R.id.order_yd_zf_btn);
		order_yd_zf_btn.setOnClickListener(clickListener);
		
	}


	/**
	 * Layout used when no address is stored. It has no address labels and no payment radios, and
	 * its submit button (ebuy_order_submitonadr) only shows a reminder.
	 */
	public void getNoViews() {
		setContentView(R.layout.ebuy_order_submit_noadr);
		//listview订单
		order_list = (ListView) findViewById(R.id.order_list);
		//总价格
		tv_totalprice1 = (TextView) findViewById(R.id.tv_totalprice);  
		
		ebuy_order_addadr = (RelativeLayout) findViewById(R.id.ebuy_order_addadr);  
		ebuy_order_submitonadr = (Button) findViewById(R.id.ebuy_order_submitonadr);  
		
		ebuy_order_addadr.setOnClickListener(clickListener);
		//提交按钮
		ebuy_order_submitonadr.setOnClickListener(clickListener);
		
		buyinfo_linkurl = (TextView) findViewById(R.id.buyinfo_linkurl); 
		relativeLayoutlink = (RelativeLayout) findViewById(R.id.relativeLayoutlink); 
		relativeLayoutpay = (RelativeLayout) findViewById(R.id.relativeLayoutpay); 
		relativeLayoutsubmit = (RelativeLayout) findViewById(R.id.relativeLayoutsubmit); 
		
	}
	
	//监听事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		// Dispatches by view id; the address form, the two layouts and the shop link all share
		// this one listener.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.but_add:
				//添加地址
				addAdr();
				break;
			case R.id.edit_adr:
				//编辑地址
				addDdrViews();
				break;
			case R.id.ebuy_order_addadr:
				//添加地址
				addDdrViews();
				break;
			case R.id.ebuy_order_submit:
				//提交订单
				
				if(isPaying){
					Toast.makeText(EbuyOrderSubmitActivity.this , "请稍等", Toast.LENGTH_SHORT).show();
					break;
				}
				isPaying=true;
				//整理订单信息
				OrderBean orderbean = new OrderBean();
				//整理订单头
				OrderheadBean orderheadbean = new OrderheadBean();
				Date date=new Date();
				//整理订单头地址
				String sadr = province+city+adr;
				orderheadbean.setAddress(URLEncoder.encode(sadr));
				//设置用户ID
				if(Globals.USERID==0){
					SharedPreferences mySharedPreference = getSharedPreferences(FENNETIA,Activity.MODE_APPEND);	
					int userId = mySharedPreference.getInt("userId", 0);
					Globals.USERID=userId;
					
				}
				orderheadbean.setUserid(Globals.USERID+"");
				//订单状态，交易中 
				orderheadbean.setState("1");
				//订单类型，普通订单
				//货到付款
				orderheadbean.setType("01");
				//邮编
				orderheadbean.setAreacode(zipcode);
				//商品总数
				orderheadbean.setGoodscount(sgl.size()+"");
				//手机号
				orderheadbean.setMobile(phone);
				//订单号  OD+Year + Month + Day+当前时间
				orderheadbean.setOrderid("OD"+date.getYear()+date.getMonth()+date.getDay()+date.getHours()+date.getMinutes()+date.getSeconds());
				//收货人
				orderheadbean.setReceiver(URLEncoder.encode(person));
				//提交来源
				orderheadbean.setActionsource("android");
				//订单头
				orderbean.setOrderhead(orderheadbean);
				//订单体
				orderbean.setOrderbody(sgl);
				orderid = orderheadbean.getOrderid();
				// This chain runs before sending so that the server receives type "02" and payway
				// is set; cash on delivery leaves both unchanged.
				if(order_hdfk_zf_btn.isChecked()){
					
					//货到付款
					//走货到付款流程
					
				}else if(order_zfbyy_zf_btn.isChecked()){
					//支付宝支付
					//状态改为待付款
					orderheadbean.setType("02");
					payway = "0";
					
				}
				else if(order_zfbwap_zf_btn.isChecked()){
					//手机WAP支付
					//状态改为待付款
					orderheadbean.setType("02");
					payway = "1";
					
				}
				else if(order_yd_zf_btn.isChecked()){
					//移动支付
					//状态改为待付款
					orderheadbean.setType("02");
					payway = "2";
					
				}
				
				// Success is decided by the reply: a non-empty orderid means the order was stored,
				// and otherwise status_code, or a generic network message, is shown.
				EbuyAction mains = new EbuyAction(EbuyOrderSubmitActivity.this);
				JSONObject resultJson = mains.addOrderList(orderbean);
				//订单号
				String orderidtemp = null;
				try {
					orderidtemp = resultJson.getString("orderid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The server id replaces the local one. The shop's rows are deleted from the
				// shoppingcar table and the global cart is reset to an empty list.
				if(orderidtemp!=null&&!orderidtemp.equals("")){
					orderid = orderidtemp;
					//提交成功后清空购物车
					Globals.shopingcarlist = null;
					sqld.delete("shoppingcar", "shopid=?", new String[]{shopid});
					Globals.shopingcarlist = new ArrayList<>();
					Toast.makeText(EbuyOrderSubmitActivity.this, "订单提交成功", 10).show();
					
					
					
					//订单提交成功
					if(order_hdfk_zf_btn.isChecked()){
						//货到付款
						//走货到付款流程
						isPaying=false;
						EbuyOrderSubmitActivity.this.finish();
					}else if(order_zfbyy_zf_btn.isChecked()){
						//支付宝支付
						//走支付宝支付流程
						isPaying=false;
						
						//支付宝支付流程
						if(!systemOpenPay){
							Toast.makeText(EbuyOrderSubmitActivity.this, "暂未开通支付", 10).show();
							return;
						}
						//状态改为待付款
						orderheadbean.setType("02");
						payway = "0";
						 //get the handle to check if mobilesecure is installed
						MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(EbuyOrderSubmitActivity.this);
						//check the handle
						boolean isMobile_spExist = mspHelper.detectMobile_sp();
						if (isMobile_spExist) {
							// check the info of partner,and the seller is configured
							if (checkInfo() == false) {
								BaseHelper.showDialog(EbuyOrderSubmitActivity.this, "提示",
										"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。", R.drawable.infoicon);
								return;
							}
							try{
								// start pay for this order.
								String orderInfo = getOrderInfo(sgl.get(0).getName() + "...", sgl.get(0).getName()+ "...", totalprice+"");
								// sign the order info in keeping with RSA
								String signType = getSignType();
								String strsign = sign(signType, orderInfo);
								// encode the sign
								strsign = URLEncoder.encode(strsign);
								// combine the order info and the signed message
								String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&" + getSignType();
								
								MobileSecurePayer msp = new MobileSecurePayer();
								// The result comes back to mHandler as message what=1; the
								// progress dialog is shown only when pay reports that the call
								// started.
								boolean bRet=msp.pay(info,mHandler,1,EbuyOrderSubmitActivity.this);
								//start the pay.
								if(bRet){
									closeProgress();
									mProgress = BaseHelper.showProgress(EbuyOrderSubmitActivity.this, null, "正在支付", false, true);;
								}
							}catch(Exception ex){						
								Toast.makeText(EbuyOrderSubmitActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
							}
						
						}
					}
					else if(order_zfbwap_zf_btn.isChecked()){
						//手机WAP支付
						//走手机支付宝支付流程
						isPaying=false;
						
						if(!systemOpenPay){
							Toast.makeText(EbuyOrderSubmitActivity.this, "暂未开通支付", 10).show();
							return;
						}
						
						
						//手机支付宝支付流程
						//状态改为待付款
						orderheadbean.setType("02");
						payway = "1";
						Intent intent = new Intent(EbuyOrderSubmitActivity.this, EbuyZFBwapPayShowHtmlActivity.class);
						//总价
						
						intent.putExtra("total_lee", totalprice+"");
						//商品名字
                        String encodename = sgl.get(0).getName();
                        if(encodename!=null){
                        	encodename = URLEncoder.encode(encodename);
                        }
						intent.putExtra("subject", encodename);
						//订单号
						intent.putExtra("orderid", orderid+"channelid"+Globals.ANDROID_CHANNELID);
						intent.putExtra("paystatus", paystatus);
						intent.putExtra("payway", payway);
						//商店
                        intent.putExtra("storeId", Globals.PAY_STORE_EBUY_TAG);
                       //商家
                        intent.putExtra("merchantId", orderheadbean.getShopid());
                        //渠道
                        intent.putExtra("channelId", orderheadbean.getShopid());
                        //商品ID
                        intent.putExtra("productId", "0");
                        
						EbuyOrderSubmitActivity.this.startActivity(intent);
					
					}
					
					else if(order_yd_zf_btn.isChecked()){
						//移动支付
						isPaying=false;
						
						if(!systemOpenPay){
							Toast.makeText(EbuyOrderSubmitActivity.this, "暂未开通支付", 10).show();
							return;
						}
						//状态改为待付款
						orderheadbean.setType("02");
						payway = "2";
						//创建Intent
						Intent intent = new Intent(EbuyOrderSubmitActivity.this, EbuyYDPayShowHtmlActivity.class);
						//商品名字
                        String encodename = sgl.get(0).getName();
                        if(encodename!=null){
                        	encodename = URLEncoder.encode(encodename);
                        }
                        intent.putExtra("amount", totalprice+"");
						intent.putExtra("orderId", orderid+"channelid"+Globals.ANDROID_CHANNELID);
						intent.putExtra("productDesc", encodename);
						intent.putExtra("merchantAbbr", encodename);
						intent.putExtra("productId", sgl.get(0).getId());
						intent.putExtra("productName", encodename);
						
						intent.putExtra("productNum", sgl.size()+"");
						intent.putExtra("userToken", orderheadbean.getUserid());
						intent.putExtra("showUrl", "");
						
						intent.putExtra("paystatus", paystatus);
						intent.putExtra("payway", payway);
						
						//商店
                        intent.putExtra("storeId", Globals.PAY_STORE_EBUY_TAG);
                       //商家
                        intent.putExtra("merchantId", orderheadbean.getShopid());
                        //渠道
                        intent.putExtra("channelId", orderheadbean.getShopid());
                        //商品ID
                        intent.putExtra("jfproductId", "0");
                        
						EbuyOrderSubmitActivity.this.startActivity(intent);
					
					}
					
				}else{
					//判断错误信息
					String status_code = null;
					try {
						status_code = resultJson.getString("status_code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(status_code!=null&&!"".equals(status_code)){
						Toast.makeText(EbuyOrderSubmitActivity.this, status_code, 10).show();
					}else{
						Toast.makeText(EbuyOrderSubmitActivity.this, "网络连接异常，创建订单失败", 10).show();
					}
					isPaying = false;
				}
				break;
			// Submit button of the no-address layout; it only asks for an address.
			case R.id.ebuy_order_submitonadr://不添加地址提交订单
				Toast.makeText(EbuyOrderSubmitActivity.this, "请先完善个人收获地址信息!", 10).show();
				break;
			case R.id.tv_shopname:
				//进入商店
				//商店详情EbuyShopCommodityListActivity
				Intent intent = new Intent();  
		        intent.setClass(EbuyOrderSubmitActivity.this, EbuyShopCommodityListActivity.class);
				intent.putExtra("way", "0");
				intent.putExtra("typeId", shopid);
				intent.putExtra("shopName", shopname);
				startActivity(intent);
				
				break;
				
			default:
				break;
			}
		};
	};
	
	
	
	
	/**
	 * Queries the shoppingcar rows for shopid and builds sgl and totalprice. For example, rows
	 * with price "12.5" × quantity "2" and "3.1" × "1" give 25.0 + 3.1 = 28.1; the BigDecimal sum
	 * avoids binary drift such as 0.1 + 0.2 printing as 0.30000000000000004. An unparsable price
	 * or quantity counts as 0.
	 */
	@Override
	public void setViews() {

		//商品投放BEAN
		Cursor goods = sqld.query("shoppingcar", new String[]{"shopid","shopname","pid","pname","price","pmun","picurl","itemouturl"},
				"shopid=?", new String[]{shopid},null, null, null);
		
		totalprice = 0;
		sgl = new  ArrayList<OrderbodyBean>();
		while(goods.moveToNext()){
			
			//得到属性
			String pid = goods.getString(goods.getColumnIndex("pid"));
			String pname = goods.getString(goods.getColumnIndex("pname"));
			String price = goods.getString(goods.getColumnIndex("price"));
			String pmun = goods.getString(goods.getColumnIndex("pmun"));
			String picurl = goods.getString(goods.getColumnIndex("picurl"));
			itemouturl = goods.getString(goods.getColumnIndex("itemouturl"));
			
			
			
			double iprice = 0;
			try{
				iprice = Double.parseDouble(price);
				
			}catch (Exception e) {
				
			}
			int imun = toNumber(pmun);
			totalprice = BigDecimal.valueOf(totalprice).add(BigDecimal.valueOf(iprice).multiply(BigDecimal.valueOf(imun))).doubleValue();

			//给商品列表赋值
			OrderbodyBean sgb1 = new OrderbodyBean();
			sgb1.setId(pid);
			// Names are stored URL-encoded in the order body; getOrderInfo decodes them again
			// before signing.
			sgb1.setName(URLEncoder.encode(pname));
			sgb1.setPrice(price);
			sgb1.setTotalcount(pmun);
			sgb1.setPicurl(picurl);
			sgl.add(sgb1);
		}
		goods.close();
		
		//设置总价格
		tv_totalprice1.setText(totalprice+"");
		listItemAdapter = new EbuyOrderfromListAdapter(this, sgl);
		order_list.setAdapter(listItemAdapter);
		// The list's height is set to fit every row, presumably so it can sit inside a scrolling
		// parent without scrolling on its own.
		reSetListViewHeight(order_list);
		
		//设置站外
		if(itemouturl!=null && !"".equals(itemouturl)){
			//隐藏其它按钮，显示外部链接
			buyinfo_linkurl.setText(itemouturl);
			relativeLayoutlink.setVisibility(View.VISIBLE);
			relativeLayoutpay.setVisibility(View.GONE);
			relativeLayoutsubmit.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	String getOrderInfo(String subject, String body, String price) {
		// Decodes the subject and body from URL form (for example "Tea+Cup..." becomes "Tea
		// Cup...") and then joins quoted key="value" pairs with &. The pairs are partner, seller,
		// out_trade_no, subject, body, total_fee and notify_url, in that order. The caller appends
		// the signature and sign type.
		try {
			subject = URLDecoder.decode(subject, "utf-8");
		}catch(UnsupportedEncodingException e) {  
			e.printStackTrace();
		}
		try {
			body = URLDecoder.decode(body, "utf-8");
		}catch(UnsupportedEncodingException e) {  
			e.printStackTrace();
		}
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + "PARTNER_ID_PLACEHOLDER" + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&";
		orderInfo += "seller=" + "\"" + "PARTNER_ID_PLACEHOLDER" + "\"";

		// 商户网站唯一订单号
		orderInfo += "&";
		// The order id followed by "channelid" and the Android channel, for example an id of 88 on
		// channel 5 gives 88channelid5.
		orderInfo += "out_trade_no=" + "\"" + orderid+"channelid"+Globals.ANDROID_CHANNELID + "\"";

		// 商品名称
		orderInfo += "&";
		orderInfo += "subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&";
		orderInfo += "body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&";
		orderInfo += "total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&";
		orderInfo += "notify_url=" + "\"" + Globals.ZFBWAP_NOTIFYURL + "\"";

		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	String getOutTradeNo() {
		// Formats the current time as MMddHHmmss (10 characters), appends a random int, which may
		// carry a minus sign, and keeps the first 15 characters. For example, "0315142530" +
		// "123456789" gives "031514253012345". The random part must supply at least five
		// characters for substring to succeed.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);
		
		Random r = new Random();
		key += r.nextInt();
		key = key.substring(0, 15);
		
		return key;
	}
	
	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param signType
	 *            签名方式
	 * @param content
	 *            待签名订单信息
	 */
	String sign(String signType, String content) {
		// Signs the exact orderInfo text with Rsa.sign; the caller URL-encodes the result before
		// placing it in the payload.
		return Rsa.sign(content, "RSA_PRIVATE_KEY_PLACEHOLDER");
	}


	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	String getSignType() {
		// Appended verbatim to the payment payload, so its quoting must match the other quoted
		// pairs.
		return "sign_type=\"RSA\"";
	}

	/**
	 * get the characet which parter charset. 获取字符集
	 * 
	 */
	String getCharset() {
		return "charset=\"utf-8\"";
	}
	
	
	/**
	 * 设置ListView的高度
	 * 
	 */
	public static void reSetListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Measures each row with an unspecified size, sums the heights and adds one divider
		// between each pair of rows. For example, three rows of 100px with a 2px divider give 300
		// + 2×2 = 304.
		if (listAdapter != null) {
			int totalHeight = 0;
			// 获取listAdapter中 view的总高度
			for (int i = 0; i < listAdapter.getCount(); i++) {

				View listItem = listAdapter.getView(i, null, listView);

				listItem.measure(0, 0); // 计算子项View 的宽高

				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			// 获取listview的布局参数
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

			// 重新设置高度
			listView.setLayoutParams(params);

		}

	}

	/**
	 * Intentionally empty; the listeners are wired in getViews, getNoViews and addDdrViews.
	 */
	@Override
	public void setListeners() {
		
	}
	
	//字符转数字
	public static int toNumber(String num){
		// Returns 0 for null or non-integer text, so "2.0" or "" counts as quantity 0 in the
		// total.
		int i = 0;
		
		try{
			i = Integer.parseInt(num);
		}catch (Exception e) {
		}
		
		return i;
	}
	
	/**
	 * the handle of pay result. 处理支付结果
	 * 
	 */
	private Handler mHandler = new Handler() {
		// Handles only message 1 from MobileSecurePayer. Missing "memo=" or ";result=" markers
		// make substring throw, and the raw result is then shown. A checkSign value of 1 shows the
		// failed-signature dialog. Otherwise the ';'-separated result is parsed, and the
		// surrounding quote or brace characters are stripped from resultStatus and memo, so {9000}
		// becomes 9000. Status 9000 closes the screen; any other value shows the memo text.
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					closeProgress();
					
					BaseHelper.log(TAG, strRet);

					// 处理交易结果
					try
					{
						String memo = "memo=";
						int imemoStart = strRet.indexOf("memo=");
						imemoStart += memo.length();
						int imemoEnd = strRet.indexOf(";result=");
						//截取memo段，格式不符时可能抛出异常
						strRet.substring(imemoStart, imemoEnd);
						//验签
						ResultChecker resultChecker = new ResultChecker(strRet);
						//验签失败
						if (resultChecker.checkSign() == 1) {
							BaseHelper.showDialog(EbuyOrderSubmitActivity.this, "提示", EbuyOrderSubmitActivity.this.getResources()
									.getString(R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
							break;
						}
						//解析json结果
						JSONObject objContent = BaseHelper.string2JSON(strRet, ";");
						String resultStatus = objContent.getString("resultStatus");
						resultStatus = resultStatus.substring(1, resultStatus.length()-1);
						String result = objContent.getString("memo");
						result = result.substring(1, result.length()-1);
						int statusno=0;
						try{
							statusno= Integer.parseInt(resultStatus);
						}catch (Exception e) {
						}
						if(statusno==9000){
							Toast.makeText(EbuyOrderSubmitActivity.this, "购买成功！", 10).show();
							//直接关闭页面
							EbuyOrderSubmitActivity.this.finish();
						}else{
							BaseHelper.showDialog(EbuyOrderSubmitActivity.this, "提示", 
									result,
									R.drawable.infoicon);
						}
						
					}
					catch(Exception e)
					{
						e.printStackTrace();
						BaseHelper.showDialog(EbuyOrderSubmitActivity.this, "提示", strRet,
								R.drawable.infoicon);
					}
					break;
				}
				default:
					break;
				}
				
				// Any exception in the whole handler is caught and logged, so a malformed message
				// cannot reach the looper.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * check the account of partner. 检查配置文件是否正确
	 * 
	 */
	private boolean checkInfo() {
		// Returns true whenever both strings are non-empty, which the literals here are.
		String partner = "PARTNER_ID_PLACEHOLDER";
		String seller = "PARTNER_ID_PLACEHOLDER";
		if (partner == null || partner.length() <= 0
				|| seller == null || seller.length() <= 0  )
			return false;
		return true;
	}
	
	//关闭加载进度框---支付
	void closeProgress() {
		// Safe to call repeatedly: the reference is cleared after dismiss, and dismiss errors are
		// only logged.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Closes the database helper, then dismisses the progress dialog; a null mProgress throws
		// inside the try and is only logged.
		super.onDestroy();
		Log.v(TAG, "onDestroy");
		if(db!=null){
			db.close();
		}
		try{
			mProgress.dismiss();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 对话框取消时按返回键处理
	 */
	static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;
		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}
		
		/**
		 * Turns a dialog cancellation into a back-key press on the stored activity, passing a null
		 * KeyEvent.
		 */
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
	
}
