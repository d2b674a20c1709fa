/*
 * Shows the collected items of the user in Globals.USERID page by page, with a footer that loads
 * the next page and a long-press menu that deletes an entry. The first page is fetched on a
 * one-off thread and later pages on a fixed pool. Both call setViews, which stores the latest page
 * in listMyCollect and appends it to listMyCollectAll, then post a message whose handler reads
 * listMyCollect on the UI thread. The adapter and listMyCollectAll gain the same pages in the same
 * order, so a row position indexes both.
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
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.PersonListBean;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.adapter.ebuy.EbuyMyCollectListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EbuyMyCollectListActivity extends Activity {
	public Context context;
	private ListView myCollectListView;
	private EbuyMyCollectListAdapter listcommodityAdapter;
	/**
	 * Holds only the latest page from setViews; the handlers read null as a failed fetch and an
	 * empty list as no further items.
	 */
	private List<PersonListBean> listMyCollect = null;
	/**
	 * Row positions from clicks and the context menu are looked up here; its size is also the
	 * position of the footer row.
	 */
	private List<PersonListBean> listMyCollectAll = new ArrayList<PersonListBean>();
	private Handler mHandler;
	private LinearLayout list_footer = null;
	private TextView footer_more = null;
	private LinearLayout foot_loading = null;
	private String userId = "";
	/**
	 * Incremented before a load-more fetch and stepped back when that fetch returns null, so a
	 * retry requests the same page.
	 */
	private int curPage = 1;
	private TextView my_collect = null;
	private ProgressDialog progressDialog;

	private static int THREADPOOL_SIZE = 5;
	private ExecutorService executorService;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ebuy_mycollect_list);
		this.context = this;

		getViews();
		this.list_footer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, null);
		this.footer_more = (TextView) this.list_footer.findViewById(R.id.footer_more);
		this.foot_loading = (LinearLayout) this.list_footer.findViewById(R.id.footer_loading);
		setListeners();
		this.myCollectListView = (ListView) findViewById(R.id.mycollect_listview);
		this.my_collect = (TextView) findViewById(R.id.my_collect);
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setTitle("请稍等");
		this.progressDialog.setMessage("加载数据中");
		this.progressDialog.show();
		// Created on the UI thread with no looper argument, so it binds to the main looper and may
		// touch views when the worker's message arrives.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				if (listMyCollect == null) {
					Toast.makeText(EbuyMyCollectListActivity.this, "网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
				} else if (listMyCollect != null && listMyCollect.size() == 0) {
					Toast.makeText(EbuyMyCollectListActivity.this, "没有新数据了，休息下吧", Toast.LENGTH_SHORT).show();
				} else {
					// Exactly 8 items counts as a full page, so only then is the load-more footer
					// added; it is added before setAdapter, which older Android versions require.
					if (listMyCollect.size() == 8) {
						myCollectListView.addFooterView(list_footer);
					}
					listcommodityAdapter = new EbuyMyCollectListAdapter(EbuyMyCollectListActivity.this,
							listMyCollect);
					myCollectListView.setAdapter(listcommodityAdapter);
				}
			}
		};
		new Thread(new loadDataThreah()).start();

	}

	class loadDataThreah implements Runnable {
		@Override
		public void run() {
			// Gives this worker thread a looper before the fetch. The looper is quit before
			// loop(), so the thread ends after the fetch.
			Looper.prepare();
			setViews();
			// The message only signals completion; the handler reads listMyCollect, which setViews
			// has already set.
			mHandler.sendEmptyMessage(0);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Must run before any load-more click submits work; onDestroy shuts this pool down.
	 */
	public void getViews() {
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
	}

	@Override
	protected void onDestroy() {
		executorService.shutdown();
		super.onDestroy();
	}

	/**
	 * Runs on worker threads and leaves listMyCollect as the raw result, appending only non-null
	 * pages to listMyCollectAll.
	 */
	public void setViews() {
		EbuyAction buyAction = new EbuyAction(this);
		listMyCollect = buyAction.getPersonList(String.valueOf(Globals.USERID), curPage);
		if (listMyCollect != null) {
			for (PersonListBean bean : listMyCollect) {
				listMyCollectAll.add(bean);
			}
		}
	}

	public void setListeners() {
		footer_more.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.footer_more:
				curPage++;
				// Swapping the more link for the loading row keeps the link from being tapped
				// again while this fetch runs.
				foot_loading.setVisibility(View.VISIBLE);
				footer_more.setVisibility(View.GONE);
				handler = new GetMyCollectHandler();
				executorService.submit(new GetMoreCollectDataThread());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		myCollectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// The footer sits after all items, so with 8 items loaded rows 0 to 7 open details
				// and row 8 does nothing.
				if (listMyCollectAll.size() == position) {

				} else {
					String id = listMyCollectAll.get(position).getId();
					Intent intent = new Intent();
					intent.setClass(EbuyMyCollectListActivity.this, EbuyCommodityDetailActivity.class);
					intent.putExtra("commodityId", id);
					startActivity(intent);
				}
			}
		});

		myCollectListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("操作");
				menu.add(0, 0, 0, "删除");
			}
		});

	}

	/**
	 * Only its run method is used: the pool executes it as a plain task, not as a started thread.
	 */
	class GetMoreCollectDataThread extends Thread {
		@Override
		public void run() {
			setViews();
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}

	class GetMyCollectHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (listMyCollect == null) {
				curPage--;
				footer_more.setVisibility(View.VISIBLE);
				foot_loading.setVisibility(View.GONE);
				Toast.makeText(EbuyMyCollectListActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
			} else if (listMyCollect != null && listMyCollect.size() == 0) {
				myCollectListView.removeFooterView(list_footer);
				Toast.makeText(EbuyMyCollectListActivity.this, "没有新数据了，休息下吧", Toast.LENGTH_SHORT).show();

			} else {
				for (int i = 0; i < listMyCollect.size(); i++) {
					listcommodityAdapter.addItem(listMyCollect.get(i));
				}
				listcommodityAdapter.notifyDataSetChanged();
				footer_more.setVisibility(View.VISIBLE);
				foot_loading.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int selectedPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		switch (item.getItemId()) {
		case 0: {// 删除
			deleteItem(selectedPosition);
			break;
		}
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Removes the entry from the adapter and from listMyCollectAll only when delPerson returns
	 * true, keeping the two aligned; the footer position is ignored.
	 */
	private void deleteItem(int itemId) {
		if (listMyCollectAll.size() == itemId) {
		} else {
			PersonListBean bean = listMyCollectAll.get(itemId);
			String beanId = bean.getId();
			EbuyAction buyAction = new EbuyAction(this);
			boolean flag = buyAction.delPerson(beanId, String.valueOf(Globals.USERID));
			if (flag == true) {
				this.listcommodityAdapter.removeItem(bean);
				listMyCollectAll.remove(bean);
				this.listcommodityAdapter.notifyDataSetChanged();
			}
		}
	}

}
