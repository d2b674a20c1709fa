/*
 * Hosts the history screen, which embeds one of two child activities (ScanHistoryActivity or
 * CreatHistoryActivity) in a content area and rebuilds it whenever the tab, search or category
 * choice changes. Each rebuild passes a FILTER_TYPE extra, while search state goes through the
 * shared Globals.isSearch and Globals.serachContent fields, so these must be set before the child
 * is started. The category list and the search bar are mutually exclusive panels, both driven by a
 * single checked-change listener. dispatchTouchEvent intercepts touches so that tapping outside
 * the open category list closes it.
 */
package com.fenvabex.feng.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.fenvabex.feng.activity.service.ScanHistoryService;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.melrifen.activity.InitViews;

public class HistoryActivity extends ActivityGroup implements InitViews {

	/**
	 * 历史记录列表显示服务
	 */
	public ScanHistoryService scanHistoryService ;
	
	/**
	 * 指定显示
	 */
	private CheckBox categoryButton ;
	
	/**
	 * 显示搜索框
	 */
	private CheckBox showSearchBarButton ;
	
	/**
	 * 搜索按钮
	 */
	private ImageView searchBtn ;
	
	/**
	 * 搜索内容
	 */
	private EditText searchContent ;
	
	/**
	 * 历史标签1
	 */
	private RadioButton historyScan ;
	
	/**
	 * 历史标签 2
	 */
	private RadioButton historyCreat ;
	
	/**
	 * 历史显示区域
	 */
	private LinearLayout linearLayout ;
	
	/**
	 * 查询框
	 */
	private LinearLayout searchBar ;
	
	
	private ListView listView ;

