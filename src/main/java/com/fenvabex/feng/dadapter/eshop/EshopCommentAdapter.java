/*
 * Feeds a list view with comment rows, each showing a commenter name and the comment text from the
 * list passed to the constructor. Rows are inflated once and then reused through the holder kept
 * in the view tag, and both text views are refilled on every call.
 */
package com.fenvabex.feng.dadapter.eshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.eshop.bean.CommentBean;

import java.util.ArrayList;
import java.util.List;

public class EshopCommentAdapter extends BaseAdapter {

	// 定义Context
	private Context mContext;
	
	private LayoutInflater mInflater; 
	
	/**
	 * The constructor replaces this empty list with the caller's list, so rows follow that shared
	 * list.
	 */
	private List<CommentBean> CommentBeanList = new ArrayList<CommentBean>();
	

	public EshopCommentAdapter(Context context, List<CommentBean> commentBeanList) {
		
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		
		this.CommentBeanList = commentBeanList;
	}
	public int getCount() {
		return CommentBeanList.size();
	}



	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Kept as a field, not a local, so each getView call overwrites it with the holder of the row
	 * being bound.
	 */
	ViewHolder holder = null;
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		
		if(null==convertView){
			
			convertView=mInflater.inflate(R.layout.eshop_comment_item, null);
			// 生成ViewHolder对象
			holder = new ViewHolder();
			
			holder.CommentName = (TextView) convertView
					.findViewById(R.id.eshop_comment_name_item);
		
			holder.CommentContent = (TextView) convertView
					.findViewById(R.id.eshop_comment_content_item);
			
			// 为view设置标签
			convertView.setTag(holder);
		}else{
			// 取出holder
			holder=(ViewHolder) convertView.getTag();
		}
	 
		
		 // A null or empty username shows as "匿名". For example "" gives "匿名", and "li" gives "li".
		 String name = CommentBeanList.get(position).getUsername();
		 
		 if(name != null && !name.equals("")){
			 holder.CommentName.setText(name);
		 }else{
			 holder.CommentName.setText("匿名");
		 }
		
		 holder.CommentContent.setText(CommentBeanList.get(position).getContent());
		
		return convertView;
	}

	class ViewHolder {
		TextView CommentName = null;
		TextView CommentContent = null;
		
	}

}
