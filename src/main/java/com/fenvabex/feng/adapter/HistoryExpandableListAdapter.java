/*
 * Sorts scan-history rows from a database cursor into time buckets (today, yesterday, last week,
 * last month, earlier) and feeds them to an expandable list as one group per bucket. changeCursor
 * is the only entry that fills the two parallel lists: groups holds the header titles and childen
 * holds the Data rows at the same index. Each Data remembers its cursor position, so getCursor and
 * moveCursorPositionTo can move the shared cursor back onto the row behind a clicked child.
 * setFilterType must be called before changeCursor for a filter to take effect.
 */
package com.fenvabex.feng.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryExpandableListAdapter extends
		BaseExpandableListAdapter {
	public static final String FILTER_TYPE = "FILTER_TYPE";// 过滤查询类型
	private LayoutInflater inflater;
	private Activity activity;// 适配器对应的Activity
	private List<String> groups; // 组列表
	private List<List<Data>> childen; // 子列表
	private Cursor cursor;// 历史记录数据库游标

	/**
	 * Bucket codes returned by checkGroup; a parse failure gives 0, which has no constant here and
	 * no title in addGroup.
	 */
	private static final int GROUP_TODAY = 1;
	private static final int GROUP_YESTERDAY = 2;
	private static final int GROUP_RECENT_WEEK = 3;
	private static final int GROUP_RECENT_MONTH = 4;
	private static final int GROUP_EARLIER = 5;

	/**
	 * 0 keeps every row, 8 keeps types 8 and 9, and any other value keeps only rows of exactly
	 * that type.
	 */
	private int filterType;// 过滤查询类型

	/**
	 * One visible row: a copy of the type, content and creatTime columns plus the cursor position
	 * needed to return to that row later.
	 */
	public static class Data {// 子条目
		private int cursorPosition;// 该数据对应于cursor中的位置
		private int type; // 数据类型
		private String content; // 标题
		private String date; // 数据创建时间
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            adapter对应的Activity
	 */
	public HistoryExpandableListAdapter(Activity activity) {
		super();
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.groups = new ArrayList<String>();
		this.childen = new ArrayList<List<Data>>();
	}

	/**
	 * 改变cursor，重新设置groups和childen
	 * @param cursor 游标
	 * @param cleanOldData 是否清除旧数据
	 * @return boolean 是否有将要显示的数据
	 */
	public boolean changeCursor(Cursor cursor,boolean cleanOldData) {
		boolean hasItemWillShow=false;
		// Without cleanOldData, the new groups are appended after the existing ones, so the same
		// time bucket can appear twice.
		if(cleanOldData)
		{
			this.groups.clear();
			this.childen.clear();
		}
		if (cursor != null) {
			this.cursor = cursor;
			// Rows of one bucket must be adjacent, for example sorted by creatTime, or that bucket
			// is split into several groups.
			cursor.moveToFirst();
			List<Data> dataList = new ArrayList<Data>();
			int lastGroup = 0;
			int currentGroup = 0;
			boolean isFirst = true;
			int type;
			String content;
			String date;

			for (int i = 0; i < cursor.getCount(); i++) {
				// The type column is read as text and parsed; a non-numeric value throws
				// NumberFormatException out of this method.
				type = Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("type")));
				content = cursor.getString(cursor
						.getColumnIndex("content"));
				date = cursor.getString(cursor
						.getColumnIndex("creatTime"));
				currentGroup = checkGroup(date);
				// A bucket change flushes the rows collected so far under the previous bucket;
				// isFirst skips the flush on the first row, when lastGroup still holds its initial
				// 0.
				if (lastGroup != currentGroup) {
					if (isFirst)
						isFirst = false;
					else {
						addGroup(lastGroup, dataList);
						dataList = new ArrayList<Data>();
					}
					lastGroup = currentGroup;
				}

				// 过滤类型8同时包含类型8和9的数据
				if(filterType==0||(filterType==8)&&(type==8||type==9)||
						type==filterType)
				{
					Data data = new Data();
					data.cursorPosition = cursor.getPosition();
					data.type = type;
					data.content = content;
					data.date = date;
					dataList.add(data);
					hasItemWillShow=true;
				}

				cursor.moveToNext();
			}
			// Flushes the last bucket; addGroup drops it if every row in it was filtered out, so
			// no group is ever empty.
			addGroup(currentGroup, dataList);
		}
		return hasItemWillShow;
	}

	public void setFilterType(int type) {
		filterType = type;
	}

	/**
	 * Returns the bucket of a creatTime string, or 0 when parsing fails, since the exception is
	 * printed and swallowed.
	 */
	private int checkGroup(String dateString) {
		int result = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date itemTime = sdf.parse(dateString);
			Date nowTime = new Date();

			// Both times are rebuilt from their local wall-clock fields as if they were UTC, so
			// the difference measures wall-clock distance with no zone offset involved.
			long nowLong = Date.UTC(nowTime.getYear() + 1900, nowTime
					.getMonth(), nowTime.getDate(), nowTime.getHours(),
					nowTime.getMinutes(), nowTime.getSeconds());

			long itemLong = Date.UTC(itemTime.getYear() + 1900, itemTime
					.getMonth(), itemTime.getDate(), itemTime.getHours(),
					itemTime.getMinutes(), itemTime.getSeconds());

			final long oneDay = 24 * 60 * 60 * 1000;
			// Under 24 hours old, a different day-of-month means midnight was crossed: with now at
			// 01:00, an item from 23:00 the night before is 2 hours old yet goes to yesterday. An
			// item in the future has a negative difference and stays in today.
			if (nowLong - itemLong < oneDay) {
				if (itemTime.getDate() != nowTime.getDate()
						&& nowLong - itemLong >= 0)
					result = GROUP_YESTERDAY;
				else
					result = GROUP_TODAY;
			} else if (nowLong - itemLong < 2 * oneDay)
				result = GROUP_YESTERDAY;
			else if (nowLong - itemLong < 7 * oneDay)
				result = GROUP_RECENT_WEEK;
			else if (nowLong - itemLong < 30 * oneDay)
				result = GROUP_RECENT_MONTH;
			else
				result = GROUP_EARLIER;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 *  获取游标
	 * @param groupPosition 要获取的游标的groupPosition
	 * @param childPosition 要获取的游标的childPosition
	 * @return Cursor 以childPostion为游标位置的游标
	 */
	public Cursor getCursor(int groupPosition, int childPosition) {
		// Moves the shared cursor onto the row behind this child so the caller can read its
		// columns directly; any later move by another call changes what the caller sees.
		if (cursor != null) {
			Data data = (Data) this.getChild(groupPosition, childPosition);
			cursor.moveToPosition((data).cursorPosition);
		}
		return cursor;
	}

	/**
	 *  获取游标
	 * @return Cursor 游标
	 */
	public Cursor getCursor() {
		return this.cursor;
	}

	/**
	 *  将游标移到指定位置
	 * @param data 要移到的游标位置
	 */
	public void moveCursorPositionTo(Data data)
	{
		// Same repositioning as getCursor(int, int) for a Data already in hand; the cursor must
		// have been set by changeCursor first.
		cursor.moveToPosition(data.cursorPosition);
	}
	
	// 向groups和childen中添加数据
	private void addGroup(int group, List<Data> data) {
		// Empty lists are skipped, so no header appears without children. The title includes the
		// row count: 3 rows from today give "今天 (3条)". A code with no case, such as 0, leaves the
		// title null.
		if (data.size() > 0) {
			String title = null;
			switch (group) {
			case GROUP_TODAY:
				title = "今天 (" + data.size() + "条)";
				break;
			case GROUP_YESTERDAY:
				title = "昨天 (" + data.size() + "条)";
				break;
			case GROUP_RECENT_WEEK:
				title = "近一周 (" + data.size() + "条)";
				break;
			case GROUP_RECENT_MONTH:
				title = "近一个月 (" + data.size() + "条)";
				break;
			case GROUP_EARLIER:
				title = "一个月前 (" + data.size() + "条)";
				break;
			}
			this.groups.add(title);
			this.childen.add(data);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.childen.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are unique only within one group; hasStableIds returning false tells the list not to
		// rely on them.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A recycled row is reused; adaptChildView rewrites both texts and, for known types, the
		// icon.
		if (convertView == null)
			convertView = this.inflater.inflate(R.layout.history_item, null);

		adaptChildView(convertView, groupPosition, childPosition);

		return convertView;
	}

	/**
	 * 适配子view
	 * 
	 * @param root
	 *            子view的根view
	 * @param groupPosition
	 *            groupPositon
	 * @param childPosition
	 *            childPositon
	 */
	private void adaptChildView(View root, int groupPosition, int childPosition) {
		Data childData = (Data) this.getChild(groupPosition, childPosition);

		TextView scanHistory_content = (TextView) root
				.findViewById(R.id.scanhistory_content);
		scanHistory_content.setText(childData.content);

		TextView scanHistory_time = (TextView) root
				.findViewById(R.id.scanhistory_time);
		scanHistory_time.setText(childData.date);

		ImageView scanHistory_image = (ImageView) root
				.findViewById(R.id.scanhistory_image);
		// Types 8 and 9 share an icon, matching the filter that groups them. The default case sets
		// nothing, so a recycled row keeps the icon it last showed.
		switch (childData.type) {
		case 1:
			scanHistory_image.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.b91));
			break;

		case 2:
			scanHistory_image.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.b81));
			break;

		case 5:
			scanHistory_image.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.b61));
			break;

		case 4:
			scanHistory_image.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.b101));
			break;

		case 9:
			scanHistory_image.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.b111));
			break;

		case 7:
			scanHistory_image.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.b131));
			break;

		case 10:
			scanHistory_image.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.b41));
			break;

		case 11:
			scanHistory_image.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.b11));
			break;

		case 12:
			scanHistory_image.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.b21));
			break;

		case 13:
			scanHistory_image.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.b71));
			break;

		case 8:
			scanHistory_image.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.b111));
			break;

		case 6:
			scanHistory_image.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.b31));
			break;
			
			
		case 14:
			scanHistory_image.setImageDrawable(this.activity.getResources()
					.getDrawable(R.drawable.b141));
			break;

		default:
			break;
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int result = 0;
		// A group position past the end gives 0 instead of throwing.
		if (this.childen.size() > groupPosition)
			result = this.childen.get(groupPosition).size();
		return result;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's child list, not its title.
		return this.childen.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.childen.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Titles come from groups, which addGroup keeps parallel to childen; with no groups, the
		// passed-in view is returned untouched.
		if (this.groups.size() != 0) {
			if (convertView == null)
				convertView = this.inflater.inflate(
						R.layout.history_group_title, null);

			TextView title = (TextView) convertView
					.findViewById(R.id.text_view);
			title.setText(this.groups.get(groupPosition));

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.image_view);
			// The arrow icon follows the group's expanded state on every bind.
			if (isExpanded)
				imageView
						.setImageResource(R.drawable.history_group_title_open);
			else
				imageView
						.setImageResource(R.drawable.history_group_title_close);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
