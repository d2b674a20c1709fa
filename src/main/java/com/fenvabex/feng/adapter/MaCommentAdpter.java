/*
 * Backs a list of user comments held as FMTCommentBean objects, showing name, date and content in
 * each row. Rows are recycled through a ViewHolder stored as the view's tag. Only remove calls
 * notifyDataSetChanged; after addItem or clear, the caller must notify the list itself before it
 * refreshes.
 */
package com.fenvabex.feng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.melrifen.bean.FMTCommentBean;

import java.util.ArrayList;
import java.util.List;

public class MaCommentAdpter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<FMTCommentBean> commentList = new ArrayList<FMTCommentBean>();
	
	/**
	 * Sets neither context nor inflater, so getView needs an adapter built with the two-argument
	 * constructor.
	 */
	public MaCommentAdpter() {
		
	}
	
	public MaCommentAdpter(List<FMTCommentBean> mComment, Context context) {
		this.commentList = mComment;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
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

	
	public void addItem(FMTCommentBean maComment) {
		commentList.add(maComment);
	}
	
	/**
	 * Inserts at index i, which must be between 0 and the current size.
	 */
	public void addItem(int i, FMTCommentBean maComment) {
		commentList.add(i, maComment);
	}
	public void remove(int position) {
		commentList.remove(position);
		notifyDataSetChanged();
	}
	
	public void clear() {
		if (commentList != null) {
			commentList.clear();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// First use inflates the layout and caches its three TextViews in a holder; later calls
		// read the holder back from the tag and skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mycomment_item, null);
			holder = new ViewHolder();
			holder.commentNameText = (TextView) convertView.findViewById(R.id.comment_name);
			holder.commentDateText = (TextView) convertView.findViewById(R.id.comment_date);
			holder.commentContentText = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.commentNameText.setText(commentList.get(position).getCommentName());//用户名
		String commentDate = commentList.get(position).getCommentDate();
		String commentDateNew = commentDate;
		// Drops a trailing ".0" fraction, so "12:30:45.0" shows as "12:30:45"; other values,
		// including null, are shown as given.
		if(commentDate!=null&&commentDate.endsWith(".0"))
		{
			commentDateNew = commentDate.substring(0,commentDate.length() -2);//日期
		}
 
		holder.commentDateText.setText(commentDateNew);
		holder.commentContentText.setText(commentList.get(position).getCommentContent());//内容
		return convertView;
	}
	
	static class ViewHolder{
		TextView commentNameText = null;
		TextView commentDateText = null;
		TextView commentContentText = null;
	}

}
