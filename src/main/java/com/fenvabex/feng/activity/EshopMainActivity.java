/*
 * Shows a paged list of shop items loaded through eShopAction, narrowed by three spinners and by
 * an optional brand id taken from the intent. The first page and every "more" page are loaded by
 * GetPhoneInfoTimeLineThread on a pool thread, which stores the result in listMainBeans and posts
 * an empty message to the GetPhoneInfoLineHandler built on the UI thread. That handler reads
 * curPage to choose between installing a fresh adapter (page 1) and appending to the current one
 * (later pages). The spinner listeners instead load page 1 at once on the UI thread, and call
 * keepFilter so that later pages use the same filter. Buttons, menu items and Back leave through
 * TabActivityManager or another activity, and each of them finishes this one.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.eshop.action.eShopAction;
import com.fenvabex.feng.activity.eshop.bean.MainBean;
import com.fenvabex.feng.dadapter.eshop.MainListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EshopMainActivity extends Activity implements InitViews {
	Button brand_index = null;// 跳到首页
	private Button btnBrand = null;
	List<MainBean> listMainBeans = null;
	ListView list = null;

	MainListAdapter listItemAdapter = null;
	private Spinner spinnerType;
	private Spinner spinnerOrder;
	private Spinner spinnerPrice;

	ArrayAdapter<String> typeAdapter;
	ArrayAdapter<String> orderAdapter;
	ArrayAdapter<String> priceAdapter;

	List<String> listType = new ArrayList<String>();
	List<String> listOrder = new ArrayList<String>();
	List<String> listPrice = new ArrayList<String>();

	/**
	 * Menu item ids counted up from Menu.FIRST; onCreateOptionsMenu adds the ones from ITEM1 to
	 * ITEM3.
	 */
	public static final int ITEM0 = Menu.FIRST;
	public static final int ITEM1 = Menu.FIRST + 1;
	public static final int ITEM2 = Menu.FIRST + 2;
	public static final int ITEM3 = Menu.FIRST + 3;

	/**
	 * These are static, so every instance shares them. Each listener skips its first callback
	 * after a reset, which the Spinner fires by itself once its adapter is set. Only later
	 * selections, made by the user, reload the list. onCreate clears them for each new screen.
	 */
	private static boolean isTypeSpinner = false;
	private static boolean isSortTypeSpinner = false;
	private static boolean isPriceTypeSpinner = false;

	public Context context;

	/** 线程池 */
	private ExecutorService executorService;

	/** 线程池大小 */
	private static int THREADPOOL_SIZE = 5;
	private ProgressDialog progressDialog;

	/** 异步任务处理类对象 */
	private Handler handler;

	private LinearLayout list_footer = null;

	private TextView footer_more = null;
	private LinearLayout foot_loading = null;
	String brandid;
	/**
	 * The pool thread sends this to getMainList, and the handler later compares it with 1, so it
	 * must be set before a load is submitted and left alone until that load's message arrives.
	 */
	private int curPage = 1;// 当前页 默认为1
	/** The type, order and price slots of the last spinner filter, which further pages keep. */
	private String[] filter = { "0", "0", "0" };

	// 设置监听器
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves both navigation buttons and the footer's "more" text, told apart
			// by view id.
			switch (v.getId()) {
			case R.id.btn_brand_index:
				// 回到首页
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MainActivity.class);
				startActivity(new Intent(getApplication(),
						TabActivityManager.class));
				EshopMainActivity.this.finish();
				break;
			case R.id.btn_brand:
				Intent intent = new Intent(EshopMainActivity.this,
						EshopBrandActivity.class);
				startActivity(intent);
				EshopMainActivity.this.finish();
				break;
			case R.id.footer_more:
				// 加载更多
				curPage++;
				foot_loading.setVisibility(View.VISIBLE);
				footer_more.setVisibility(View.GONE);
				// The handler is made here on the UI thread, so its default constructor binds it
				// to the main Looper and handleMessage may touch views; the pool thread reads this
				// field when it finishes.
				handler = new GetPhoneInfoLineHandler();// 创建一个异步任务的处理类对象
				executorService.submit(new GetPhoneInfoTimeLineThread());// 往线程池中添加一个线程
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.eshop_digital_mall_index);
		context = this;
		spinnerType = (Spinner) this.findViewById(R.id.spinner_type);
		spinnerOrder = (Spinner) this.findViewById(R.id.spinner_order);
		spinnerPrice = (Spinner) this.findViewById(R.id.spinner_price);

		// The footer has to exist before getViews, which adds it to the list, and its two child
		// views are found inside it rather than in the activity layout.
		list_footer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.list_footer, null);

		footer_more = (TextView) list_footer.findViewById(R.id.footer_more);
		foot_loading = (LinearLayout) list_footer
				.findViewById(R.id.footer_loading);

		// 给“加载更多”添加单击事件监听器
		footer_more.setOnClickListener(clickListener);

		// setViews creates the thread pool, so it must run before the first submit below.
		getViews();
		setViews();
		setListeners();

		// May be null when the screen is opened without a brand; the pool thread then sends "0" as
		// the brand.
		brandid = this.getIntent().getStringExtra("brandid");

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("正在读取数据中!");

		// The first load runs with curPage 1 and the filter all "0"; the handler dismisses the
		// dialog shown next once that page arrives or fails.
		handler = new GetPhoneInfoLineHandler();// 创建一个异步任务的处理类对象
		executorService.submit(new GetPhoneInfoTimeLineThread());// 往线程池中添加一个线程
		progressDialog.show();

		isTypeSpinner = false;
		isSortTypeSpinner = false;
		isPriceTypeSpinner = false;
		String type[] = getResources().getStringArray(R.array.type_action);
		int len = type.length;

		// Labels are fitted to about three characters: a two-character label gets three spaces (2
		// becomes 5), a longer one is cut to its first three, and lengths 1 and 3 stay as they
		// are.
		for (int i = 0; i < len; i++) {
			if (type[i].length() == 2) {
				type[i] += "   ";
			} else {
				if (type[i].length() > 3) {
					type[i] = type[i].substring(0, 3);
				}
			}
			this.listType.add(type[i]);
		}

		typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, this.listType);
		typeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		this.spinnerType.setAdapter(typeAdapter);
		this.spinnerType.setSelection(0);
		// Each listener sends the selected position, as a string, as its filter value.
		this.spinnerType.setOnItemSelectedListener(new spinnerTypeSelectedListener());

		String order[] = getResources().getStringArray(R.array.order_action);
		len = order.length;

		for (int i = 0; i < len; i++) {
			this.listOrder.add(order[i]);
		}

		orderAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, this.listOrder);
		orderAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		this.spinnerOrder.setAdapter(orderAdapter);
		this.spinnerOrder.setSelection(0);
		this.spinnerOrder.setOnItemSelectedListener(new spinnerSortTypeSelectedListener());

		String price[] = getResources().getStringArray(R.array.price_action);
		len = price.length;

		for (int i = 0; i < len; i++) {
			this.listPrice.add(price[i]);
		}

		priceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, this.listPrice);
		priceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		this.spinnerPrice.setAdapter(priceAdapter);
		this.spinnerPrice.setSelection(0);
		this.spinnerPrice.setOnItemSelectedListener(new spinnerPriceTypeSelectedListener());
	}

	/**
	 * The footer is added before any adapter is set on the list, which older Android versions
	 * require for addFooterView.
	 */
	public void getViews() {
		list = (ListView) this.findViewById(R.id.my_code_listview);
		list.addFooterView(list_footer);
		brand_index = (Button) findViewById(R.id.btn_brand_index);
		btnBrand = (Button) findViewById(R.id.btn_brand);
	}

	public void setViews() {
		// At most THREADPOOL_SIZE loads run at once; any further submit waits in the pool's queue.
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
	}

	@Override
	protected void onDestroy() {
		// shutdown lets a load already running finish but takes no new ones, so "more" must not be
		// pressed after this.
		executorService.shutdown();
		super.onDestroy();
	}

	public void setListeners() {
		brand_index.setOnClickListener(clickListener);
		btnBrand.setOnClickListener(clickListener);
	}

	/**
	 * Returning true makes the three items below show as the options menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// 添加菜单项
		menu.add(0, ITEM1, 0, "首页");
		menu.add(0, ITEM2, 0, "我的订购");
		menu.add(0, ITEM3, 0, "返回");
		menu.findItem(ITEM1);// 寻找菜单项
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ITEM1:
			actionClickMenuItemBrandIndex(1);
			break;
		case ITEM2:
			actionClickMenuItemBrandIndex(2);
			break;
		case ITEM3:
			actionClickMenuItemBrandIndex(3);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Types 1 and 3 both go back to the home tab, and type 2 opens the order list; every branch
	 * finishes this screen.
	 */
	private void actionClickMenuItemBrandIndex(int type) {
		if (type == 1) {
			// 回到首页
			TabActivityManager.setCurrentView(0);
			TabActivityManager.setCurrentActivity(MainActivity.class);
			startActivity(new Intent(getApplication(),
					TabActivityManager.class));
			this.finish();
		}
		if (type == 2) {
			Intent intentOrder = new Intent(this, EshopMyOrderActivity.class);
			startActivity(intentOrder);
			this.finish();
			
		}
		if (type == 3) {
			// 回到首页
			TabActivityManager.setCurrentView(0);
			TabActivityManager.setCurrentActivity(MainActivity.class);
			startActivity(new Intent(getApplication(),
					TabActivityManager.class));

			this.finish();
		}
	}

	/** Further pages keep the spinner filter, without the brand, counting again from page 1. */
	private void keepFilter(String type, String order, String price) {
		filter = new String[] { type, order, price };
		brandid = null;
		curPage = 1;
	}

	class spinnerTypeSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// A spinner filter always reloads page 1 with only its own slot set and the other
			// filters at "0".
			if (isTypeSpinner) {
				keepFilter(String.valueOf(position), "0", "0");
				// Unlike the paged loads, this call blocks the UI thread, and its result replaces
				// the adapter directly, with no progress dialog and no handler message.
				eShopAction mains = new eShopAction(EshopMainActivity.this);
				listMainBeans = mains.getMainList(String.valueOf(position),
						"0", "0", "0", 1);
				listItemAdapter = new MainListAdapter(EshopMainActivity.this,
						listMainBeans);
				list.setAdapter(listItemAdapter);
			}
			// Set after the check, so only the automatic first call is skipped and every later
			// selection reloads.
			isTypeSpinner = true;
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	class spinnerSortTypeSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Same pattern as the type spinner, with the position sent as the second, sort,
			// argument.
			if (isSortTypeSpinner) {
				keepFilter("0", String.valueOf(position), "0");
				eShopAction mains = new eShopAction(EshopMainActivity.this);
				listMainBeans = mains.getMainList("0",
						String.valueOf(position), "0", "0", 1);
				listItemAdapter = new MainListAdapter(EshopMainActivity.this,
						listMainBeans);
				list.setAdapter(listItemAdapter);
			}
			isSortTypeSpinner = true;
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	class spinnerPriceTypeSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Same pattern again, with the position sent as the third, price, argument.
			if (isPriceTypeSpinner) {
				keepFilter("0", "0", String.valueOf(position));
				eShopAction mains = new eShopAction(EshopMainActivity.this);
				listMainBeans = mains.getMainList("0", "0",
						String.valueOf(position), "0", 1);
				listItemAdapter = new MainListAdapter(EshopMainActivity.this,
						listMainBeans);
				list.setAdapter(listItemAdapter);
			}
			isPriceTypeSpinner = true;
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back goes to the home tab and returns false; every other key falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 回到首页
			TabActivityManager.setCurrentView(0);
			TabActivityManager.setCurrentActivity(MainActivity.class);
			startActivity(new Intent(this, TabActivityManager.class));
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 异步任务处理类
	class GetPhoneInfoLineHandler extends Handler {
		public void handleMessage(Message msg) {
			// Page 1 replaces the whole adapter, so the list shows only what was just loaded.
			if (curPage == 1){
				if (listMainBeans == null) {
					progressDialog.dismiss();
					Toast.makeText(EshopMainActivity.this, "服务器连接异常",
							10).show();
				} else {
					// list列表显示
					listItemAdapter = new MainListAdapter(
							EshopMainActivity.this, listMainBeans);

					list.setAdapter(listItemAdapter);
					progressDialog.dismiss();
				}
				
			}else{
				if (listMainBeans!=null) {
					// An empty later page hides both footer views, so no further "more" clicks can
					// be made.
					if (listMainBeans.size() == 0 ) {
						footer_more.setVisibility(View.GONE);
						foot_loading.setVisibility(View.GONE);
						Toast.makeText(EshopMainActivity.this, "当前已经是最新数据了，休息下吧！",
								Toast.LENGTH_SHORT).show();
					} else {
						// Appends to the adapter that an earlier page-1 load or spinner selection
						// installed.
						for (int i = 0; i < listMainBeans.size(); i++) {
							listItemAdapter.addItem(listMainBeans.get(i));
						}
						listItemAdapter.notifyDataSetChanged();
						footer_more.setVisibility(View.VISIBLE);
						foot_loading.setVisibility(View.GONE);
					}
				}else{
					Toast.makeText(EshopMainActivity.this, "服务器繁忙请重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 异步任务线程类
	class GetPhoneInfoTimeLineThread extends Thread {
		public void run() {
			// A pool thread runs one load after another and keeps the Looper it prepared first.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			eShopAction mains = new eShopAction(EshopMainActivity.this);
			// A null or blank brand is sent as "0"; for example, brandid " " loads the filtered
			// list for all brands.
			if(brandid==null || brandid.trim().equals("")){
				listMainBeans = mains.getMainList(filter[0], filter[1], filter[2], "0",curPage);
			}else{
				listMainBeans = mains.getMainList(filter[0], filter[1], filter[2], brandid,curPage);
			}

			// The message carries no data; the handler learns the result only through the
			// listMainBeans field.
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg); 
			// The looper is quit before loop(), so the pool thread is free for the next load.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
}
