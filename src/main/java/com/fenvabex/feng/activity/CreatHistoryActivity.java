/*
 * Shows the history of generated codes in an expandable list fed by CreatHistoryService cursors,
 * loading rows in windows that grow by ten. intcount holds the current window size. onPause copies
 * it into currentcount and closes the service, and onResume rebuilds the adapter from that window,
 * or from a keyword search cursor when Globals.isSearch is 2, in which case paging stays off.
 * showCreatList decides whether the empty-state text, the list and the loading footer appear.
 * Tapping a child decodes its saved image and hands the text to BusinessService, while the context
 * and options menus delete one row, one group or everything.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.model.CreatHistory;
import com.fenvabex.feng.activity.service.BusinessService;
import com.fenvabex.feng.activity.service.CreatHistoryService;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.adapter.HistoryExpandableListAdapter;
import com.syleria.util.ImgUtil;

import java.util.List;

public class CreatHistoryActivity extends Activity {

	public TextView noCreat_now;
	public ExpandableListView mListView;
	public ProgressBar mProgressBar;
	public TextView mTipContent;
	public LinearLayout mLoadLayout;
	public BusinessService businessService;
	public CreatHistoryService creatHistoryService;
	public HistoryExpandableListAdapter adapter;
	/**
	 * Flat index of the last visible list position, refreshed on every scroll callback so the
	 * scroll listener can compare it with the total item count.
	 */
	public int mLastItem = 0;
	/**
	 * Number of rows currently requested from the service; it starts at one page of 10 and grows
	 * on footer click or on reaching the end of the list.
	 */
	public int intcount = 10;
	/**
	 * Window size used by onResume; onPause copies intcount here so returning to the screen
	 * reloads the same number of rows.
	 */
	public int currentcount = 10;
	public CreatHistory scanHistory;
	public int filterType; // 按类型 筛选

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creathistory2);
		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// nonzero FILTER_TYPE also changes the empty-state text in onResume.
		filterType = getIntent().getExtras().getInt("FILTER_TYPE");

		businessService = new BusinessService(this);
		creatHistoryService = new CreatHistoryService(this);
		noCreat_now = (TextView) findViewById(R.id.noCreat_now);
		mListView = (ExpandableListView) findViewById(R.id.list);
		mListView.setCacheColorHint(Color.parseColor("#00000000"));

		// 加载view
		mLoadLayout = new LinearLayout(this);
		// Footer row shown below the list while more rows remain; showCreatList gives it its
		// progress bar and tip only when there are more than 10 rows.
		mLoadLayout.setMinimumHeight(60);
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLoadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Grows the window by 10 with no upper clamp. With 25 rows: 10→20 re-adds the
				// footer because 20 < 25, and 20→30 leaves it off. In search mode it does nothing.
				if (Globals.isSearch == 2) {
					return;
				}
				intcount += 10;
				mListView.removeFooterView(mLoadLayout);
				Cursor cursor = creatHistoryService.getScrollDataToCursor(0, intcount);
				if (intcount < creatHistoryService.getCount()) {
					mListView.addFooterView(mLoadLayout);
				}
				adapter.changeCursor(cursor, true);
				adapter.notifyDataSetChanged();
			}
		});

		mProgressBar = new ProgressBar(this);
		mProgressBar.setPadding(0, 0, 15, 0);
		// 提示内容
		mTipContent = new TextView(this);
		mTipContent.setText("加载中...");
		// Runs before onResume calls setAdapter, so the footer decision is made here from counts
		// alone; no cursor is loaded by this call.
		showCreatList();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Cursor cursor = null;
		if (Globals.isSearch != 2) {
			// Reloads the window size saved in onPause, so the pages already loaded stay loaded
			// after a pause.
			cursor = creatHistoryService.getScrollDataToCursor(0, currentcount);
		} else {
			// 按关键字检索
			cursor = creatHistoryService.getSearchCursor(Globals.serachContent);
		}
		// A new adapter carrying the type filter is created on every resume and attached below
		// with setAdapter.
		adapter = new HistoryExpandableListAdapter(this);
		adapter.setFilterType(filterType); // 按类型 检索

		// The list is shown only when the service reports rows and changeCursor returns true;
		// otherwise the empty-state text takes its place.
		boolean b = adapter.changeCursor(cursor, true);
		if (creatHistoryService.getCount() > 0 && b) {
			noCreat_now.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			noCreat_now.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		if (this.filterType != 0) {
			noCreat_now.setText(R.string.have_not_this_type);
		}
		mListView.setAdapter(adapter);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Set once the last item becomes visible and cleared after a page loads, so one scroll
			// to the bottom triggers at most one load when scrolling stops.
			boolean isLastRow = false;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Flat index of the last visible row, footer included; e.g. first 5 with 6 visible
				// gives 10, which matches totalItemCount - 1 when 11 items are listed.
				mLastItem = firstVisibleItem + visibleItemCount - 1;
				if (mLastItem == totalItemCount - 1 && totalItemCount > 0) {
					isLastRow = true;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads only when scrolling has stopped at the bottom, rows remain beyond
				// intcount, and no keyword search is active.
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& (creatHistoryService.getCount() - intcount) > 0 && Globals.isSearch != 2) {
					// Steps by 10 but clamps to the row count: with 25 rows and intcount 20 the
					// remainder 5 is under 10, so intcount becomes 25 and the footer is not
					// re-added.
					if ((creatHistoryService.getCount() - intcount) >= 10) {
						intcount += 10;
					} else {
						intcount = creatHistoryService.getCount();
					}
					// The footer is removed first and re-added only while rows remain, so it never
					// appears twice and disappears on the last page.
					mListView.removeFooterView(mLoadLayout);
					Cursor cursor = creatHistoryService.getScrollDataToCursor(0, intcount);
					if (intcount < creatHistoryService.getCount()) {
						mListView.addFooterView(mLoadLayout);
					}
					adapter.changeCursor(cursor, true);
					adapter.notifyDataSetChanged();
					isLastRow = false;
				}
			}
		});

		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Looks up the clicked row by group and child; its fileName column names a file
				// under the creation picture directory.
				Cursor cursor = adapter.getCursor(groupPosition, childPosition);
				String fineName = ActivityUtil.getCreatPicPath() + "/" +
						cursor.getString(cursor.getColumnIndex("fileName"));
				try {
					// Decodes the stored code image back into text; a null or empty result, or any
					// exception, posts message 0 so the handler shows the damaged-image toast.
					String resultStr = ImgUtil.read2D(fineName);
					// Path, forward page 1 and the creat tab tag are set before the decoded text
					// is passed to doBusiness.
					businessService.setFilePath(fineName);
					businessService.setForwardPage(1);
					HistoryActivity.setCurrentViewByTag("tab_tag_creat");
					if (resultStr != null && resultStr.length() > 0) {
						businessService.doBusiness(resultStr);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
				// Returning false leaves the click unconsumed.
				return false;
			}
		});

		mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu,
					View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("");
				// The single entry is handled in onContextItemSelected, which deletes without
				// checking the item id.
				menu.add(0, 0, 0, "删除");
			}
		});
		// Opens the first group by default when the list has any item.
		if (mListView.getCount() > 0) {
			mListView.expandGroup(0);
		}
		mListView.setGroupIndicator(null);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo menuInfo =
				(ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		// The packed position tells whether a child row or a group header was long-pressed, and
		// each case deletes a different set of rows.
		int type = ExpandableListView.getPackedPositionType(menuInfo.packedPosition);
		int groupPosition = ExpandableListView.getPackedPositionGroup(menuInfo.packedPosition);
		int childPosition = ExpandableListView.getPackedPositionChild(menuInfo.packedPosition);
		Cursor cursor;
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			// only delete this child item
			cursor = adapter.getCursor(groupPosition, childPosition);
			deleteItem(cursor);
			// When the last row is gone, showCreatList switches to the empty-state text.
			if (creatHistoryService.getCount() == 0) {
				showCreatList();
			}
			// Outside search, reloads one row fewer than intcount because a row was just deleted,
			// e.g. intcount 20 gives 19. intcount itself stays unchanged, so the next page step
			// still starts from the old value.
			cursor = Globals.isSearch == 2 ? creatHistoryService.getSearchCursor(Globals.serachContent) : creatHistoryService.getScrollDataToCursor(0, intcount-1);
			adapter.changeCursor(cursor, true);
			adapter.notifyDataSetChanged();
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			// delete the group item and this group contains all the child item
			@SuppressWarnings("unchecked")
			List<HistoryExpandableListAdapter.Data> list =
					(List<HistoryExpandableListAdapter.Data>) adapter.getGroup(groupPosition);
			// Every row in the group is deleted: the adapter cursor is moved onto each entry in
			// turn and its _id removed.
			for (HistoryExpandableListAdapter.Data data : list) {
				adapter.moveCursorPositionTo(data);
				deleteItem(adapter.getCursor());
			}
			if (creatHistoryService.getCount() == 0) {
				showCreatList();
			}
			cursor = Globals.isSearch == 2 ? creatHistoryService.getSearchCursor(Globals.serachContent) : creatHistoryService.getScrollDataToCursor(0, intcount - 1);
			adapter.changeCursor(cursor, true);
			adapter.notifyDataSetChanged();
		}
		return super.onContextItemSelected(item);
	}

	private void deleteItem(Cursor cursor) {
		// An empty cursor deletes nothing; otherwise the row at the cursor's current position is
		// removed by its _id column.
		if (cursor.getCount() > 0) {
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			creatHistoryService.deleteById(_id); // 根据ID删除
		}
	}

	// 在menu中添加菜单项了
	@Override public boolean onCreateOptionsMenu(Menu aMenu) {
		super.onCreateOptionsMenu(aMenu);
		// The one menu item uses Menu.NONE as its id, and onOptionsItemSelected does not check
		// which item fired.
		aMenu.add(Menu.NONE, Menu.NONE, Menu.NONE, "全部删除"); // 全部删除
		return true;
	}

	// 为菜单项绑定事件监听器
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Any selected options item wipes the whole history, then showCreatList switches to the
		// empty-state view.
		creatHistoryService.deleteAll();
		showCreatList();
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (creatHistoryService != null) {
			creatHistoryService.close();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Saves the window size before the service is closed so onResume can reload the same
		// number of rows.
		currentcount = intcount;
		if (creatHistoryService != null) {
			creatHistoryService.close();
		}
	}

	/**
	 * 建立生成历史列表
	 */
	public void showCreatList() {
		// Clears the footer first so repeated calls never add the progress bar and tip twice.
		if (mLoadLayout.getChildCount() > 0) {
			mLoadLayout.removeAllViews();
		}
		// Over 10 rows gets footer contents; 0 rows shows only the empty text; 1 to 10 rows shows
		// the list without footer contents.
		if (creatHistoryService.getCount() > 10) {
			noCreat_now.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mLoadLayout.addView(mProgressBar, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mLoadLayout.addView(mTipContent, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else if (creatHistoryService.getCount() == 0) {
			noCreat_now.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			noCreat_now.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		// The footer is attached only when it has contents and rows exceed the loaded window, e.g.
		// 25 rows with intcount 10.
		if (mLoadLayout.getChildCount() != 0 && creatHistoryService.getCount() > intcount) {
			mListView.addFooterView(mLoadLayout);
		}
	}

	/**
	 * Receives message 0 from the child click path when the image yields no text and shows a short
	 * toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(CreatHistoryActivity.this, "图片已损坏或无法找到相应的二维码图片!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 自定义Adapter类
	 *
	 */
	public class Adapter extends SimpleCursorAdapter {
		private LayoutInflater mInflater;

		public Adapter(Cursor c) {
			super(CreatHistoryActivity.this, R.layout.creathistory_item, c, new String[] { "type", "content" },
					new int[] { R.id.creathistory_type, R.id.creathistory_content });
		}

		public Adapter(Context context, int layout, Cursor c, String[] from, int[] to) {
			super(context, layout, c, from, to);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			LinearLayout ll;
			if (view == null) {
				ll = (LinearLayout) mInflater.inflate(R.layout.creathistory_item, null);
			} else {
				ll = (LinearLayout) view;

			}
			ImageView creathistory_image = (ImageView) ll.findViewById(R.id.creathistory_image);
			TextView creathistory_type = (TextView) ll.findViewById(R.id.creathistory_type);
			TextView creathistory_content = (TextView) ll.findViewById(R.id.creathistory_content);
			String busType = cursor.getString(cursor.getColumnIndex("type"));
			// A null or blank type leaves icon and label untouched; otherwise it is parsed as an
			// integer, and codes outside 1 to 14 set nothing. Codes 3 and 14 share one icon, as do
			// 8 and 9.
			if (busType != null && busType.trim().length() > 0) {
				switch (Integer.parseInt(busType)) {
				case 1: // 网址
					creathistory_image.setImageDrawable(getResources().getDrawable(R.drawable.b91));
					creathistory_type.setText("网址");
					break;
				case 2: // 网页书签
					creathistory_image.setImageDrawable(getResources().getDrawable(R.drawable.b81));
					creathistory_type.setText("网页书签");
					break;
				case 3: // 应用程序
					creathistory_image.setImageDrawable(getResources().getDrawable(R.drawable.b141));
					creathistory_type.setText("应用程序");
					break;
				case 4: // 微博
					creathistory_image.setImageDrawable(getResources().getDrawable(R.drawable.b101));
					creathistory_type.setText("微博");
					break;
				case 5: // 名片
					creathistory_image.setImageDrawable(getResources().getDrawable(R.drawable.b61));
					creathistory_type.setText("名片");
					break;
				case 6: // 电话号码
					creathistory_image.setImageDrawable(getResources().getDrawable(R.drawable.b31));
					creathistory_type.setText("电话号码");
					break;
				case 7: // 邮件
					creathistory_image.setImageDrawable(getResources().getDrawable(R.drawable.b131));
					creathistory_type.setText("邮件");
					break;
				case 8: // 文本
					creathistory_image.setImageDrawable(getResources().getDrawable(R.drawable.b111));
					creathistory_type.setText("文本");
					break;
				case 9: // 加密文本
					creathistory_image.setImageDrawable(getResources().getDrawable(R.drawable.b111));
					creathistory_type.setText("加密文本");
					break;
				case 10: // 短信
					creathistory_image.setImageDrawable(getResources().getDrawable(R.drawable.b41));
					creathistory_type.setText("短信");
					break;
				case 11: // wifi
					creathistory_image.setImageDrawable(getResources().getDrawable(R.drawable.b11));
					creathistory_type.setText("wifi");
					break;
				case 12: // 地图
					creathistory_image.setImageDrawable(getResources().getDrawable(R.drawable.b21));
					creathistory_type.setText("地图");
					break;
				case 13: // 日程
					creathistory_image.setImageDrawable(getResources().getDrawable(R.drawable.b71));
					creathistory_type.setText("日程");
					break;
				case 14: // 富媒体
					creathistory_image.setImageDrawable(getResources().getDrawable(R.drawable.b141));
					creathistory_type.setText("富媒体");
					break;
				default:
					break;
				}
			}
			creathistory_content.setText(cursor.getString(cursor.getColumnIndex("content")));
		}
	}

	/* 返回键响应事件 (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling, back included, goes to ActivityUtil together with the parent activity.
		return ActivityUtil.onKeyDown(keyCode, event, getParent());
	}
}