	/**
	 * Static, so shared across all instances; in this class it is written only by
	 * setCurrentViewByTag.
	 */
	public static String HISTORY_TAB_TAG = "" ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historytab2) ;
		
		/********属性**************/
		getViews() ;
		
		/*********page更新**************/
		setViews() ;
		
		/********监听器**************/
		setListeners() ;
	}
	
	
	/**
	 * Clears the container and every embedded activity, so the ScanHistoryActivity started next is
	 * a new instance that receives this FILTER_TYPE, then shows its window's decor view in the
	 * content area.
	 */
	public void addOneView(int type){
		linearLayout.removeAllViews();
        getLocalActivityManager().removeAllActivities();
        Intent intent = new Intent(this,ScanHistoryActivity.class) ;
        intent.putExtra("FILTER_TYPE", type);
        Window windowTask = getLocalActivityManager().startActivity("ScanHistoryActivity", intent);
        linearLayout.addView(windowTask.getDecorView());
	}
	
	/**
	 * Same as addOneView, but embeds CreatHistoryActivity under its own id.
	 */
	public void addTowView(int type){
		linearLayout.removeAllViews();
        getLocalActivityManager().removeAllActivities();
        Intent intent = new Intent(this,CreatHistoryActivity.class) ;
        intent.putExtra("FILTER_TYPE", type);
        Window windowTask = getLocalActivityManager().startActivity("CreatHistoryActivity", intent);
        linearLayout.addView(windowTask.getDecorView());
	}
	
	
	public static void setCurrentViewByTag(String currentViewTag){
		HISTORY_TAB_TAG = currentViewTag ;
	}
	
	
	/**
	 * 改变监听器
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			// Also called directly with a chosen state, not only from user clicks, so the branch
			// always follows the isChecked argument, not the button's current state.
			switch(buttonView.getId()){
			case R.id.category_button:
				if ( isChecked ){
					listView.setVisibility(View.VISIBLE);
					// Opening the category list closes the search bar, and it clears search state
					// so the reload shows the unfiltered list.
					checkedChangeListener.onCheckedChanged(showSearchBarButton, false);  
					Globals.isSearch = 0 ;
					Globals.serachContent = "";
					if ( historyScan.isChecked() ){
				        addOneView(0);
					}else if ( historyCreat.isChecked() ){
						addTowView(0);
					}
				}else{
					listView.setVisibility(View.GONE);
				}
				break ;
			case R.id.show_serch_bar_button:
				try{
					if ( isChecked ){
						searchBar.setVisibility(View.VISIBLE);
						// Opening the search bar closes the category list; unlike the category
						// branch, it keeps Globals search state.
						checkedChangeListener.onCheckedChanged(categoryButton, false);  
						if ( historyScan.isChecked() ){
					        addOneView(0);
						}else if ( historyCreat.isChecked() ){
							addTowView(0);
						}
					}else{
						searchBar.setVisibility(View.GONE);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break ;
			}
			// Makes the button match isChecked when this method is called directly; on a real
			// click the state already matches, so nothing changes.
			buttonView.setChecked(isChecked);
		}
		
	};
	
	
	/**
	 * Handles the search icon and the two tab buttons; each path updates Globals before starting
	 * the child, since the child is started inside addOneView/addTowView.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.search_btn:
					String content = searchContent.getText().toString(); 
					Globals.serachContent = content;
					if ( historyScan.isChecked() ){
						// isSearch becomes 1 for the scan tab and 2 for the create tab, so the
						// filter is tied to the tab that was active when search was pressed.
						Globals.isSearch = 1;
			            addOneView(0);
					}else if ( historyCreat.isChecked() ){
						Globals.isSearch = 2;
						addTowView(0);
					}
					break ;
				case R.id.history_tab_1:
					Globals.isSearch = 0 ;
					Globals.serachContent = "";
					addOneView(0);
					break;
				case R.id.history_tab_2:
					Globals.isSearch = 0 ;
					Globals.serachContent = "";
					addTowView(0);
					break ;
					
			}
		}
		
	};
	
	/**
	 * Reloads the current tab filtered by the tapped category, then closes the list.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			if ( historyScan.isChecked() ){
		        addOneView(indexToType(index));
			}else if ( historyCreat.isChecked() ){
				addTowView(indexToType(index));
			}
			
			checkedChangeListener.onCheckedChanged(categoryButton, false); 
		}
		
		// Maps a list row to a filter type, for example row 3 gives 10 and row 7 gives 1; an index
		// outside 0 to 11 falls back to 0.
		private int  indexToType(int index){
			int type = 0 ;
			switch(index){
			case 0:return 11;
			case 1:return 12; 
			case 2:return 14;
			case 3:return 10; 
			case 4:return 5; 
			case 5:return 13; 
			case 6:return 2; 
			case 7:return 1; 
			case 8:return 4; 
			case 9:return 8; 
			case 10:return 7; 
			case 11:return 6; 
			}
			return type ;
		}
		
	};
	
	
	/**
	 * Supplies the 12 icon-only rows of the category list; rows carry no data objects, so getItem
	 * returns null and row positions are what indexToType maps.
	 */
	private class CategoryListAdapter extends BaseAdapter {
		 
		private LayoutInflater inflater ;
		public CategoryListAdapter(){
			inflater = LayoutInflater.from(HistoryActivity.this);
		}
		
		
		@Override
		public int getCount() {
			// Must stay equal to the number of cases in indexToType and in getView, or rows get no
			// icon and map to type 0.
			return 12;
		}

		@Override
		public Object getItem(int arg0) {
			return  null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int index, View v, ViewGroup arg2) {
			// Inflates only when there is no recycled row; the icon is set again each time, so a
			// reused row shows the right image.
			if ( v == null ){
				v = inflater.inflate(R.layout.category_item, null);
			}
			ImageView imageView = (ImageView)v.findViewById(R.id.icon);
			
			switch(index){
				case 0:imageView.setBackgroundResource(R.drawable.b11);break;
				case 1:imageView.setBackgroundResource(R.drawable.b21);break;
				case 2:imageView.setBackgroundResource(R.drawable.b141);break;
				case 3:imageView.setBackgroundResource(R.drawable.b41);break;
				case 4:imageView.setBackgroundResource(R.drawable.b61);break;
				case 5:imageView.setBackgroundResource(R.drawable.b71);break;
				case 6:imageView.setBackgroundResource(R.drawable.b81);break;
				case 7:imageView.setBackgroundResource(R.drawable.b91);break;
				case 8:imageView.setBackgroundResource(R.drawable.b101);break;
				case 9:imageView.setBackgroundResource(R.drawable.b111);break;
				case 10:imageView.setBackgroundResource(R.drawable.b131);break;
				case 11:imageView.setBackgroundResource(R.drawable.b31);break;
			}
			
			return v;
			
		}
		 
	 }
	
	
	/**
	 * True from an ACTION_DOWN inside the category list until the next ACTION_UP, so a drag that
	 * starts in the list and moves outside does not close it.
	 */
	private boolean touchInListView = false ;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {  
		// Hit-tests the raw screen point against the screen bounds of the search toggle and the
		// category list, edges included.
		int x, y;
		x = (int) ev.getRawX();
		y = (int) ev.getRawY();
		int xy_checkbox[] = new int[2];
		int xy_list[] = new int[2];
		showSearchBarButton.getLocationOnScreen(xy_checkbox);
		listView.getLocationOnScreen(xy_list);
		
		boolean cuttonIn = false ;
		boolean listViewIn = false ;
		
		if (x >= xy_checkbox[0] && x <= xy_checkbox[0] + showSearchBarButton.getWidth() && 
				y >= xy_checkbox[1] && y <= xy_checkbox[1] + showSearchBarButton.getHeight()) {  
			/** 如果 点击在 搜索按钮上*/
			cuttonIn = true ;
        } 
		if (x >= xy_list[0] && x <= xy_list[0] + listView.getWidth() && 
				y >= xy_list[1] && y <= xy_list[1] + listView.getHeight()) {  
			/** 如果 点击在 listview 按钮上*/
			listViewIn = true ;
        } 
		
		if ( listViewIn && ev.getAction() == MotionEvent.ACTION_DOWN){
			touchInListView = true ;
		}
		if ( ev.getAction() == MotionEvent.ACTION_UP ){
			touchInListView = false ;
		}
		
		// When the touch only closes the list, the event is not passed on, and the result reports
		// it as handled only if it landed inside the list.
		boolean handled = listViewIn ;
		// A touch outside the open category list (or on the search button) closes the list instead of being dispatched
		if ( !touchInListView && ( cuttonIn || !listViewIn ) && listView.getVisibility() == View.VISIBLE ) {  
	        checkedChangeListener.onCheckedChanged(categoryButton, false);//关闭类别列表框 
	        if ( cuttonIn ){
	        	checkedChangeListener.onCheckedChanged(showSearchBarButton, true);
	        }
        } else {
        	handled = super.dispatchTouchEvent(ev);  
        }
        
        return handled;  
	}  
	
	
	
	public boolean onTouchEvent (MotionEvent ev){
		
		return super.onTouchEvent(ev);
	}
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Key handling is delegated with the parent activity, since this activity is itself
		// embedded in a parent.
		return ActivityUtil.onKeyDown(keyCode , event , this.getParent());
	}




	@Override
	public void getViews() {
		scanHistoryService = new ScanHistoryService(this) ;
		
		categoryButton = (CheckBox)findViewById(R.id.category_button);
		showSearchBarButton = (CheckBox)findViewById(R.id.show_serch_bar_button);
		searchBtn = (ImageView)findViewById(R.id.search_btn) ;
		searchContent = (EditText)findViewById(R.id.search_content) ;
		historyScan = (RadioButton)findViewById(R.id.history_tab_1)  ;
		// The scan tab is checked before listeners are set, so the first content shown is
		// ScanHistoryActivity with type 0.
		historyScan.setChecked(true);
		historyCreat = (RadioButton)findViewById(R.id.history_tab_2)  ;
		linearLayout = (LinearLayout)findViewById(R.id.history_tab_content)  ;
		searchBar = (LinearLayout)findViewById(R.id.search_bar)  ;
		
		listView = (ListView)findViewById(R.id.list_view) ;
		listView.setAdapter(new CategoryListAdapter() ); 
		
		/**初始化第一个界面**/
		addOneView(0);
	}



	@Override
	public void setViews() {
		
		
	}



	@Override
	public void setListeners() {
		categoryButton.setOnCheckedChangeListener(checkedChangeListener);
		showSearchBarButton.setOnCheckedChangeListener(checkedChangeListener);
		historyScan.setOnClickListener(clickListener);
		historyCreat.setOnClickListener(clickListener);
		searchBtn.setOnClickListener(clickListener);
		listView.setOnItemClickListener(onItemClickListener);
		
		// Scrolling clears the list's selected state on every scroll callback.
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				view.setSelected(false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				view.setSelected(false);
			}
			
		});
	}



}
