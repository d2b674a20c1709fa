/*
 * Shows the stored favorite URLs in a list and lets the user open one, delete one or delete all of
 * them. onResume loads up to 50 rows from CollectRecordService into a cursor bound to the inner
 * Adapter, and onPause closes that cursor and the service, so each return to the screen reloads
 * the data. After a single delete, the cursor field and the adapter's cursor are both replaced.
 * showCollectList switches between the list and the empty-state text according to the record
 * count. The back key opens the tab host screen.
 */
package com.melrifen.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.model.CollectRecord;
import com.fenvabex.feng.activity.service.CollectRecordService;

/**
 * 收藏列表
 * 
 */
public class CollectActivity extends ListActivity implements InitViews {

    /**
     * Empty-state text, which showCollectList shows in place of the list when the record count is
     * zero.
     */
    public TextView noCollect_now;
    public TextView mTipContent;

    // 采用游标来获取service中到的数据
    public Cursor cursor; 
    /**
     * Created once in onCreate; every count, query and delete on this screen goes through it.
     */
    public CollectRecordService collectRecordService;
    
    public ListView mListView = null;
    public CollectRecord collectRecord;
    
    //图标向右
    public ImageView listMore;
    public int mLastItem = 0;
    public int intcount = 10;

    /**
     * Rebuilt in onResume and replaced by an adapter with no cursor after delete-all; deleteItem
     * only swaps its cursor.
     */
    public Adapter listItemAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        collectRecordService = new CollectRecordService(this); 
        setContentView(R.layout.collect_record);
        
