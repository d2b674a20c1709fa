/*
 * Lists FengCalendar reminders passed in the "mycalendarList" extra, each row showing its title
 * and end date. onResume chooses between the list and the nontf_now placeholder and builds a
 * MyAdpter over the same list object. Removing an entry through the long-press 删除 menu therefore
 * changes that list and refreshes the view. The back button and the back key both start
 * CalendarActivity and finish this screen.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.feng.activity.model.FengCalendar;

import java.util.ArrayList;
import java.util.List;

public class CalendarNotifyDetailActivity extends ListActivity {
	public TextView nobtf_now;
	private Button backBtn;
	private ListView myListView;
	private List<FengCalendar> mycalendarList;
	private MyAdpter myadpater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The cast expects an ArrayList; a missing extra gives null, which onResume handles like
		// an empty list.
		mycalendarList = (ArrayList<FengCalendar>) intent.getSerializableExtra("mycalendarList");
		setContentView(R.layout.calendar_notifylist);
		
		nobtf_now = (TextView) findViewById(R.id.nontf_now);
		backBtn = (Button) findViewById(R.id.notifydetail_back);
		myListView =  getListView();
		// A transparent cache colour hint lets the list's background show while it scrolls.
		myListView.setCacheColorHint(Color.parseColor("#00000000"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The adapter is rebuilt on every resume; myadpater stays null while the list is null or
		// empty, and deleteItem relies on it being set.
		if(mycalendarList!=null&&mycalendarList.size()>0){
			myadpater = new MyAdpter(mycalendarList, this);
			myListView.setAdapter(myadpater);
			nobtf_now.setVisibility(View.GONE);
			myListView.setVisibility(View.VISIBLE);
		}else{
			nobtf_now.setVisibility(View.VISIBLE);
			myListView.setVisibility(View.GONE);
		}
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CalendarNotifyDetailActivity.this,CalendarActivity.class);
				startActivity(intent);
				CalendarNotifyDetailActivity.this.finish();
			}
		});
		
		myListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("");
				menu.add(0, 0, 0, "删除");
			} 
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// position is the row that was long-pressed; item id 0 is the one entry the context menu
		// adds.
		int position = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
		switch(item.getItemId()){
			case 0:
				deleteItem(position);
				break;
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Removes from the list the adapter also holds, so notifyDataSetChanged is enough to redraw;
	 * the removal stays in this activity's list.
	 */
	private void deleteItem(int position){
		mycalendarList.remove(position);
		myadpater.notifyDataSetChanged();
	}
	
//	内部类，自定义的BaseAdapter
    class MyAdpter extends BaseAdapter{
    	private List<FengCalendar> myList = new ArrayList<FengCalendar>();  
    	private LayoutInflater mInflater;
    	private Context mContext;
        public MyAdpter(List<FengCalendar> mycalendarList,Context mContext) {  
        	myList = mycalendarList;
        	this.mContext = mContext; 
        	mInflater = LayoutInflater.from(mContext);
        } 
		@Override
		public int getCount() {
			return myList.size();
		}

		@Override
		public FengCalendar getItem(int position) {
			return myList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the element's hashCode, not its position.
			return myList.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
            // Rows are recycled: a new row is inflated and its three views cached in a ViewHolder
            // tag only when convertView is null; reused rows just get new text.
            if (convertView == null) {
            	convertView = mInflater.inflate(R.layout.calendar_notifylist_item, null);

            	holder = new ViewHolder();
            	holder.image = (ImageView) convertView.findViewById(R.id.notifydetail_image);
            	holder.title = (TextView) convertView.findViewById(R.id.notifydetail_title);
            	holder.time = (TextView) convertView.findViewById(R.id.scanhistory_time);

                convertView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }
            holder.image.setBackgroundResource(R.drawable.calendar_notif);  
            holder.title.setText(myList.get(position).getTitle()); 
            holder.time.setText("截止日："+myList.get(position).getEnddate()); 
			return convertView;
		}
    }
	public static class ViewHolder {  
        public ImageView image = null; 
        public TextView title = null; 
        public TextView time = null; 
    }  
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Only the first press (repeat count 0) opens CalendarActivity, so holding back doesn't
        // launch it again and again; the event still goes to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK  
            && event.getRepeatCount() == 0) {  
        	Intent intent = new Intent(CalendarNotifyDetailActivity.this,CalendarActivity.class);
			startActivity(intent);
        	CalendarNotifyDetailActivity.this.finish();
        	}  
        		
        return super.onKeyDown(keyCode, event);  
    }  
}
