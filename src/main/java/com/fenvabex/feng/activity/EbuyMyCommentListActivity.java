/*
 * Lists the comments of the user in Globals.USERID, with a footer button that appends the next
 * page. The footer is built in code from a hidden progress row and the button, and is added before
 * the first adapter is set. getMyCommentList replaces the adapter with a single page and sets the
 * footer's visibility, while addMyCommentList appends a page to the current adapter. Both fetch on
 * the UI thread and share curPage.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.ExperienceListBean;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.adapter.ebuy.EbuyMyCommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class EbuyMyCommentListActivity extends ListActivity implements AbsListView.OnScrollListener {
	private EbuyAction ebuyAction = new EbuyAction(this);
	private LinearLayout mLoadLayout;
	private LinearLayout mProgressLoadLayout;
	private ListView commentList;
	private String id = "SYS";
	private String productId = "1";
	/**
	 * Index of the last visible row, kept by onScroll so the position can be restored after a
	 * load.
	 */
	private int mLastItem = 0;
	/**
	 * Its default 0 equals SCROLL_STATE_IDLE, so the button works before any scroll has happened.
	 */
	int scrollState;
	int visibleItemCount;
	private final Handler mHandler = new Handler();
	private EbuyMyCommentAdapter commentAdapter = null;
	private final LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	public int curPage = 1;
	public List commentAllList = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ebuy_sun_message_mycommentlist);
		id = Globals.USERID + "";
		mLoadLayout = new LinearLayout(this);
		mLoadLayout.setMinimumHeight(30);
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.VERTICAL);
		mProgressLoadLayout = new LinearLayout(this);
		mProgressLoadLayout.setMinimumHeight(30);
		mProgressLoadLayout.setGravity(Gravity.CENTER);
		mProgressLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar mProgressBar = new ProgressBar(this);
		mProgressBar.setPadding(0, 5, 15, 0);
		mProgressLoadLayout.addView(mProgressBar, mLayoutParams);
		TextView mTipContent = new TextView(this);
		mTipContent.setTextSize(16.0F);
		mTipContent.setText("读取中...");
		mProgressLoadLayout.addView(mTipContent, mLayoutParams);
		mProgressLoadLayout.setVisibility(View.GONE);
		mLoadLayout.addView(mProgressLoadLayout);
		final Button button = new Button(this);
		button.setTextSize(16.0F);
		button.setText("更多");
		button.setBackgroundResource(R.drawable.main_back);
		mLoadLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mLoadLayout.setBackgroundResource(R.drawable.main_back);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Acts only while the list is idle.
				if (EbuyMyCommentListActivity.this.scrollState == SCROLL_STATE_IDLE) {
					EbuyMyCommentListActivity.this.mProgressLoadLayout.setVisibility(View.VISIBLE);
					button.setVisibility(View.GONE);
					// The load runs 2000 ms later on the UI thread, after the progress row has
					// been shown.
					EbuyMyCommentListActivity.this.mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							EbuyMyCommentListActivity.this.commentAdapter.notifyDataSetChanged();
							curPage++;
							addMyCommentList(curPage, id);
							// This is the first visible row from the last onScroll: with rows 3 to
							// 7 visible, 7 - 5 + 1 = 3, so the list stays where it was.
							commentList.setSelection(mLastItem - visibleItemCount + 0 + 1);
							EbuyMyCommentListActivity.this.mProgressLoadLayout.setVisibility(View.GONE);
							button.setVisibility(View.VISIBLE);
						}
					}, 2000L);
				}
			}
		});
		this.commentList = getListView();
		commentList.setOnScrollListener(this);
		commentList.addFooterView(mLoadLayout);
		getMyCommentList(curPage, id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground resets to page 1 and replaces the adapter, dropping
		// appended pages; on first launch this follows the fetch in onCreate, so page 1 is loaded
		// twice.
		curPage = 1;
		getMyCommentList(curPage, id);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		mLastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	public void getMyCommentList(int page, String id) {
		List<ExperienceListBean> commentbeanList = new ArrayList();
		commentbeanList = ebuyAction.getExperienceList(page, id);
		if ((commentbeanList == null) || (commentbeanList.size() == 0)) {
			if (curPage > 1) {
				curPage--;
			}
		}
		// The adapter is replaced with one built from this page alone, even when the fetch
		// returned null or nothing.
		this.commentAdapter = new EbuyMyCommentAdapter(this, commentbeanList);
		commentList.setAdapter(commentAdapter);
		// A page of more than 8 shows the footer, exactly 8 leaves its visibility unchanged, and
		// fewer, null or empty makes it INVISIBLE, hidden but still taking its space.
		if ((commentbeanList != null) && (commentbeanList.size() >= 8)) {
			if ((commentbeanList != null) && (commentbeanList.size() > 8)) {
				mLoadLayout.setVisibility(View.VISIBLE);
			}
		} else {
			mLoadLayout.setVisibility(View.INVISIBLE);
		}
	}

	public void addMyCommentList(int page, String id) {
		List<ExperienceListBean> commentbeanList = new ArrayList();
		commentbeanList = ebuyAction.getExperienceList(page, id);
		// A null or empty page undoes the increment made before the call, so the next tap requests
		// the same page.
		if ((commentbeanList == null) || (commentbeanList.size() == 0)) {
			if (curPage > 1) {
				curPage--;
			}
		} else {
			for (int i = 0; i < commentbeanList.size(); i++) {
				commentAdapter.addItem(commentbeanList.get(i));
			}
			commentAdapter.notifyDataSetChanged();
		}
	}

}
