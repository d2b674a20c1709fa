/*
 * Shows a product's comments a page at a time in a ListActivity whose footer holds a "more" button
 * and a hidden progress row. onCreate reads the product id and name from the intent, builds the
 * footer and loads page 1. onScroll keeps the last visible position and the visible count. A
 * button press while the list is idle shows the progress row; two seconds later it advances
 * curPage, appends that page's comments to the adapter and scrolls back to where the user was.
 * curPage is rolled back whenever a page comes back empty, so the same page is requested again.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.CommentListBean;
import com.fenvabex.feng.adapter.ebuy.EbuyProductCommentlistAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论列表
 *
 */

public class EbuyProductCommentListActivity extends ListActivity implements AbsListView.OnScrollListener
{
	/**
	 * Updated by onScroll. Together with mLastItem, it lets the load handler restore the first
	 * visible row.
	 */
	int visibleItemCount;
	private EbuyAction ebuyAction = new EbuyAction(this);
	private String productId = "0";
	private String productName="";
	private ListView productList;
	private TextView ebuy_product_list_title;
	/**
	 * Index of the last visible row as of the latest onScroll, footer included.
	 */
	private int mLastItem = 0;
	private final Handler mHandler = new Handler();
	private EbuyProductCommentlistAdapter productlistAdapter = null;// 评论列表适配器
	private LinearLayout mLoadLayout;
	private LinearLayout mProgressLoadLayout;
	/**
	 * Wrap-content params shared by the progress bar and its label.
	 */
	private final LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * Page number of the last page loaded, starting at 1.
	 */
	public int curPage = 1;
	 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_sun_productcommentlist);
		ebuy_product_list_title =(TextView) findViewById(R.id.ebuy_product_list_title);
		// 获取传的参数
		Intent intent = getIntent();
		// Both extras are null if missing. The title uses the name only when it is present.
		productId = intent.getStringExtra("productId");
		productName = intent.getStringExtra("productName");
		if(productName!=null){
			ebuy_product_list_title.setText(productName + "");
		}
		

		mLoadLayout = new LinearLayout(this);
		mLoadLayout.setMinimumHeight(30);
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.VERTICAL);

		mProgressLoadLayout = new LinearLayout(this);
		mProgressLoadLayout.setMinimumHeight(30);
		mProgressLoadLayout.setGravity(Gravity.CENTER);
		mProgressLoadLayout.setOrientation(LinearLayout.HORIZONTAL);

		final ProgressBar mProgressBar = new ProgressBar(this);
		mProgressBar.setPadding(0, 5, 15, 0);
		mProgressLoadLayout.addView(mProgressBar, mLayoutParams);

		final TextView mTipContent = new TextView(this);
		mTipContent.setTextSize(16f);
		mTipContent.setText("读取中...");
		mProgressLoadLayout.addView(mTipContent, mLayoutParams);
		

		// Hidden until a load starts; the progress row and the button take turns being visible.
		mProgressLoadLayout.setVisibility(View.GONE);
		mLoadLayout.addView(mProgressLoadLayout);
		

		final Button button = new Button(this);
		button.setTextSize(16f);
		button.setText("更多");
		
		button.setBackgroundResource(R.drawable.main_back);
		mLoadLayout.addView(button, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mLoadLayout.setBackgroundResource(R.drawable.main_back);

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only acts when the list is idle, as scrollState also is at the start.
				if(scrollState == SCROLL_STATE_IDLE){
					mProgressLoadLayout.setVisibility(View.VISIBLE);
					button.setVisibility(View.GONE);
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							productlistAdapter.notifyDataSetChanged();
							curPage = curPage+1;
							addProductList(curPage,productId);
							// mLastItem - visibleItemCount + 1 equals the first visible position
							// from the last scroll. For example, rows 5 to 10 visible give 10 - 6
							// + 1 = 5, so the view stays in place after new rows are appended.
							productList.setSelection(mLastItem - visibleItemCount + 1); // 设置选中项
							mProgressLoadLayout.setVisibility(View.GONE);
							button.setVisibility(View.VISIBLE);
						}
					}, 2000);
				}
			}
		});
		productList = getListView();
		productList.setOnScrollListener(this);
		// Added before getProductList sets the adapter and the footer's visibility.
		productList.addFooterView(mLoadLayout);
		getProductList(curPage,productId);
	}

	int scrollState ;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		this.visibleItemCount = visibleItemCount;
		this.mLastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		this.scrollState = scrollState;
		
	}

	/**
	 * 获取评论列表
	 */
	public void getProductList(int page ,String productId)
	{
		List<CommentListBean> productbeanList = new ArrayList<CommentListBean>();
		
		productbeanList = ebuyAction.getCommentList(productId,page);
		
		// An empty or null page keeps any previous adapter and rolls curPage back when it is above
		// 1.
		if (null == productbeanList || productbeanList.size() == 0)
		{
			if(curPage >1){
				curPage--;
			}
		}else{
			productlistAdapter = new EbuyProductCommentlistAdapter(
					this, productbeanList);
			if (null != productList)
				productList.setAdapter(productlistAdapter);
		}
		
		// Fewer than 8 comments, or none, hides the footer, and more than 8 shows it. Exactly 8
		// leaves its visibility as it was, which on the first load is visible.
		if (null == productbeanList || productbeanList.size() < 8)
		{
			mLoadLayout.setVisibility(View.INVISIBLE);
		} else if (null != productbeanList && productbeanList.size() > 8)
		{
			mLoadLayout.setVisibility(View.VISIBLE);

		}
	}
	/**
	 * 分页追加评论列表
	 */
	public void addProductList(int page ,String productId)
	{
		List<CommentListBean> productbeanList = new ArrayList<CommentListBean>();
		productbeanList = ebuyAction.getCommentList(productId,page);
		// An empty page undoes the increment made by the button handler, so the next press asks
		// for the same page again.
		if (null == productbeanList || productbeanList.size() == 0)
		{
			if(curPage >1){
				curPage--;
			}
		}else{
			for (int i = 0; i < productbeanList.size(); i++)
			{
				// Appends to the existing adapter instead of replacing it, which keeps earlier
				// pages and the scroll position. Footer visibility is not changed here, unlike in
				// getProductList.
				productlistAdapter.addItem(productbeanList.get(i));
			}
			productlistAdapter.notifyDataSetChanged();
		}
	}
}
