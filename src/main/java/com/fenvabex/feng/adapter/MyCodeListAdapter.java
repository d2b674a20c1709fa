/*
 * Lists the user's own codes, each row with a type icon, a decoded title and a shortened creation
 * time. getView reuses rows through a ViewHolder kept in the view tag. It rewrites every field on
 * each call and clears the texts first, so a recycled row never shows the previous item's values.
 * addItem appends without notifying, so the caller must refresh the list.
 */
package com.fenvabex.feng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.model.MyCode;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MyCodeListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context mContext;
	
	private List<MyCode> myCodeList = new ArrayList<MyCode>();
	
	public MyCodeListAdapter(Context context, List<MyCode> mCodeList){
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.myCodeList = mCodeList;
	}

	@Override
	public int getCount() {
		return myCodeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; callers read MyCode objects from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addItem(MyCode myCode){
		myCodeList.add(myCode);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.my_code_item, null);
			holder = new ViewHolder();
			
			holder.myCodeImg = (ImageView) convertView.findViewById(R.id.my_code_img);
			holder.myCodeTitle = (TextView) convertView.findViewById(R.id.my_code_title);
			holder.myCodeTime = (TextView) convertView.findViewById(R.id.my_code_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Unknown types fall back to the cc drawable; types 3 and 6 share an icon, as do 8 and 9.
		// The type string must be numeric, or parseInt throws NumberFormatException.
		int rw = R.drawable.cc;
		int type = Integer.parseInt(myCodeList.get(position).getType());
		switch (type) {
		case 1:
			rw = R.drawable.b91;
			break;
		case 2:
			rw = R.drawable.b81;
			break;
		case 3:
			rw = R.drawable.b31;
			break;
		case 4:
			rw = R.drawable.b101;
			break;
		case 5:
			rw = R.drawable.b61;
			break;
		case 6:
			rw = R.drawable.b31;
			break;
		case 7:
			rw = R.drawable.b131;
			break;
		case 8:
			rw = R.drawable.b111;
			break;
		case 9:
			rw = R.drawable.b111;
			break;
		case 10:
			rw = R.drawable.b41;
			break;
		case 11:
			rw = R.drawable.b11;
			break;
		case 12:
			rw = R.drawable.b21;
			break;
		case 13:
			rw = R.drawable.b71;
			break;
		case 14:
			rw = R.drawable.b141;
			break;
		default:
			break;
		}
		
		holder.myCodeImg.setImageResource(rw);//图片
		holder.myCodeTitle.setText("");
		if(myCodeList.get(position)!=null&&myCodeList.get(position).getTitle()!=null&&!"".equals(myCodeList.get(position).getTitle())){
			// The title is stored URL-encoded, so "a%20b" shows as "a b"; the one-argument decode
			// uses the platform default charset.
			String title = URLDecoder.decode(myCodeList.get(position).getTitle());
			if(title!=null&&!"".equals(title)){
				// An empty title leaves the text cleared.
				holder.myCodeTitle.setText(title);//标题文字描述
			}
		}
		String createTime = myCodeList.get(position).getCreatetime();//时间
		holder.myCodeTime.setText("");
		// A timestamp with a "T" separator keeps only the part before it. Any other non-blank
		// value is cut to its first 16 characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd
		// HH:mm", and a shorter value makes substring throw.
		if (createTime != null&& createTime.trim().length() > 0&&createTime.contains("T")) {
			holder.myCodeTime.setText(createTime.substring(0, createTime
					.indexOf("T")));
		} else if (createTime != null&& createTime.trim().length() > 0) {
			holder.myCodeTime.setText(createTime.substring(0, 16));
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView myCodeImg = null;//图片
		TextView myCodeTitle = null;//描述
		TextView myCodeCcanCount = null;//扫描次数 
		TextView myCodeTime = null;//时间
	}

}
