/*
 * Supplies a Gallery with one black TextView for each Recommend in the list. Only the cell at
 * index pId shows that item's title, and every other cell stays empty. Calling
 * notifyDataSetChanged(int) moves pId and asks the Gallery to redraw, so the titled cell moves to
 * the new index.
 */
package com.fenvabex.feng.adapter.ebuy;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.fenvabex.feng.activity.ebuy.bean.Recommend;

import java.util.List;

public class AudioAdapter extends BaseAdapter {
	private Context context; // 声明变量
	private int pId;
	boolean ischange = false;
	public List<Recommend> recommendList;

	public AudioAdapter(Context context,List<Recommend> recommendList,int pId) { // 构造方法，将获得的变量赋值给类中的变量
		this.context = context;
		this.pId = pId;
		this.recommendList = recommendList;
	}

	public int getCount() {
		// A null list gives zero cells instead of an exception.
		return recommendList!=null?recommendList.size():0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	// 创建一个View
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView t = new TextView(context);
		// A new TextView is built on every call and convertView is ignored, so after pId changes
		// the old cell is redrawn blank.
		if (pId == position) {
			String title = recommendList.get(pId).getTitle();
			t.setText(title);
		}
		Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
		t.setLayoutParams(lp);
		t.setTextColor(Color.BLACK);
		return t;
	}
	
	public void notifyDataSetChanged(int pId){
		this.pId = pId;
		ischange = true;
		super.notifyDataSetChanged();
	}

}
