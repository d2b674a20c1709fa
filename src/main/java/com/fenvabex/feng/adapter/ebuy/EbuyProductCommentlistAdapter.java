/*
 * Shows a product's comments. Each row has the commenter, the time, the URL-decoded content and,
 * only when the comment carries a picture URL, a picture from AsyncUrlImageLoader. addItem appends
 * to the backing list, which the list only picks up after notifyDataSetChanged is called on the
 * adapter.
 */
package com.fenvabex.feng.adapter.ebuy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.ebuy.bean.CommentListBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;

import java.net.URLDecoder;
import java.util.List;

/**
 * 商品评论列表：评论人、时间、内容，有图片时显示图片
 */
public class EbuyProductCommentlistAdapter extends BaseAdapter {
	private List<CommentListBean> commentList;
	private AsyncUrlImageLoader asyncUrl = new AsyncUrlImageLoader();
	private LayoutInflater mInflater;

	public EbuyProductCommentlistAdapter(Context context,
			List<CommentListBean> commentList) {
		this.commentList = commentList;
		mInflater = LayoutInflater.from(context);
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

	/**
	 * Adds to the same list object the caller passed in, so the caller's list grows too.
	 */
	public void addItem(CommentListBean comment) {
		commentList.add(comment);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ebuy_sun_productcomlist_item, null);
			holder = new ViewHolder();
			holder.username = (TextView) convertView
					.findViewById(R.id.ebuy_sun_productcomlist_username);
			holder.creattime = (TextView) convertView
					.findViewById(R.id.ebuy_sun_productcomlist_creattime);
			holder.content = (TextView) convertView
					.findViewById(R.id.ebuy_sun_productcomlist_content);
			holder.comimage = (ImageView) convertView
					.findViewById(R.id.ebuy_sun_productcomlist_comimage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentListBean comment = commentList.get(position);
		holder.username.setText(comment.getUsername());
		holder.creattime.setText(comment.getCommenttime());
		// 评论内容和图片地址提交时经过URL编码
		holder.content.setText(comment.getContent() == null ? "" : URLDecoder
				.decode(comment.getContent()));
		String picurl = comment.getPicurl();
		// A null or empty URL hides the image with GONE, so the row collapses.
		if (picurl == null || "".equals(picurl)) {
			holder.comimage.setVisibility(View.GONE);
		} else {
			// Visibility is set again here because a recycled row may have been hidden by an
			// earlier comment without a picture.
			holder.comimage.setVisibility(View.VISIBLE);
			// The stored picture URL is decoded before it is handed to the loader.
			Drawable icon = asyncUrl.loadDrawable(URLDecoder.decode(picurl), holder.comimage);
			if (icon != null) {
				holder.comimage.setImageDrawable(icon);
			} else {
				// Clears the image when no drawable is returned yet, so a recycled row does not
				// show the previous comment's picture; no placeholder is used here.
				holder.comimage.setImageDrawable(null);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView username = null;
		TextView creattime = null;
		TextView content = null;
		ImageView comimage = null;
	}
}
