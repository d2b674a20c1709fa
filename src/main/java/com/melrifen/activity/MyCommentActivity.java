/*
 * Shows the current user's comments in a paged list loaded from a remote action. onCreate shows a
 * spinner and starts a loadDateThreah thread, which fetches a page through getMyCommentList and
 * then messages mHandler on the UI thread to set up the footer and adapter. Tapping the footer
 * raises pageNum and runs GetMoreThread on the pool; it refetches into commentList and messages
 * GetMoreHandler, which appends that page to the adapter. commentList holds the latest page,
 * commentList_all every page loaded so far, and Globals.commentList a shared copy that the back
 * key clears.
 */
package com.melrifen.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.model.ListZoneCommentBean;
import com.fenvabex.feng.activity.model.ZoneComment;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.adapter.CommentAdpter;
import com.fenvabex.feng.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.prilelor.api.context.JsonAdapter;
import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

public class MyCommentActivity extends ListActivity implements InitViews{
	
    private static final String KEYUSERID = "userId";
	private static final String PREFS_NAME = "appdata";// 共享参数的名空间
	private static int THREADPOOL_SIZE = 5;
	private CommentAdpter commentAdapter;
	/**
	 * Latest page returned by the server; the first adapter is built on it, and the footer click
	 * decides from its size whether another page may exist.
	 */
	private List<ZoneComment> commentList = new ArrayList<ZoneComment>();
	/**
	 * Accumulates every page fetched; mHandler uses its size, not the latest page's, to choose the
	 * footer and empty-state views.
	 */
	private List<ZoneComment> commentList_all = new ArrayList<ZoneComment>();
	private ExecutorService executorService;
	/**
	 * Looper of the newest load thread; volatile because worker threads write it and onDestroy
	 * reads it on the UI thread.
	 */
	private volatile Looper workerLooper;
	private ListZoneCommentBean listZoneCommentBean = new ListZoneCommentBean();
	private TextView InBatch_btn;
	private TextView nocomment; 
	private ListView mListView  = null;
	private int totalCount = 0;
	/**
	 * Starts at 1; the footer click raises it before fetching, and onResume sets it to 0 before a
	 * reload.
	 */
	private int pageNum = 1;
	private int pageSize = 8;// 每页限制读取显示行数
	private LinearLayout list_footer = null;  //自定义的脚   “查看更多”布局
	private TextView footer_more = null;
	private LinearLayout foot_loading = null;
	private LinearLayout footLayout = null;
	/**
	 * Receives GetMoreThread's result; assigned in the footer click listener just before the
	 * thread is submitted, so it exists when that thread sends its message.
	 */
	private Handler handler;
	/** 加载提示 **/
	private ProgressDialog progressDialog;
	private Thread thread;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycomment);
		
		setUpViews();
		// getViews must run before setListeners, which attaches the click listener to the footer
		// view that getViews inflates.
		getViews();
		setViews();
		setListeners();
		

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("正在读取数据中!");
		progressDialog.show();

		mListView = getListView();
		mListView.setCacheColorHint(Color.parseColor("#00000000"));
		
		Thread thread = new Thread(new loadDateThreah()); 
		
		thread.start();

	}
	
	class loadDateThreah implements Runnable{

		@Override
		public void run() {

			// 在使用Handler的子线程中，必须加上Looper.prepare()和Looper.loop()
			Looper.prepare();
			// Each load thread quits the previous one's Looper, so only the newest stays in
			// Looper.loop(); onDestroy quits that last one.
			Looper previous = workerLooper;
			workerLooper = Looper.myLooper();
			if (previous != null) {
				previous.quit();
			}
			getMyCommentList();
			// Message 0 makes mHandler rebuild the list from whatever getMyCommentList left in the
			// shared lists.
			mHandler.sendEmptyMessage(0);
			Looper.loop();
		}
	}

	/**
	 * Built on the UI thread with the default constructor, so it is bound to the main Looper and
	 * handleMessage runs there even though worker threads send to it.
	 */
	private Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			
		   progressDialog.dismiss();
			
			/** 当列表中的数据不少于一页所规定的数据 */
			if (commentList_all != null
					&& commentList_all.size() >= pageSize) {
				// The footer is removed before being added again, so repeated loads never attach
				// it twice.
				mListView.removeFooterView(list_footer);
				footLayout.setVisibility(View.VISIBLE);
				footer_more.setVisibility(View.VISIBLE);
				mListView.addFooterView(list_footer);
			} else { // 无更多

				mListView.removeFooterView(list_footer);
				footLayout.setVisibility(View.GONE);
				footer_more.setVisibility(View.GONE);
				foot_loading.setVisibility(View.GONE);
			}
			
			if(commentList_all != null && commentList_all.size() > 0){
				
				nocomment.setVisibility(View.GONE); 
				// The adapter is built on commentList, the latest page, not on the accumulated
				// list.
				commentAdapter = new CommentAdpter(
						commentList, MyCommentActivity.this);
				mListView.setAdapter(commentAdapter);
					
			}else if(commentList_all != null && commentList_all.size() == 0){
				
				nocomment.setVisibility(View.VISIBLE); 
				Toast.makeText(MyCommentActivity.this, "服务器当前没有数据", Toast.LENGTH_SHORT).show();
				
			}else{
				Toast.makeText(MyCommentActivity.this, "网络连接异常,请重试", Toast.LENGTH_SHORT).show();
			}
			
			switch (msg.what) {

			case 1:// 刷新数据
				commentAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}; 

	};

	
	private void setUpViews() {

		// Fixed pool of five threads that runs GetMoreThread for footer requests; shut down in
		// onDestroy.
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
	}

	@Override
	protected void onDestroy() {
		if (workerLooper != null) {
			workerLooper.quit();
		}
		executorService.shutdown();
		super.onDestroy();
	}
	
	/**
	 * Fetches page pageNum of the user's comments into commentList, commentList_all and
	 * Globals.commentList. It runs on a load or pool thread, so most feedback goes through
	 * runOnUiThread.
	 */
	public void getMyCommentList(){
		/** 获取共享参数 */
		SharedPreferences mySharedPreference = getSharedPreferences(PREFS_NAME,
				MODE_APPEND);
		int userId;

		// A non-zero Globals.USERID wins; otherwise the stored id is used, or 0 if none was saved.
		if (Globals.USERID != 0) {
			userId = Globals.USERID;
		} else {
			userId = mySharedPreference.getInt(KEYUSERID, 0);
		}

		// 请求参数
		HttpClient hc = new HttpClient("http://comments.example/apps/listZoneComment.action", 30); // 设置30秒超时
		hc.addField("userid", userId);
		hc.addField("pagenum", pageNum);
		hc.addField("pagesize", pageSize);
		
		HttpResult hRet = hc.post(null, null);
		System.out.println("http-status=[" + hRet.getStatus() + "], body=["
                + hRet.getBody() + "], message="
                + hRet.getError());
		String bodyJson = "";
		
		if (hRet != null) {// HttpClient请求成功
			bodyJson = hRet.getBody();
			if (null != bodyJson && !"".equals(bodyJson)) {
				try {
					JSONObject json = new JSONObject(bodyJson);
					int status = json.getInt("status");
					// Status 0 means success: the whole body is mapped onto ListZoneCommentBean,
					// and its data list becomes the new page.
					if (status == 0) {
						JsonAdapter parser = JsonAdapter.parse(bodyJson);
						if (null != parser) {
							listZoneCommentBean = parser
									.get(ListZoneCommentBean.class);
						}
						commentList = listZoneCommentBean.getData();
						// Appending keeps earlier pages, so mHandler sees the running total.
						commentList_all.addAll(commentList);
						if (commentList != null) {
							
						}else{
							// A null data list returns here and skips the Globals.commentList copy
							// below.
							return;
						}
						
					} else {
						final String errorInfo = json.getString("message");
						if (errorInfo != null && !errorInfo.equals("")) {
							// Further pages load on a pool thread without a Looper, so the
							// toast is shown on the UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(MyCommentActivity.this, errorInfo,
											Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MyCommentActivity.this, "请求数据异常，请重试",
								Toast.LENGTH_LONG).show();
					}
				});
			}

			// Only a non-empty page is copied into the shared Globals.commentList.
			if (commentList != null && commentList.size() > 0) {
				Globals.commentList.addAll(commentList);
			}

		} else {// HttpClient请求失败
			Toast.makeText(MyCommentActivity.this, "网络异常,请检查您的手机网络！",
					Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A "1" in Globals.comment triggers one reload; the flag goes back to "0" so later resumes
		// do not repeat it.
		if ("1".equals(Globals.comment)) {
			pageNum = 0;
			Thread thread = new Thread(new loadDateThreah());
			thread.start();
			Globals.comment = "0";
		}

	}

	// 添加数据
	class GetMoreHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// 将数据追加到列表中
			for (int i = 0; i < commentList.size(); i++) {
				// commentList now holds only the page fetched by GetMoreThread, so each of its
				// items is appended once after what the adapter already shows.
				commentAdapter.addItem(commentList
						.get(i));
			}
			commentAdapter.notifyDataSetChanged();
			footer_more.setVisibility(View.VISIBLE);
			foot_loading.setVisibility(View.GONE);
		}
	}

	// 读取数据
	class GetMoreThread extends Thread {
		@Override
		public void run() {
			// A page that fails leaves this empty, so the last page is not added again.
			commentList = new ArrayList<ZoneComment>();
			getMyCommentList();
			// 将数据发送到UI中
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 清空Globals中的commentList数据
			Globals.commentList.removeAll(Globals.commentList);
			
			Intent intent = new Intent();
			TabActivityManager.setCurrentView(2);
			TabActivityManager.setCurrentActivity(IndividualCentersActivity.class);
			intent.setClass(MyCommentActivity.this, TabActivityManager.class);
			MyCommentActivity.this.startActivity(intent);
			MyCommentActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	// 查看更多
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.footer_more:
				// pageNum rises before the check, so it also rises when no request is sent.
				pageNum++;
				// A last page shorter than pageSize means the server has no more. For example, if
				// page 2 returned 3 of 8, the next tap hides the footer instead of requesting page
				// 3.
				if (commentList.size() < pageSize) {
					footLayout.setVisibility(View.GONE);
					footer_more.setVisibility(View.GONE);
					foot_loading.setVisibility(View.GONE);
					mListView.removeFooterView(list_footer);
					Toast.makeText(MyCommentActivity.this, "服务器没有新数据了，休息下吧", Toast.LENGTH_LONG)
							.show();
				} else {
					foot_loading.setVisibility(View.VISIBLE);
					footer_more.setVisibility(View.GONE);
					handler = new GetMoreHandler();
					executorService.submit(new GetMoreThread());
				}
				break;
			}
		}
	};

	@Override
	public void getViews() {
	    list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		footer_more = (TextView) list_footer.findViewById(R.id.footer_more);
		foot_loading = (LinearLayout) list_footer
				.findViewById(R.id.footer_loading);
		footLayout = (LinearLayout) list_footer.findViewById(R.id.foot_layout);
		nocomment = (TextView) findViewById(R.id.noComment_now);
	}

	@Override
	public void setViews() {
		
	}

	@Override
	public void setListeners() {
		//查看更多
		footer_more.setOnClickListener(clickListener);
	}

}
