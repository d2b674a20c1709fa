/*
 * Binds a list of ZoneComment items to rows that show name, date and content. The list passed to
 * the constructor is used in place, so addItem, remove and clear change the caller's list. Only
 * remove calls notifyDataSetChanged, so callers of addItem or clear must trigger the refresh
 * themselves. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.fenvabex.feng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.model.ZoneComment;

import java.util.ArrayList;
import java.util.List;

public class CommentAdpter extends BaseAdapter {
	private List<ZoneComment> commentList = new ArrayList<ZoneComment>();
	private LayoutInflater mInflater;
	private Context mContext;

	public CommentAdpter(List<ZoneComment> commentList, Context mContext) {
		super();
		this.commentList = commentList;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(ZoneComment zoneComment) {
		// Does not notify the list view, so the new row appears only after the next
		// notifyDataSetChanged.
		commentList.add(zoneComment);

	}

	public void remove(int position) {

		commentList.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		// The null check guards only clear; getCount and the other methods assume the list is
		// non-null.
		if (commentList != null) {
			commentList.clear();
		}
	}

	/**
	 * Caches the three TextView lookups so a recycled row skips findViewById. A holder is created
	 * only when a row is inflated.
	 */
	static class ViewHolder {
		TextView commentNameText = null;
		TextView commentDateText = null;
		TextView commentContentText = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mycomment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.commentNameText = (TextView) convertView
					.findViewById(R.id.comment_name);
			viewHolder.commentDateText = (TextView) convertView
					.findViewById(R.id.comment_date);
			viewHolder.commentContentText = (TextView) convertView
					.findViewById(R.id.comment_content);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.commentNameText
				.setText(commentList.get(position).getCommentName());
		String temp = commentList.get(position).getCommentDate();
		String dateStr = temp;
		// Strips a trailing ".0", so "10:20:30.0" becomes "10:20:30". Other values, including
		// null, are shown unchanged.
		if (temp != null) {
			if (temp.endsWith(".0")) {
				dateStr = temp.substring(0, temp.length() - 2);
			}
		}
		viewHolder.commentDateText.setText(dateStr);
		viewHolder.commentContentText.setText(commentList.get(position)
				.getCommentContent());

		return convertView;
	}

}
