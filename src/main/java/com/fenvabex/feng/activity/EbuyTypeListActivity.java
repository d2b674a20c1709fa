/*
 * Shows a paged list of categories that sit under a parent category id passed in the launching
 * intent. onCreate shows a spinner dialog and starts a worker thread. That thread calls setViews
 * to fetch page curPage into the shared typeList field and then signals mHandler, which builds the
 * adapter on the main thread. Tapping the footer advances curPage and repeats the fetch through
 * GetMoreTypeListDataThread and GetTypeListHandler, which append the new page to the existing
 * adapter. The back key opens the parent level by dropping the last three characters of typeId, or
 * opens one of two main screens depending on whether a user id is known.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.TypeBean;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.adapter.ebuy.EbuyTypeListAdapter;

import java.util.List;

public class EbuyTypeListActivity extends Activity implements InitViews {
	
	/**
	 * Preference file name and key read in onKeyDown to find a stored user id.
	 */
	private static final String FENNETIA="fenvabex";
	private static final String KEYUSERID="userId";

	public Context context;

	private ListView typeListView;
	private EbuyTypeListAdapter typeListAdapter;
	private LinearLayout list_footer = null;
	private TextView footer_more = null;
	private LinearLayout foot_loading = null;
	private Handler handler;
	private Handler mHandler;
	private ProgressDialog progressDialog;

	/**
	 * Holds only the latest page returned by setViews; it is written on a worker thread and read
	 * by the handlers on the main thread. Null means the fetch failed and an empty list means
	 * there are no more rows.
	 */
	private List<TypeBean> typeList;

	/**
	 * Category id passed to getTypeList; setViews replaces a null with "0", and onKeyDown derives
	 * the parent id from it.
	 */
	private String typeId = "0";
	private String typeName = "";
	/**
	 * Page number sent with each fetch; it starts at 1, is raised before each "more" request and
	 * is lowered again if that request fails.
	 */
	private int curPage = 1;
	private TextView ebuyTypeTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_type_list);

		context = this;

		Intent intent = getIntent();
		typeId = intent.getStringExtra("typeId");
		typeName = intent.getStringExtra("typeName");

		getViews();
		setListeners();

		// A null or empty name falls back to the fixed "all categories" title.
		if (typeName == null || "".equals(typeName)) {
			ebuyTypeTitle.setText("全部分类");
		} else {
			ebuyTypeTitle.setText(typeName);
		}
		progressDialog = new ProgressDialog(EbuyTypeListActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("加载数据中");
		progressDialog.show();

		// Created on the main thread, so handleMessage runs there and may touch views after the
		// worker thread finishes. It dismisses the dialog in all three outcomes: failure, empty
		// list, or rows.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (typeList == null) {
					progressDialog.dismiss();
					Toast.makeText(EbuyTypeListActivity.this,
							"网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
				} else if (typeList != null && typeList.size() == 0) {
					progressDialog.dismiss();
					Toast.makeText(EbuyTypeListActivity.this, "没有新数据了，休息下吧",
							Toast.LENGTH_SHORT).show();
				} else {
					// The footer is added only when the first page has exactly 8 rows, so a
					// shorter first page never offers "more".
					if (typeList.size() == 8) {
						typeListView.addFooterView(list_footer);
					}
					typeListAdapter = new EbuyTypeListAdapter(
							EbuyTypeListActivity.this, typeList);
					typeListView.setAdapter(typeListAdapter);
					progressDialog.dismiss();
				}
			}
		};
		Thread thread = new Thread(new loadDataThreah());
		thread.start();

	}

	/**
	 * Body of the first-load worker thread: it prepares a Looper for this thread, fetches, then
	 * signals mHandler.
	 */
	class loadDataThreah implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			setViews();
			mHandler.sendEmptyMessage(0);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	@Override
	public void getViews() {
		typeListView = (ListView) findViewById(R.id.type_listview);

		// The footer is inflated once here but attached only by mHandler; GetTypeListHandler
		// removes this same view when a later page comes back empty.
		list_footer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.list_footer, null);
		footer_more = (TextView) list_footer
				.findViewById(R.id.footer_more);
		foot_loading = (LinearLayout) list_footer
				.findViewById(R.id.footer_loading);
		ebuyTypeTitle = (TextView) findViewById(R.id.ebuy_type_title);

	}

	@Override
	public void setViews() {
		// Blocks the calling worker thread until getTypeList returns; the result replaces typeList
		// rather than adding to it.
		EbuyAction ebuyAction = new EbuyAction(this);
		if (typeId == null) {
			typeId = "0";
		}
		typeList = ebuyAction.getTypeList(typeId, curPage);
	}

	@Override
	public void setListeners() {
		footer_more.setOnClickListener(clickListener);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.footer_more:
				// The page is advanced before the fetch so setViews asks for the next page. The
				// footer switches to its loading view until GetTypeListHandler restores it.
				curPage++;
				foot_loading.setVisibility(View.VISIBLE);
				footer_more.setVisibility(View.GONE);
				// Must be assigned before the thread starts, because GetMoreTypeListDataThread
				// posts its result through this field.
				handler = new GetTypeListHandler();
				Thread thread = new Thread(new GetMoreTypeListDataThread());
				thread.start();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Sets a shared global flag to "type" each time this screen is paused.
		Globals.ISTYPEORSHOP = "type";
	}

	/**
	 * Handles a "more" page on the main thread. On null it lowers curPage so a retry asks for the
	 * same page. On an empty list it removes the footer so no further requests can be made.
	 * Otherwise it appends each row and restores the footer.
	 */
	class GetTypeListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (typeList == null) {
				curPage--;
				footer_more.setVisibility(View.VISIBLE);
				foot_loading.setVisibility(View.GONE);
				Toast.makeText(EbuyTypeListActivity.this, "网络异常，请重试",
						Toast.LENGTH_SHORT).show();
			} else if (typeList != null && typeList.size() == 0) {
				typeListView.removeFooterView(list_footer);
				Toast.makeText(EbuyTypeListActivity.this, "没有新数据了，休息下吧",
						Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < typeList.size(); i++) {
					typeListAdapter.addItem(typeList.get(i));
				}
				typeListAdapter.notifyDataSetChanged();
				footer_more.setVisibility(View.VISIBLE);
				foot_loading.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Run as the Runnable of a new Thread; it fetches through setViews and then sends an empty
	 * message to handler.
	 */
	class GetMoreTypeListDataThread extends Thread {
		@Override
		public void run() {
			setViews();
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The user is treated as logged out only when both Globals.USERID and the stored id
			// are 0.
			SharedPreferences mySharedPreference=getSharedPreferences(FENNETIA, 32768);
			int userid=mySharedPreference.getInt(KEYUSERID, 0);
			
			if(Globals.USERID==0&&userid==0){
				// Example: typeId "001002" (length 6) reopens this screen with "001"; "001"
				// (length 3) fails the length test and goes to the main screen.
				if (typeId.length() > 3
						&& !("0".equals(typeId))) {
					String typeIdTmp = typeId.substring(0,
							(typeId.length() - 3));
					Intent intent = new Intent(this,
							EbuyTypeListActivity.class);
					intent.putExtra("typeId", typeIdTmp);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this,
							EbuyMainUnLoginActivity.class);
					startActivity(intent);
				}
			}else{
				if (typeId.length() > 3
						&& !("0".equals(typeId))) {
					String typeIdTmp = typeId.substring(0,
							(typeId.length() - 3));
					Intent intent = new Intent(this,
							EbuyTypeListActivity.class);
					intent.putExtra("typeId", typeIdTmp);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this,
							EbuyMainActivity.class);
					startActivity(intent);
				}
			}
			
			// The back key is consumed in every branch; this activity starts another screen but
			// does not finish itself.
			flag = true;
		}
		return flag;
	}

}
