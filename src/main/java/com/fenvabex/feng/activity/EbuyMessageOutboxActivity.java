/*
 * Lists the current user's sent station messages page by page. onCreate builds a footer holding a
 * hidden progress row and a "more" button, adds it to the ListView, then fetches page 1 with
 * getMsgOutboxList, which sets a new adapter. onScroll and onScrollStateChanged keep the visible
 * count, the last visible index and the scroll state in fields. The button handler reads these
 * fields and, after a 2000 ms delay, calls addMsgOutboxList to append the next page to the same
 * adapter. An empty page makes either loader decrement curPage so the same page is requested again
 * later.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.StationMessageSendListBean;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.adapter.ebuy.EbuyMessageOutboxAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 站内信发件箱
 */
public class EbuyMessageOutboxActivity extends ListActivity implements
		OnScrollListener {

	/**
	 * Created with the activity instance as soon as the object is built; all sent-list fetches go
	 * through it.
	 */
	private EbuyAction ebuyAction = new EbuyAction(this);
	private ListView outboxList;
	private LinearLayout mLoadLayout;
	private LinearLayout mProgressLoadLayout;

	/**
	 * Last visible row index from onScroll, used to compute where to scroll back after appending.
	 */
	private int mLastItem = 0;

	private final Handler mHandler = new Handler();

	private EbuyMessageOutboxAdapter outboxAdapter = null;

	private final LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	// 当前页默认1
	public int curPage = 1;

	// 标记滚动状态
	int scrollState;
	// 标记当前最后一个可视的itemCount
	int visibleItemCount;
	/**
	 * Overwritten in onCreate with the global user id converted to text.
	 */
	private String userId = "demo_user";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.ebuy_sun_message_outbox);
		userId = "" + Globals.USERID;
		// Vertical footer: the progress row sits above the button, and the click handler shows one
		// or the other.
		mLoadLayout = new LinearLayout(this);
		mLoadLayout.setMinimumHeight(30);
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.VERTICAL);

		// 添加底部加载
		mProgressLoadLayout = new LinearLayout(this);
		mProgressLoadLayout.setMinimumHeight(30);
		mProgressLoadLayout.setGravity(Gravity.CENTER);
		mProgressLoadLayout.setOrientation(LinearLayout.HORIZONTAL);

		ProgressBar mProgressBar = new ProgressBar(this);
		mProgressBar.setPadding(0, 5, 15, 0);

		mProgressLoadLayout.addView(mProgressBar, mLayoutParams);

		TextView mTipContent = new TextView(this);
		mTipContent.setTextSize(16);
		mTipContent.setText("读取中...");

		mProgressLoadLayout.addView(mTipContent, mLayoutParams);

		// Starts hidden; it appears only while a delayed load is pending.
		mProgressLoadLayout.setVisibility(View.GONE);
		mLoadLayout.addView(mProgressLoadLayout);

		// 底部加载按钮更多
		final Button button = new Button(this);
		button.setTextSize(16);
		button.setText("更多");
		button.setBackgroundResource(R.drawable.main_back);
		mLoadLayout.addView(button,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		mLoadLayout.setBackgroundResource(R.drawable.main_back);
		button.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			public void onClick(View v) {
				// Taps while the list is moving are dropped, so a request starts only in
				// SCROLL_STATE_IDLE.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					mProgressLoadLayout.setVisibility(View.VISIBLE);
					button.setVisibility(View.GONE);
					// 延迟显示进度条
					mHandler.postDelayed(new Runnable() {
						public void run() {

							outboxAdapter.notifyDataSetChanged();
							// The page counter moves up first; if that page is empty,
							// addMsgOutboxList moves it back, e.g. 2 -> 3 -> 2.
							curPage++;
							addMsgOutboxList(curPage, userId);
							// mLastItem - visibleItemCount + 1 is the first visible position, e.g.
							// first 7 with 4 visible gives 10 - 4 + 1 = 7, so the view keeps its
							// place.
							outboxList.setSelection(mLastItem - visibleItemCount
									+ 1);
							// 恢复底部按钮
							mProgressLoadLayout.setVisibility(View.GONE);
							button.setVisibility(View.VISIBLE);
						}
					}, 2000);
				}
			}
		});

		// 将FootView加入到list中 显示调用
		outboxList = getListView();
		outboxList.setOnScrollListener(this);

		// The footer is attached before getMsgOutboxList calls setAdapter, the order older
		// ListView versions demand.
		outboxList.addFooterView(mLoadLayout);

		// 首次显示
		getMsgOutboxList(curPage, userId);

	}

	/**
	 * 滚动时调用
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, firstVisibleItem 3 with 8 visible makes mLastItem 10; the footer counts
		// once it is visible.
		mLastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only stored here; the button handler checks it before loading.
		this.scrollState = scrollState;
	}

	/**
	 * Replaces the whole list with a new adapter for the given page. The parameter hides the
	 * field, so the decrement below targets this.curPage.
	 */
	public void getMsgOutboxList(int curPage, String userId) {

		List<StationMessageSendListBean> outboxbeanList = new ArrayList<StationMessageSendListBean>();

		outboxbeanList = ebuyAction.getStationMessageSendList(curPage, userId);

		// A null or empty result steps the counter back, stopping at 1.
		if (outboxbeanList == null || outboxbeanList.size() == 0) {
			if (this.curPage > 1)
				this.curPage--;
		}
		// Built even when the list is null or empty, so earlier rows are always cleared.
		outboxAdapter = new EbuyMessageOutboxAdapter(this,
				outboxbeanList);

		outboxList.setAdapter(outboxAdapter);

		// Footer visibility: above 8 rows it is shown; below 8, or null, it becomes INVISIBLE
		// while still taking space; at exactly 8 it keeps its current state.
		if (outboxbeanList != null && outboxbeanList.size() >= 8) {
			if (outboxbeanList != null && outboxbeanList.size() > 8) {
				mLoadLayout.setVisibility(View.VISIBLE);
			}
		} else {
			mLoadLayout.setVisibility(View.INVISIBLE);
		}

	}

	/*
	 * 添加末尾数据
	 */
	public void addMsgOutboxList(int curPage, String userId) {

		// Depends on outboxAdapter having been created by getMsgOutboxList, since rows are added
		// to that adapter.
		List<StationMessageSendListBean> outboxbeanList = new ArrayList<StationMessageSendListBean>();
		outboxbeanList = ebuyAction.getStationMessageSendList(curPage, userId);
		// Nothing is appended on an empty page; only the counter is rolled back.
		if (outboxbeanList == null || outboxbeanList.size() == 0) {
			if (this.curPage > 1)
				this.curPage--;
		} else {
			for (int i = 0; i < outboxbeanList.size(); i++) {
				outboxAdapter.addItem(outboxbeanList.get(i));
			}
			// Notified once after all rows of the page are added.
			outboxAdapter.notifyDataSetChanged();
		}

	}
}
