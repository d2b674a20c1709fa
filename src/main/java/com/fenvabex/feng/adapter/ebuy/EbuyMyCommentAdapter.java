/*
 * Lists items that each carry a comment state. Each row shows a product picture, a description and
 * one button whose look and action depend on that state. Content and picture URL are URL-decoded
 * before use. Items with state "0" get a button that opens EbuyMainSendCommentActivity with the
 * item id and order id. Any other state gets a button that opens EbuyMainCommentInfoActivity with
 * the item id. Rows are recycled through a ViewHolder in the tag, so the button's background, text
 * and listener are reset on every bind.
 */
package com.fenvabex.feng.adapter.ebuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.feng.activity.EbuyMainCommentInfoActivity;
import com.fenvabex.feng.activity.EbuyMainSendCommentActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.ebuy.bean.ExperienceListBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class EbuyMyCommentAdapter extends BaseAdapter {
	private List<ExperienceListBean> CommentBeanList = new ArrayList<ExperienceListBean>();

	/**
	 * A field reassigned on each getView call; it refers to the row bound most recently.
	 */
	ViewHolder holder = null;
	private AsyncUrlImageLoader asyncUrl = new AsyncUrlImageLoader();
	private LayoutInflater mInflater;
	private Context mContext;

	public EbuyMyCommentAdapter(Context context,
			List<ExperienceListBean> commentBeanList) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// The caller's list replaces the empty default, so addItem and the caller share one list.
		// A null list gives a count of zero.
		this.CommentBeanList = commentBeanList;

	}

	public int getCount() {
		return CommentBeanList == null ? 0 : CommentBeanList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public void addItem(ExperienceListBean elBean) {
		CommentBeanList.add(elBean);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its picture, text and button views are cached in a holder; a
		// recycled row takes its holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.ebuy_sun_message_mcomlist_item, null);
			holder = new ViewHolder();
			holder.CommentBeanImg = (ImageView) convertView
					.findViewById(R.id.ebuy_mycomlist_productimage);
			holder.CommentContent = (TextView) convertView
					.findViewById(R.id.ebuy_mycomlist_productcontent);
			holder.CommentBtn = (Button) convertView
					.findViewById(R.id.ebuy_sendcomment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The content arrives URL-encoded and is decoded with the platform default charset. For
		// example, "a%20b+c" becomes "a b c", since both %20 and + decode to a space.
		holder.CommentContent.setText(URLDecoder.decode(CommentBeanList.get(
				position).getContent()));
		// The picture URL is decoded the same way before it is passed to the loader.
		String imgURL = URLDecoder.decode(CommentBeanList.get(position)
				.getPicurl());

		// State "0" selects the send-comment button; any other value, including null, selects the
		// show-comment button.
		if ("0".equals(CommentBeanList.get(position).getState())) {// 未发表评论
			holder.CommentBtn
					.setBackgroundResource(R.drawable.sun_ebuy_comment_sendcomment);
			holder.CommentBtn.setText("发表评价");
			// Both ids are captured for this row, so a recycled button never opens the form for
			// the item it showed before.
			holder.CommentBtn.setOnClickListener(new btnListener(
					CommentBeanList.get(position).getId(), CommentBeanList.get(
							position).getOrderid()));
		} else {// 已评论，显示评论内容
			// Background, text and listener are all replaced in this branch too, because a
			// recycled row may still carry the send-comment setup.
			holder.CommentBtn
					.setBackgroundResource(R.drawable.sun_ebuy_comment_showcomment);
			holder.CommentBtn.setText("查看评价");
			holder.CommentBtn.setOnClickListener(new btnShowListener(
					CommentBeanList.get(position).getId()));
		}

		// The picture is requested on every bind, and a null return means the drawable is not
		// available yet.
		Drawable icon = asyncUrl.loadDrawable(imgURL, holder.CommentBeanImg);
		// Removes a loading spin left on a recycled row, so a loaded picture is not shown
		// rotating.
		holder.CommentBeanImg.clearAnimation();
		// With no drawable, the loading circle and its rotating animation stand in for the
		// picture.
		if (icon == null) {
			holder.CommentBeanImg.setImageResource(R.drawable.loading_circle);
			Animation loadingAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.loading);
			holder.CommentBeanImg.startAnimation(loadingAnimation);
		} else
			holder.CommentBeanImg.setImageDrawable(icon);

		return convertView;
	}

	class ImgListener implements OnClickListener {

		public void onClick(View v) {

		}

	}

	class ViewHolder {
		ImageView CommentBeanImg = null;
		TextView CommentContent = null;
		Button CommentBtn = null;

	}

	/**
	 * Click handler that opens the comment details for one item, passing its id under the key pid.
	 */
	class btnShowListener implements OnClickListener {

		String pId = "";

		public btnShowListener(String id) {
			pId = id;
		}

		/**
		 * Starts EbuyMainCommentInfoActivity from mContext, the adapter's context.
		 */
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("pid", pId);
			intent.setClass(mContext, EbuyMainCommentInfoActivity.class);
			mContext.startActivity(intent);
		}

	}

	/**
	 * Click handler for items with state "0"; it holds the item id and the order id.
	 */
	class btnListener implements OnClickListener {

		String pId = "";
		String oId = "";

		public btnListener(String id, String orderid) {
			pId = id;
			oId = orderid;
		}

		/**
		 * Opens EbuyMainSendCommentActivity, passing the item id under pid and the order id under
		 * oid.
		 */
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("pid", pId);
			intent.putExtra("oid", oId);
			intent.setClass(mContext, EbuyMainSendCommentActivity.class);
			mContext.startActivity(intent);
		}

	}
}
