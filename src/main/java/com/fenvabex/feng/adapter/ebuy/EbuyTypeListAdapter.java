/*
 * Lists goods categories. A click looks at the category's childcount: categories with children
 * open EbuyTypeListActivity one level down, and the others open EbuyShopCommodityListActivity with
 * "way" "1". Both destinations get the category id as "typeId" and its name as "typeName". Each
 * row's only TextView is stored as the view tag.
 */
package com.fenvabex.feng.adapter.ebuy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvabex.feng.activity.EbuyShopCommodityListActivity;
import com.fenvabex.feng.activity.EbuyTypeListActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.ebuy.bean.TypeBean;

import java.util.List;

/**
 * 商品分类列表：有子分类的进入下一级分类，末级分类进入该分类的商品列表
 */
public class EbuyTypeListAdapter extends BaseAdapter {
	private List<TypeBean> typeList;
	private Context mContext;
	private LayoutInflater mInflater;

	public EbuyTypeListAdapter(Context context, List<TypeBean> typeList) {
		this.mContext = context;
		this.typeList = typeList;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return typeList.size();
	}

	public Object getItem(int position) {
		return typeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void addItem(TypeBean type) {
		typeList.add(type);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView type_name;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ebuy_type_list_item, null);
			type_name = (TextView) convertView.findViewById(R.id.type_name);
			convertView.setTag(type_name);
		} else {
			type_name = (TextView) convertView.getTag();
		}
		TypeBean type = typeList.get(position);
		type_name.setText(type.getName());
		// The listener holds the whole TypeBean, so the child count is read at click time.
		convertView.setOnClickListener(new ClickToType(type));
		return convertView;
	}

	class ClickToType implements OnClickListener {
		TypeBean type;

		public ClickToType(TypeBean type) {
			this.type = type;
		}

		public void onClick(View v) {
			String count = type.getChildcount();
			Intent intent = new Intent();
			// For example, childcount "3" opens the subcategory list, while null, "" or "0" opens
			// the goods list. Any other value, even a non-numeric one, counts as having children.
			if (count == null || "".equals(count) || "0".equals(count)) {
				// 末级分类：该分类的商品
				intent.setClass(mContext, EbuyShopCommodityListActivity.class);
				intent.putExtra("way", "1");
			} else {
				intent.setClass(mContext, EbuyTypeListActivity.class);
			}
			intent.putExtra("typeId", type.getId());
			intent.putExtra("typeName", type.getName());
			mContext.startActivity(intent);
		}
	}
}
