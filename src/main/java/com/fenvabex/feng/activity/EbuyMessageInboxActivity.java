/*
 * Shows the current user's received station messages as a paged list. onCreate builds a footer
 * with a hidden progress row and a "more" button, attaches it to the ListView, and loads page 1
 * through getMsgInboxList, which installs a fresh adapter. The scroll callbacks record the scroll
 * state, the visible count and the last visible position. A button click counts only while the
 * list is idle; after a 2000 ms delay it advances curPage and calls addMsgInboxList, which appends
 * the next page to the same adapter. Both loaders step curPage back when a page comes back empty,
 * so the next click asks for that page again.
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
import com.fenvabex.feng.activity.ebuy.bean.StationMessageRecvListBean;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.adapter.ebuy.EbuyMessageInboxAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 站内信收件箱
 */
public class EbuyMessageInboxActivity extends ListActivity implements
		OnScrollListener {
	
	/**
	 * Built during construction with this activity as its argument; every page fetch in this class
	 * goes through it.
	 */
	private EbuyAction ebuyAction = new EbuyAction(this);
	private ListView inboxList;
	private LinearLayout mLoadLayout;
	private LinearLayout mProgressLoadLayout;

	/**
	 * Position of the last visible row, kept by onScroll and used to restore the scroll position
	 * after a page is appended.
	 */
	private int mLastItem = 0;

	private final Handler mHandler = new Handler();

	private EbuyMessageInboxAdapter inboxAdapter = null;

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
	 * Replaced in onCreate by the global user id as text, before any fetch runs.
	 */
	private String userId="demo_user";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.ebuy_sun_message_inbox);
		userId=""+Globals.USERID;
		// Footer container: a progress row stacked above the button, with the click handler
		// swapping which of the two is visible.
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

		// Hidden until a load starts, so only the button occupies the footer at first.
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
				// Clicks made during a touch scroll or fling are ignored, so a page is requested
				// only while the list is at rest.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					mProgressLoadLayout.setVisibility(View.VISIBLE);
					button.setVisibility(View.GONE);
					// 延迟显示进度条
					mHandler.postDelayed(new Runnable() {
						public void run() {

							inboxAdapter.notifyDataSetChanged();
							// curPage is advanced before the fetch; if the page comes back empty,
							// addMsgInboxList decrements it again (3 -> 4 -> 3), so the next click
							// retries page 4.
							curPage++;
							addMsgInboxList(curPage,userId);
							// mLastItem - visibleItemCount + 1 equals the first visible position
							// from the last onScroll call. For example, first 4 with 6 visible
							// gives 9 - 6 + 1 = 4, so the list stays on the row it showed before.
							inboxList.setSelection(mLastItem - visibleItemCount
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
		inboxList = getListView();
		inboxList.setOnScrollListener(this);

		// The footer is added before getMsgInboxList first sets the adapter, which older ListView
		// versions require.
		inboxList.addFooterView(mLoadLayout);

		// 首次显示
		getMsgInboxList(curPage,userId);

	}

	/**
	 * 滚动时调用
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Index of the last visible row; for example, first 10 with 5 visible gives 14. The footer
		// counts as a row once it is on screen.
		mLastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Read by the button handler, which acts only on SCROLL_STATE_IDLE.
		this.scrollState = scrollState;
	}

	/**
	 * Loads one page and replaces the adapter with a new one, discarding any rows shown before.
	 * The curPage parameter shadows the field, so only this.curPage is the shared counter.
	 */
	public void getMsgInboxList(int curPage,String userId) {

		List<StationMessageRecvListBean> inboxbeanList = new ArrayList<StationMessageRecvListBean>();

		inboxbeanList = ebuyAction.getStationMessageRecvList(curPage,userId);

		// A null or empty page undoes the caller's increment, but the counter never drops below 1.
		if (inboxbeanList == null || inboxbeanList.size() == 0) {
			if (this.curPage > 1)
				this.curPage--;
		}
		// The adapter is built even from a null or empty list, so the list is always reset.
		inboxAdapter = new EbuyMessageInboxAdapter(this,
				inboxbeanList);

		inboxList.setAdapter(inboxAdapter);

		// More than 8 rows shows the footer. Fewer than 8, or null, hides it as INVISIBLE, which
		// keeps its space. Exactly 8 leaves its visibility unchanged.
		if (inboxbeanList != null && inboxbeanList.size() >= 8) {
			if (inboxbeanList != null && inboxbeanList.size() > 8) {
				mLoadLayout.setVisibility(View.VISIBLE);
			}
		} else {
			mLoadLayout.setVisibility(View.INVISIBLE);
		}

	}

	/*
	 * 添加末尾数据
	 */
	public void addMsgInboxList(int curPage,String userId) {

		// Appends to the existing adapter instead of replacing it, so inboxAdapter must already
		// have been set by getMsgInboxList.
		List<StationMessageRecvListBean> inboxbeanList = new ArrayList<StationMessageRecvListBean>();
		inboxbeanList = ebuyAction.getStationMessageRecvList(curPage,userId);
		// On an empty result, the page counter rolls back and the rows already shown are left
		// untouched.
		if (inboxbeanList == null || inboxbeanList.size() == 0) {
			if (this.curPage > 1)
				this.curPage--;
		} else {
			for (int i = 0; i < inboxbeanList.size(); i++) {
				inboxAdapter.addItem(inboxbeanList.get(i));
			}
			// A single notify after the loop redraws the list once for the whole page.
			inboxAdapter.notifyDataSetChanged();
		}

	}

}
