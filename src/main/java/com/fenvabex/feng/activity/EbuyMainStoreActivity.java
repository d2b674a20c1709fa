/*
 * Presents recommended shops in a Gallery and opens a shop's commodity list when the user taps
 * one. onCreate builds the views, and setupViews fetches page 1 of shops from EbuyAction into
 * pushShopList. The adapter, onItemSelected and ClickGallery all read that list by position.
 * Selecting an item copies the shop name into ebuy_main_store_putproinfo and records
 * pushProCurrent. Both launch paths, ClickGallery and the ClickToStore listeners installed by
 * setOnclick, start EbuyShopCommodityListActivity with the same three extras: typeId, shopName and
 * way set to "0". Touches on ebuy_sun_main_putproinfo1 are handed to a GestureDetector whose
 * callbacks here all return false.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.ShopBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.fenvabex.feng.adapter.ebuy.EbuyMainUnloginPushStoreAdapter;

import java.util.List;

public class EbuyMainStoreActivity extends Activity implements android.view.View.OnClickListener,View.OnTouchListener,
        GestureDetector.OnGestureListener,AdapterView.OnItemSelectedListener{
	private EbuyMainUnloginPushStoreAdapter ebuypushstoreAdapter;
	private Handler handler2;
	private final static int LISTPAGESIZE = 8;
	private Gallery pushproGallery;
	private AsyncUrlImageLoader asyncUrl = null;
	public List<ShopBean> pushShopList;
	public int pushProCurrent = 0;
	//当前页
	public int cpage = 0;
	public EbuyAction ebuyAction = new EbuyAction(this);

	// 获取控件
	private ImageView ebuy_main_store_putleft=null;

	private ImageView ebuy_main_store_putright = null;

	private TextView ebuy_main_store_putproinfo = null;
	private LinearLayout ebuy_sun_main_putproinfo=null; 
	private LinearLayout ebuy_sun_main_putproinfo1 = null;

	GestureDetector  mGestureDetector;  
	private int  verticalMinDistance = 5;  //手势可触发的X方向最小允许距离
	private int  minVelocity         = 0;  //最小触发手势动作时的X方向速率

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_sun_main_store);

		pushproGallery = (Gallery) findViewById(R.id.gallery);
		pushproGallery.setOnItemClickListener(new ClickGallery());
		
		// setupViews needs pushproGallery assigned first, since it sets the adapter on it. It runs
		// before the text views below are looked up, yet onItemSelected writes to
		// ebuy_main_store_putproinfo.
		setupViews();

		ebuy_sun_main_putproinfo1=(LinearLayout) findViewById(R.id.ebuy_sun_main_putproinfo1); 
		ebuy_sun_main_putproinfo=(LinearLayout) findViewById(R.id.ebuy_sun_main_putproinfo); 
		ebuy_sun_main_putproinfo1.setOnTouchListener(this);
		// onTouch returns false for the down event, so the view's own touch handling runs next.
		// Being long-clickable, the view consumes that event, so later moves and the up still
		// reach this layout and the detector.
		ebuy_sun_main_putproinfo1.setLongClickable(true);  
		ebuy_main_store_putleft = (ImageView) findViewById(R.id.ebuy_main_store_putleft);
		ebuy_main_store_putleft.setOnClickListener(this);		
		ebuy_main_store_putright = (ImageView) findViewById(R.id.ebuy_main_store_putright);
		ebuy_main_store_putright.setOnClickListener(this);	
		ebuy_main_store_putproinfo = (TextView) findViewById(R.id.ebuy_main_store_putproinfo);

		asyncUrl = new AsyncUrlImageLoader();

		initContent();

		mGestureDetector = new GestureDetector(this);  

	}


	private void setupViews() {
		// Page 1 is requested. A null result leaves the Gallery without an adapter, so no
		// selection or item clicks can fire from it.
		pushShopList =  ebuyAction.getRecmedsShopList(1);
		if (pushShopList!=null) {
			ebuypushstoreAdapter = new EbuyMainUnloginPushStoreAdapter(EbuyMainStoreActivity.this, pushShopList);
			pushproGallery.setAdapter(ebuypushstoreAdapter);
			pushproGallery.setOnItemSelectedListener(this);
			// With more than three shops the third item (index 2) is preselected; for example, 5
			// shops put index 2 in the middle with two on each side. With three or fewer shops the
			// Gallery keeps its default selection.
			if (pushShopList.size()>3) {
				pushproGallery.setSelection(2);
				ebuypushstoreAdapter.notifyDataSetChanged();					
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if (parent == pushproGallery) {
			// The position indexes pushShopList directly, matching the adapter built from the same
			// list. Concatenating with "" shows a null name as the text "null".
			ebuy_main_store_putproinfo.setText(""+pushShopList.get(position).getName());
			pushProCurrent = position;
            //强制改变情况
			pushproGallery.invalidate();
		}
	}

	/**
	 * 空选择事件
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Nothing is selected, so no shop name is shown.
		ebuy_main_store_putproinfo.setText("");

	}
	 
	 
	/**
	 * Each call replaces the earlier listeners on the info layout and the name text, so a click
	 * uses only the id and name from the latest call.
	 */
	public void setOnclick(String id,String name) {
		ebuy_sun_main_putproinfo.setOnClickListener(new ClickToStore(id,name));
		ebuy_main_store_putproinfo.setOnClickListener(new ClickToStore(id,name));
	}
	
    //通过异步加载获得图片
	public void getHttpBitmap(ImageView imageview,String picurl) {
		// Only a non-null result is applied here. On null the ImageView keeps what it already
		// shows; imageview is also passed to the loader itself.
		Drawable icon = asyncUrl.loadDrawable(picurl,imageview);
		if (icon!=null) {
			imageview.setImageDrawable(icon);
		}
	}

	public void rePrint(final int i) {

	}


	public void onClick(final View v) {
		v.getId();
	}


	private void initContent() {
	}

    //单击事件
	class ClickGallery implements AdapterView.OnItemClickListener{  
		@Override  
		public  void   onItemClick(AdapterView<?>  arg0,  View  arg1, int  arg2,  long  arg3)   {  
			// Only a tap on the currently selected item opens the shop. A tap on a side item fails
			// this check and does nothing here.
			if (arg2==pushproGallery.getSelectedItemPosition()) {
				// This bounds check keeps a position outside pushShopList from being read.
				if (pushShopList!=null&&pushShopList.size()>arg2) {
					String pid = pushShopList.get(arg2).getId();
					String sname = pushShopList.get(arg2).getName();
					Intent expIntent = new Intent(EbuyMainStoreActivity.this,EbuyShopCommodityListActivity.class);
					expIntent.putExtra("typeId", pid);
					expIntent.putExtra("shopName", sname);
					expIntent.putExtra("way", "0");
					EbuyMainStoreActivity.this.startActivity(expIntent);
				}
			}
		}  
	} 
    
	/**
	 * Holds the id and name captured when setOnclick ran, so every click launches that shop
	 * regardless of the current Gallery selection.
	 */
	class ClickToStore implements View.OnClickListener {
		String sid="";
		String sname="";
		
		public ClickToStore(String id, String name) {
			sid = id;
			sname = name;
		}

		@Override
		public void onClick(View v) {
			Intent expIntent = new Intent(EbuyMainStoreActivity.this,EbuyShopCommodityListActivity.class);
			expIntent.putExtra("typeId", sid);
			expIntent.putExtra("shopName", sname);
			expIntent.putExtra("way", "0");
			EbuyMainStoreActivity.this.startActivity(expIntent);
		}
		
	}


	//滑动
	@Override  
	public  boolean  onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
			float velocityY)   {  
		// Both branches are empty. A left swipe and a right swipe are told apart but trigger
		// nothing; for example, a start X of 200 and an end X of 190 gives 10 > 5 and takes the
		// first branch. A minVelocity of 0 accepts any non-zero horizontal speed.
		if (e1.getX() - e2.getX() > verticalMinDistance  
				&& Math.abs(velocityX) > minVelocity) {  
		} else if (e2.getX() - e1.getX() > verticalMinDistance  
				&& Math.abs(velocityX) > minVelocity) {  
		}  
		//GestureDetector是可以捕获长按事件的，和ontouch方法是不冲突的，可以相互融合，从而响应不同的事件  
		return  false;  
	}  

	//长按时触发  
	@Override  
	public  void  onLongPress(MotionEvent e) {     }  

	@Override  
	public  boolean  onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
			float distanceY)   {  return  false ; }  

	@Override  
	public  void  onShowPress(MotionEvent e) {     }  

	@Override  
	public  boolean  onSingleTapUp(MotionEvent e)   {  return  false ; }  

	//OnTouch没有拦截，将事件交给OnGesture解析，这样两者就能兼容，同时传递事件了  
	@Override  
	public  boolean  onTouch(View v, MotionEvent event)   {  
		// Returns the detector's result, which comes from these callbacks that all return false,
		// so the view's own touch handling also runs.
		return  mGestureDetector.onTouchEvent(event);  
	}  

	//当按下时触发  
	@Override  
	public  boolean  onDown(MotionEvent e)   {  
		//e.getX()和e.getY()的坐标和OnTouch时间传进去的MotionEvent是一样的，即整个屏幕的坐标  
		return  false ;  
	}  
}
