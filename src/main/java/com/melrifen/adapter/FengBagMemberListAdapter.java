/*
 * Lists FBMemberList entries as rows with a title and a picture fetched from the entry's picurl.
 * Tapping a row starts FengBagMemberInfoActivity with the entry's id under the "memberid" extra.
 * One AsyncUrlImageLoader, made in the constructor, serves every row. getView inflates a row only
 * when none is recycled and caches the TextView and ImageView in a ViewHolder set as the view's
 * tag. It then sets the title, the image and a new click listener on each call. The constructor
 * keeps the caller's list, which addItem appends to.
 */
package com.melrifen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.melrifen.activity.FengBagMemberInfoActivity;
import com.melrifen.bean.FBMemberList;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员列表页面adapter
 * 
 */
public class FengBagMemberListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<FBMemberList> memberclassBeanList = new ArrayList<FBMemberList>();
	private Context mContext;

	ViewHolder holder = null;
	private AsyncUrlImageLoader asyncUrl = null;

	public FengBagMemberListAdapter(Context context,
			List<FBMemberList> memberclassBeanList) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.memberclassBeanList = memberclassBeanList;
		asyncUrl = new AsyncUrlImageLoader();
	}

	@Override
	public int getCount() {
		return memberclassBeanList == null ? 0 : memberclassBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; the id for a position comes from getIteminfoid instead, which returns ""
		// for a null list or an out-of-range index.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getIteminfoid(int position) {
		String id = "";
		if (memberclassBeanList != null && memberclassBeanList.size() > position) {
			FBMemberList fbMemberList = memberclassBeanList.get(position);
			id = fbMemberList.getId();
		}
		return id;
	}

	public void addItem(FBMemberList elBean) {
		memberclassBeanList.add(elBean);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fengbag_sun_member_list_item, null);
			holder = new ViewHolder();
			holder.fengbag_sun_memberlist_title = (TextView) convertView.findViewById(R.id.fengbag_sun_memberlist_title);
			holder.fengbag_sun_memberlist_pic = (ImageView) convertView.findViewById(R.id.fengbag_sun_memberlist_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fengbag_sun_memberlist_title.setText(memberclassBeanList.get(position).getName());
		// The ImageView is passed along with the URL, and the drawable that loadDrawable returns
		// at once replaces whatever the recycled view showed.
		String imgURL = memberclassBeanList.get(position).getPicurl();
		
		// 异步加载网络图片
		holder.fengbag_sun_memberlist_pic.setImageDrawable(asyncUrl.loadDrawable(imgURL, holder.fengbag_sun_memberlist_pic));
		// Rebuilt on each bind so a recycled row opens the member it now displays.
		convertView.setOnClickListener(new listMemberItemListener(memberclassBeanList
				.get(position).getId()));
		return convertView;
	}

	class ViewHolder {
		TextView fengbag_sun_memberlist_title = null;
		ImageView fengbag_sun_memberlist_pic = null;
	}

	class listMemberItemListener implements View.OnClickListener {
		private String id = "";

		public listMemberItemListener(String id) {
			this.id = id;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, FengBagMemberInfoActivity.class);
			intent.putExtra("memberid", id);
			mContext.startActivity(intent);
		}
	}
}