        getViews();
        setViews();
        setListeners();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Visibility is decided from the service count alone, before the cursor below is loaded.
        showCollectList();
        // 得到一个Cursor
        cursor = collectRecordService.getScrollDataToCursor(0, 50);
        // 声明适配器，把cursor放在里面.为了适配自己指定的表格样式
        listItemAdapter = new Adapter(this,
                R.layout.collectrecord, cursor,        // 数据源
                new String[] { "url" }, // 显示url字段
                new int[] { R.id.collect_content });            // 显示在collect_content组件
        mListView.setAdapter(listItemAdapter); // 最后，把适配器对象和挂载的Layout对象绑定在一起
        // 为ListView对象添加点击事件监听器
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
                // 得到被点击的Item
                Cursor cur = (Cursor)listItemAdapter.getItem(arg2);
                // getItem returns the adapter's cursor moved to the clicked row, so the url column
                // is read from that row.
                String urlStr = cur.getString(cur.getColumnIndex("url"));
                // 访问web的网页URL需要加上http://
                if(urlStr!=null&&urlStr.trim().length()>0){
                	// 添加安全判断
                	Uri uri = null;
                	if (URLUtil.isNetworkUrl(urlStr)) {
            			uri = Uri.parse(urlStr);
            			} else {
            			uri = Uri.parse("http://"+urlStr);
            		}
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                }else{
                	Toast.makeText(CollectActivity.this, "收藏的网址不合法！", Toast.LENGTH_SHORT).show();
                }
                
               
                // 右边图标变色 三角
                listMore = (ImageView) arg1.findViewById(R.id.collect_more);
                // The arrow icon switches to its selected image on every click, including clicks
                // on a blank URL.
                listMore.setImageResource(R.drawable.ic_list_more_selected);
            }
        });

        // 创造环境菜单
        mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu,View v, ContextMenu.ContextMenuInfo menuInfo) {

                        menu.setHeaderTitle("");
                        // Item id 0 is the id that onContextItemSelected maps to deleteItem.
                        menu.add(0, 0, 0, "删除");
                    }
                });
    }

    // 环境菜单点击事件
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	// 得到当前被选择的item信息
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // This is the row's position in the adapter, which deleteItem reads back through getItem.
        int selectedPosition = menuInfo.position;
        
        switch (item.getItemId()) {
        case 0:
             deleteItem(selectedPosition);
            break;
        }
        return super.onContextItemSelected(item);
    }

    /** 删除 */
    private void deleteItem(int itemId) {
        // With an empty cursor nothing happens. Otherwise the row's _id is read from the adapter
        // cursor and deleted through the service.
        if(cursor.getCount()>0){
    	Cursor cur = (Cursor)listItemAdapter.getItem(itemId);
        int _id = cur.getInt(cur.getColumnIndex("_id"));
        collectRecordService.deleteById(_id);
        // When the last record is removed, the empty-state text replaces the list, and the cursor
        // is still reloaded below.
        if(collectRecordService.getCount()==0){
        	
        	showCollectList();
        }
        
        // The reload takes the same 50 rows that onResume loads.
        cursor = collectRecordService.getScrollDataToCursor(0, 50);
        // CursorAdapter.changeCursor closes the previous cursor, and the field now holds the new
        // one, which onPause closes.
        listItemAdapter.changeCursor(cursor);// 将游标cursor传进来
        listItemAdapter.notifyDataSetChanged(); // 通知ListView对象内容发生了变化,ListView内容会刷新

        }
    }

    /** 创建菜单 */
    @Override
    public boolean onCreateOptionsMenu(Menu aMenu) {

        super.onCreateOptionsMenu(aMenu);
         aMenu.add(0, 0, 0, "全部删除");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

		// This runs for any options item, and the menu built above has only the delete-all entry.
		collectRecordService.deleteAll();
        // An adapter with a null cursor reports no rows, so the cleared list shows nothing.
        listItemAdapter = new Adapter(null);
        showCollectList();
        mListView.setAdapter(listItemAdapter); // 最后，把适配器对象和挂载的Layout对象绑定在一起

        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public class Adapter extends SimpleCursorAdapter {
        private LayoutInflater mInflater;

        /**
         * Uses the same row layout and url-to-collect_content mapping that onResume passes to the
         * other constructor.
         */
        public Adapter(Cursor c) {
            super(CollectActivity.this, R.layout.collectrecord, c,
					new String[] { "url" }, new int[] { R.id.collect_content });
        }
        
        @SuppressWarnings("deprecation")
        public Adapter(Context context, int layout, Cursor c, String[] from,
                int[] to) {
            super(context, layout, c, from, to);

        }
        
        /**
         * Sets the favorites icon and the url text of the cursor's current row on the given row
         * view.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            FrameLayout fl;

            if (view == null) {
                fl = (FrameLayout) mInflater.inflate(R.layout.collectrecord, null);
            } else {
                fl = (FrameLayout) view;
            }

            ImageView collect_typeImg = (ImageView) fl.findViewById(R.id.collect_typeImg); 
            TextView collect_content = (TextView) fl.findViewById(R.id.collect_content);

            // 设置图标和内容
            collect_typeImg.setImageDrawable(CollectActivity.this.getResources().getDrawable(R.drawable.pw_collection));
            collect_content.setText(cursor.getString(cursor.getColumnIndex("url")));

        }

        @Override
        public void changeCursor(Cursor c) {
            
            super.changeCursor(c);
        }

        @Override
        public void changeCursorAndColumns(Cursor c, String[] from, int[] to) {
            super.changeCursorAndColumns(c, from, to);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing here pairs with the fresh cursor that onResume opens each time the screen
        // returns.
        cursor.close();
        collectRecordService.close();
    }

    // 有收藏时显示列表，否则显示提示
    public void showCollectList()
    {
        // The count comes from the service, not the cursor, so deletes show up as soon as they are
        // made.
        if (collectRecordService.getCount() > 0) {
        	noCollect_now.setVisibility(View.GONE);
        	mListView.setVisibility(View.VISIBLE);
        } else {
        	noCollect_now.setVisibility(View.VISIBLE);
        	mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // Back selects tab 2 with IndividualCentersActivity and starts TabActivityManager, then
        // returns true so the event counts as handled; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	TabActivityManager.setCurrentView(2);
			TabActivityManager.setCurrentActivity(IndividualCentersActivity.class);
			startActivity(new Intent(this,TabActivityManager.class));
			b =  true;
		}else{
			 b = super.onKeyDown(keyCode, event);
		}
       
        return b;
    }

	@Override
	public void getViews() {
		noCollect_now = (TextView) findViewById(R.id.noCollect_now);
	}

	@Override
	public void setViews() {
		mListView = getListView();
    	// A fully transparent cache color hint.
    	mListView.setCacheColorHint(Color.parseColor("#00000000"));
	}

	@Override
	public void setListeners() {
	}
}
