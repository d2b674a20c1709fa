/*
 * Lists FBMember entries as rows showing each entry's name. Tapping a row starts
 * FengBagMemberListActivity with the entry's id under the "typeid" extra. getView reuses recycled
 * rows through a ViewHolder stored in the view's tag and rebinds the title and a new click
 * listener on each call. getIteminfoid gives the id for a position, returning "" for a null list
 * or a position at or past the end. The constructor keeps the caller's list, and addItem appends
 * to it.
 */
package com.melrifen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.melrifen.activity.FengBagMemberListActivity;
import com.melrifen.bean.FBMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员主页面中会员列表的adapter
 * 
 */
public class FengBagMemberClassAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<FBMember> memberclassBeanList = new ArrayList<FBMember>();// 会员
	private Context mContext;

	ViewHolder holder = null;

	public FengBagMemberClassAdapter(Context context,
			List<FBMember> memberclassBeanList) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.memberclassBeanList = memberclassBeanList;
	}

	@Override
	public int getCount() {
		return memberclassBeanList == null ? 0 : memberclassBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the member, so callers that want the entry or
		// its id use the list or getIteminfoid.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getIteminfoid(int position) {
		String id = "";
		if (memberclassBeanList != null && memberclassBeanList.size() > position) {
			FBMember fbMember = memberclassBeanList.get(position);
			id = fbMember.getId();
		}
		return id;
	}

	public void addItem(FBMember elBean) {
		memberclassBeanList.add(elBean);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fengbag_sun_member_class_item, null);
			holder = new ViewHolder();
			holder.fengbag_sun_memberclass_title = (TextView) convertView.findViewById(R.id.fengbag_sun_memberclass_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fengbag_sun_memberclass_title.setText(memberclassBeanList.get(position).getName());
		// Building the listener at bind time ties the click to the member now in this row, even
		// when the view was recycled from another position.
		convertView.setOnClickListener(new memberClassListItemListener(memberclassBeanList
				.get(position).getId()));
		return convertView;
	}

	class ViewHolder {
		TextView fengbag_sun_memberclass_title = null;
	}

	class memberClassListItemListener implements View.OnClickListener {
		private String id = "";

		public memberClassListItemListener(String id) {
			this.id = id;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, FengBagMemberListActivity.class);
			intent.putExtra("typeid", id);
			mContext.startActivity(intent);
		}
	}
}
