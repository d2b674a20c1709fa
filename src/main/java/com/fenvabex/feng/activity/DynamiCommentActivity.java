/*
 * Shows the comments for the id in Globals.FENG_DYNAMICCOMMENT_ID_URL, fetched page by page from a
 * comments server, and lets the user post a new comment from a form above the list. Network calls
 * run off the UI thread. The first page loads on a plain thread, later pages on a fixed thread
 * pool, and posts on their own thread. Each reports back through a Handler that updates the list
 * on the main thread. A fetched page lands in the static commentList, which the handlers read
 * after the worker has replaced it, while the size of commentList_all decides whether the "more"
 * footer and the empty notice show; curPage and totalCount, set by each fetch, decide whether
 * another page is requested.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.model.UserInfo;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;
import com.fenvabex.feng.adapter.MaCommentAdpter;
import com.fenvabex.feng.json.JSONObject;
import com.melrifen.activity.DynamiActivity;
import com.melrifen.bean.FMTCommentBean;
import com.melrifen.bean.FMTCommentListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.prilelor.api.context.JsonAdapter;
import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

public class DynamiCommentActivity extends ListActivity {
	/**
	 * Pool of THREADPOOL_SIZE threads that runs the later page loads; it is created in setUpViews
	 * and shut down in onDestroy.
	 */
	private ExecutorService executorService;
	/**
	 * Set to a fresh GetMoreHandler on each "more" click, on the UI thread, before the task that
	 * sends to it is submitted.
	 */
	private Handler handler;
	private ListView mListView = null;
	private FMTCommentBean commentTemp;
	private EditText dynamicomment_content, dynamicomment_username;
	private Button dynamicomment_submitBtn;
	private LinearLayout dynamicomment;
	private TextView nocomment;
	private MaCommentAdpter commentAdapter;
	private SharedPreferencesUtil mySharedPreferencesUtil;
	private UserInfo userInfo;
	/**
	 * Number of pages believed to exist, recomputed by every successful fetch; the footer click
	 * stops asking once curPage passes it.
	 */
	private int totalCount = 0;
	/**
	 * 1-based page number sent as pagenum; only the footer click advances it.
	 */
	private int curPage = 1;
	private int pageSize = 15;
	/**
	 * Static fields outlive this activity instance. commentList holds only the most recently
	 * fetched page and stays null until a response parses, while commentList_all collects the
	 * loaded comments and is cleared each time this screen is created.
	 */
	private static List<FMTCommentBean> commentList = null;
	private static List<FMTCommentBean> commentList_all = new ArrayList<FMTCommentBean>();
	private static int THREADPOOL_SIZE = 5;
	private LinearLayout list_footer = null;
	private TextView footer_more = null;
	private LinearLayout foot_loading = null;
	private LinearLayout footLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamicomment);
		mySharedPreferencesUtil = new SharedPreferencesUtil(this);
		userInfo = mySharedPreferencesUtil.getUserInfoFromSP();
		// Must run before anything uses executorService, since it creates the pool.
		setUpViews();
		// 初始化控件
		init();
		mListView = getListView();
		mListView.setCacheColorHint(Color.parseColor("#00000000"));// 背景透明
		mListView.setDivider(null);
		// The list is static and would otherwise still hold comments from an earlier visit to this
		// screen, which would skew the footer and empty checks in mHandler.
		commentList_all.clear();
		// Fetches page 1 off the UI thread; the result reaches mHandler as message 2, which
		// matches no case in its switch, so only the list, footer and empty notice refresh.
		Thread thread = new Thread(new loadDateThreah());
		thread.start();
		footer_more.setOnClickListener(clickListener);
		dynamicomment_submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The footer is dropped here, and mHandler adds it back when the post reports back
				// if commentList_all then holds at least pageSize comments.
				mListView.removeFooterView(list_footer);
				commentTemp = new FMTCommentBean();
				String comment_username = dynamicomment_username.getText().toString();
				// An empty name field falls back to the anonymous label.
				if (!"".equals(comment_username)) {
					commentTemp.setCommentName(comment_username);
				} else {
					commentTemp.setCommentName("匿名");
				}
				// "HH" is the 24-hour clock, so 14:05:09 is written as
				// "14:05:09".
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				commentTemp.setCommentDate(sDateFormat.format(curDate));
				String comment_content = dynamicomment_content.getText().toString();
				// Empty content stops the post, and the comment built so far is discarded.
				if ("".equals(comment_content)) {
					Toast.makeText(DynamiCommentActivity.this, "评论内容不能为空！", Toast.LENGTH_LONG).show();
				} else {
					commentTemp.setCommentContent(comment_content);
					// Index 0 puts the new comment at the top of the list. commentList is created
					// here if no page has been loaded yet.
					if (commentList == null) {
						commentList = new ArrayList<FMTCommentBean>();
					}
					// The comment is shown before the server confirms it, and a failed post leaves
					// it in both lists.
					commentList.add(0, commentTemp);
					commentList_all.add(0, commentTemp);
					new Thread() {
						public void run() {
							// 在run方法内部加上Looper.prepare();
							// 和 Looper.loop();就可以了
							Looper.prepare();
							submitComment(commentTemp);
							// quit() runs before loop(), so loop() returns at once and the thread
							// ends right after submitComment.
							Looper.myLooper().quit();
							Looper.loop();
						}
					}.start();
				}
			}
		});
	}

	/**
	 * Created as a field while the activity is built on the main thread, so it is bound to the
	 * main looper and handleMessage runs on the UI thread even when workers send to it. Every
	 * message resets the footer and the empty notice and rebuilds the adapter; what values 0 and 1
	 * then report how a post went.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Example: with pageSize 15, a first page of 15 comments shows the footer, and a first
			// page of 14 hides it.
			if (commentList_all != null && commentList_all.size() >= pageSize) {
				footLayout.setVisibility(View.VISIBLE);
				footer_more.setVisibility(View.VISIBLE);
				mListView.addFooterView(list_footer);
			} else {
				mListView.removeFooterView(list_footer);
				footLayout.setVisibility(View.GONE);
				footer_more.setVisibility(View.GONE);
				foot_loading.setVisibility(View.GONE);
			}
			if (commentList_all != null && commentList_all.size() > 0) {
				nocomment.setVisibility(View.GONE);
				// Built from commentList, not commentList_all, so the adapter holds the last
				// fetched page plus any comments added here.
				commentAdapter = new MaCommentAdpter(commentList, DynamiCommentActivity.this);
				mListView.setAdapter(commentAdapter);
			} else if (commentList_all != null && commentList_all.size() == 0) {
				nocomment.setVisibility(View.VISIBLE);
				Toast.makeText(DynamiCommentActivity.this, "服务器当前没有数据", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(DynamiCommentActivity.this, "网络异常,请检查您的手机网络!", Toast.LENGTH_SHORT).show();
			}
			switch (msg.what) {
			case 0:
				dynamicomment.setVisibility(View.GONE);
				// commentAdapter was set just above, because commentList_all holds at least the
				// new comment when a post succeeds.
				commentAdapter.notifyDataSetChanged();
				Toast.makeText(DynamiCommentActivity.this, "评论发表成功!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(DynamiCommentActivity.this, "网络原因,评论发表失败!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void setUpViews() {
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
	}

	@Override
	protected void onDestroy() {
		executorService.shutdown();
		super.onDestroy();
	}

	private void init() {
		dynamicomment_content = (EditText) findViewById(R.id.dynami_comment_content);
		dynamicomment_username = (EditText) findViewById(R.id.dynami_comment_username);
		dynamicomment_submitBtn = (Button) findViewById(R.id.dynami_comment_submit);
		dynamicomment = (LinearLayout) findViewById(R.id.dynami_comment);
		nocomment = (TextView) findViewById(R.id.noComment_now);
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		footer_more = (TextView) list_footer.findViewById(R.id.footer_more);
		foot_loading = (LinearLayout) list_footer.findViewById(R.id.footer_loading);
		footLayout = (LinearLayout) list_footer.findViewById(R.id.foot_layout);
		// The saved nickname fills the name field; without one a placeholder is set as real text,
		// which the submit click sends as the name unless the user changes it.
		if (userInfo != null && userInfo.getNicname() != null) {
			dynamicomment_username.setText(userInfo.getNicname());
		} else {
			dynamicomment_username.setText("昵称");
		}
	}

	/**
	 * Runnable for the first page; its Looper calls follow the same quit-then-loop pattern as the
	 * submit thread.
	 */
	class loadDateThreah implements Runnable {
		public void run() {
			Looper.prepare();
			getMaCommentList();
			mHandler.sendEmptyMessage(2);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Runs on a worker thread and blocks on the POST. Only a 200 response that parses replaces
	 * commentList and appends to commentList_all. A null or other result leaves both lists and
	 * totalCount as they were.
	 */
	public void getMaCommentList() {
		HttpClient httpClient = new HttpClient(
				"http://comments.example/apps/listCodeComment.action", 30);
		httpClient.addField("codeid", Globals.FENG_DYNAMICCOMMENT_ID_URL);
		httpClient.addField("pagenum", curPage);
		httpClient.addField("pagesize", pageSize);
		HttpResult hRet = httpClient.post(null, null);
		if (hRet != null) {
			if (hRet.getStatus() == 200) {
				String result = hRet.getBody();
				JsonAdapter parser = JsonAdapter.parse(result);
				FMTCommentListBean listBeans;
				FMTCommentBean fb;
				// Example: page 1 with 15 items gives totalCount 2; page 2 with 7 items keeps it
				// at 2, so the next footer click moves curPage to 3 and stops.
				if (parser != null) {
					listBeans = parser.get(FMTCommentListBean.class);
					commentList = new ArrayList<FMTCommentBean>();
					if (listBeans.getData() != null && listBeans.getData().size() > 0) {
						for (int i = 0; i < listBeans.getData().size(); i++) {
							fb = listBeans.getData().get(i);
							commentList.add(fb);
							commentList_all.add(fb);
						}
					}
					// The reply holds no count: the pages known so far, one more after a full page.
					totalCount = commentList.size() == pageSize ? curPage + 1 : curPage;
				}
			}
		}
	}

	/**
	 * Sends the comment fields with the user id. A status of "0" in the JSON body sends message 0
	 * to mHandler, and any other status or any exception sends 1. A null or non-200 result sends
	 * nothing, so no toast appears and the optimistic entry stays.
	 */
	public void submitComment(FMTCommentBean comment) {
		try {
			HttpClient httpClient = new HttpClient(
					"http://comments.example/apps/addCodeComment.action", 30);
			httpClient.addField("codeid", "" + Globals.FENG_DYNAMICCOMMENT_ID_URL);
			httpClient.addField("commentUserId", "" + userInfo.getUserId());
			httpClient.addField("commentName", comment.getCommentName());
			httpClient.addField("commentContent", comment.getCommentContent());
			httpClient.addField("commentDate", comment.getCommentDate());
			HttpResult req = httpClient.post(null, null);

			if (req != null) {
				if (req.getStatus() == 200) {
					String reqBody = req.getBody();
					JSONObject jo = new JSONObject(reqBody);
					String status = jo.getString("status");
					if (!"0".equals(status)) {
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(0);
					}
				}
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(1);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.footer_more:
				// curPage advances before the check, so it keeps growing on later clicks past the
				// end, and each such click takes the stop branch again.
				curPage++;
				if (curPage > totalCount) {
					footLayout.setVisibility(View.GONE);
					footer_more.setVisibility(View.GONE);
					foot_loading.setVisibility(View.GONE);
					mListView.removeFooterView(list_footer);
					Toast.makeText(DynamiCommentActivity.this, "服务器没有新数据了，休息下吧", Toast.LENGTH_SHORT)
							.show();
				} else {
					foot_loading.setVisibility(View.VISIBLE);
					footer_more.setVisibility(View.GONE);
					handler = new GetMoreHandler();
					// GetMoreThread is used only as a Runnable here: a pool thread runs its run
					// method, and no new thread is started.
					executorService.submit(new GetMoreThread());
				}
				break;
			default:
				break;
			}
		}
	};

	class GetMoreThread extends Thread {
		public void run() {
			// A page that fails leaves this empty, so no page is added twice.
			commentList = new ArrayList<FMTCommentBean>();
			getMaCommentList();
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}

	/**
	 * Appends the page in commentList to the existing adapter instead of rebuilding it, then
	 * restores the "more" link. It needs commentAdapter, which mHandler set when it showed the
	 * footer.
	 */
	class GetMoreHandler extends Handler {
		public void handleMessage(Message msg) {
			for (int i = 0; i < commentList.size(); i++) {
				commentAdapter.addItem(commentList.get(i));
			}
			commentAdapter.notifyDataSetChanged();
			footer_more.setVisibility(View.VISIBLE);
			foot_loading.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Reacts to the first back press only, ignoring auto-repeat. Back is consumed; other keys
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes this screen and reopens the tab host with tab 0 and DynamiActivity recorded as
	 * current.
	 */
	public void back() {
		finish();
		TabActivityManager.setCurrentView(0);
		TabActivityManager.setCurrentActivity(DynamiActivity.class);
		Intent intent = new Intent();
		intent.setClass(this, TabActivityManager.class);
		startActivity(intent);
	}
}
