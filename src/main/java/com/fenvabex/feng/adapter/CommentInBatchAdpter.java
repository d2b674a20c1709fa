/*
 * Lists ZoneComment items with a checkbox on each row so several can be selected at once.
 * Selection is tracked in two structures kept in step: itemChecked holds a flag per index, and map
 * holds the selected indexes as string keys mapped to themselves. Each checkbox click updates both
 * and assigns the map to Globals.map. Removing a comment shifts later indexes down in both
 * structures, so they still point at the same comments.
 */
package com.fenvabex.feng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.model.ZoneComment;
import com.fenvabex.feng.activity.util.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentInBatchAdpter extends BaseAdapter {
	private List<ZoneComment> commentList = new ArrayList<ZoneComment>();
	/**
	 * Filled in getView with one Boolean per list index, where false means not selected.
	 */
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Key and value are both the row index as a decimal string, for example "3" mapped to "3".
	 * After the first click, Globals.map refers to this same object.
	 */
	private HashMap<String, String> map  = new HashMap<String,String>();

	public CommentInBatchAdpter(List<ZoneComment> commentList, Context mContext) {
		super();
		this.commentList = commentList;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);

	}

	public int getCount() {
		return commentList.size();
	}

	public Object getItem(int position) {
		return commentList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void addItem(ZoneComment zoneComment) {
		commentList.add(zoneComment);

	}

	public void remove(int position) {

		commentList.remove(position);
		// This guard is needed because itemChecked can be shorter than the list if getView has not
		// run yet.
		if (position < itemChecked.size()) {
			itemChecked.remove(position);
		}
		map.remove(position + "");
		// Example: selected {1,3,5} with remove(3) drops key 3, turns 5 into 4 and keeps 1, giving
		// {1,4}. Keys are rebuilt into a new map because changing keys while iterating keySet
		// would throw ConcurrentModificationException. clear and putAll then keep the same map
		// object that Globals.map may reference.
		HashMap<String, String> shifted = new HashMap<String, String>();
		for (String key : map.keySet()) {
			int p = Integer.parseInt(key);
			if (p > position) {
				p--;
			}
			shifted.put(p + "", p + "");
		}
		map.clear();
		map.putAll(shifted);
		notifyDataSetChanged();
	}

	public void clear() {
		// Unlike remove, this leaves itemChecked and map as they are and does not notify the list
		// view.
		if (commentList != null) {
			commentList.clear();
		}
	}

	static class ViewHolder {
		TextView commentNameText = null;
		TextView commentDateText = null;
		TextView commentContentText = null;
		CheckBox select_checkBox = null;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Appends one false per comment on every call, so itemChecked always has at least
		// commentList.size() entries before get(position) below.
		for (int i = 0; i < commentList.size(); i++) {
			itemChecked.add(false);
		}
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mycomment_inbatch_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.commentNameText = (TextView) convertView.findViewById(R.id.comment_name);
			viewHolder.commentDateText = (TextView) convertView.findViewById(R.id.comment_date);
			viewHolder.commentContentText = (TextView) convertView.findViewById(R.id.comment_content);
			viewHolder.select_checkBox = (CheckBox) convertView.findViewById(R.id.select_checkbox);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is replaced on every bind so that a recycled checkbox acts on the current
		// position, which it captures from the final parameter.
		viewHolder.select_checkBox.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				CheckBox cBox = (CheckBox) v;
				if (cBox.isChecked()) {
					itemChecked.set(position, true);
					map.put(position+"", position+"");
				} else if(!cBox.isChecked()){
					itemChecked.set(position, false);
					map.remove(position+"");
				}
				Globals.map = map;
				
			}
		});
		// The checked state is restored from itemChecked instead of being left over from the
		// recycled view. setChecked does not fire the click listener, so this does not change map.
		if(itemChecked.get(position)){
			viewHolder.select_checkBox.setChecked(true);
		}else{
			viewHolder.select_checkBox.setChecked(false);
		}
		
		viewHolder.commentNameText.setText(commentList.get(position).getCommentName());
		// Applies the same trailing ".0" trim as CommentAdpter, and null is shown unchanged.
		String temp = commentList.get(position).getCommentDate();
		String dateStr = temp;
		if(temp != null) {
			if (temp.endsWith(".0")) {
				dateStr = temp.substring(0, temp.length() - 2);
			}
		}
		viewHolder.commentDateText.setText(dateStr);
		viewHolder.commentContentText.setText(commentList.get(position).getCommentContent());

		return convertView;
	}
}
