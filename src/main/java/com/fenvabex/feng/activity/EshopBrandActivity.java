/*
 * Shows one page of brands as a grid of eight images and lets the user page through brands with
 * horizontal swipes and open a brand by tapping it. getBrandList fetches a page through
 * eShopAction and hands it to setBrandViewList, which clears all eight slots and then fills up to
 * eight of them, each with a brand id and a picture requested from AsyncUrlImageLoader. onClick
 * maps a tapped image back to the id stored for its slot. The images and the outer layout all pass
 * their touches to one GestureDetector, whose onFling moves currentPage and reloads. The back key
 * and the menu items leave for other activities and finish this one.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvabex.feng.activity.eshop.action.eShopAction;
import com.fenvabex.feng.activity.eshop.bean.BrandBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EshopBrandActivity extends Activity  implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener{
	private ListView brandList;
	
	private eShopAction eshopAction = null;
	private Button eshop_submit = null;
	private EditText eshop_comment_name = null;
	
	private ImageView eshop_brand1 = null;
	private ImageView eshop_brand2 = null;
	private ImageView eshop_brand3 = null;
	private ImageView eshop_brand4 = null;
	private ImageView eshop_brand5 = null;
	private ImageView eshop_brand6 = null;
	private ImageView eshop_brand7 = null;
	private ImageView eshop_brand8 = null;
	
	/**
	 * Id of the brand shown in slot N, kept in step with eshop_brandN. An empty string means the
	 * slot holds no brand, and clickBrandStart then ignores a tap on it.
	 */
	private String brandid1 = "";
	private String brandid2 = "";
	private String brandid3 = "";
	private String brandid4 = "";
	private String brandid5 = "";
	private String brandid6 = "";
	private String brandid7 = "";
	private String brandid8 = "";
	
	private AsyncUrlImageLoader asyncUrl = null;
	
	/**
	 * One-based page now on screen. onFling moves it before loading, and getBrandList steps it
	 * back when the requested page comes back empty.
	 */
	private int currentPage = 1;
	private int lastPage = 1;
	
	private ProgressDialog dialog;
	public Handler handler;
	
	public static final int ITEM00 = Menu.FIRST;
	public static final int ITEM10 = Menu.FIRST+1;
	public static final int ITEM20 = Menu.FIRST+2;
	public static final int ITEM30 = Menu.FIRST+3;
	
	
	GestureDetector mGestureDetector;  //手势
	/**
	 * Minimum horizontal distance in pixels between the down and up points for onFling to treat a
	 * swipe as a page turn. With minVelocity at 0, any nonzero horizontal speed passes the
	 * velocity test.
	 */
	private int verticalMinDistance = 20;
	private int minVelocity         = 0;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eshop_brand);
		
		eshop_brand1 = (ImageView)findViewById(R.id.eshop_brand1);
		eshop_brand2 = (ImageView)findViewById(R.id.eshop_brand2);
		eshop_brand3 = (ImageView)findViewById(R.id.eshop_brand3);
		eshop_brand4 = (ImageView)findViewById(R.id.eshop_brand4);
		eshop_brand5 = (ImageView)findViewById(R.id.eshop_brand5);
		eshop_brand6 = (ImageView)findViewById(R.id.eshop_brand6);
		eshop_brand7 = (ImageView)findViewById(R.id.eshop_brand7);
		eshop_brand8 = (ImageView)findViewById(R.id.eshop_brand8);
		
		eshop_brand1.setOnClickListener(this);
		eshop_brand2.setOnClickListener(this);
		eshop_brand3.setOnClickListener(this);
		eshop_brand4.setOnClickListener(this);
		eshop_brand5.setOnClickListener(this);
		eshop_brand6.setOnClickListener(this);
		eshop_brand7.setOnClickListener(this);
		eshop_brand8.setOnClickListener(this);
		
		eshop_brand1.setOnTouchListener(this);
		eshop_brand1.setLongClickable(true);
		eshop_brand2.setOnTouchListener(this);
		eshop_brand2.setLongClickable(true);
		eshop_brand3.setOnTouchListener(this);
		eshop_brand3.setLongClickable(true);
		eshop_brand4.setOnTouchListener(this);
		eshop_brand4.setLongClickable(true);
		eshop_brand5.setOnTouchListener(this);
		eshop_brand5.setLongClickable(true);
		eshop_brand6.setOnTouchListener(this);
		eshop_brand6.setLongClickable(true);
		eshop_brand7.setOnTouchListener(this);
		eshop_brand7.setLongClickable(true);
		eshop_brand8.setOnTouchListener(this);
		eshop_brand8.setLongClickable(true);
		
		//手势添加
		  mGestureDetector = new GestureDetector(this);  
		  LinearLayout viewSnsLayout = (LinearLayout)findViewById(R.id.brandLayoutlist);
		  
		   viewSnsLayout.setOnTouchListener(this);  
		   // onDown returns false, so the detector reports the down event as unhandled. Making the
		   // layout long-clickable lets its own touch handling claim the gesture, so the later
		   // move and up events still reach onTouch and a fling can be seen. The images get the
		   // same setting above.
		   viewSnsLayout.setLongClickable(true);  
		   
		   //实例化异步加载
		   asyncUrl   = new AsyncUrlImageLoader();
		   
		  //实例化全局变量
		  eshopAction = new  eShopAction(this);
		  
		//初始化列表数据
	   	  this.getBrandList(1);
	}
	/**
	 * 获取品牌列表
	 */
	public void getBrandList(int page)
	{
		List<BrandBean> brandbeanList = new ArrayList<BrandBean>();
		brandbeanList = eshopAction.getBrandList(page);
		// A null or empty page leaves the grid showing the previous brands, because
		// setBrandViewList is not called.
		if(brandbeanList !=null && brandbeanList.size() !=0){
			setBrandViewList(brandbeanList);
		}else{
			// Steps back to the page before the empty one so the next forward swipe tries the same
			// page again. For example, on page 3 a swipe asks for page 4; if it is empty,
			// currentPage returns to 3.
			currentPage = page - 1;
			Toast.makeText(this, String.valueOf("当前已经是最后一页"), Toast.LENGTH_LONG).show();
		}
		 
	}
	
	/**
	 * Resets every slot to an empty id and the placeholder background. Without this, slots past
	 * the end of a short page would still show and open brands from the previous page.
	 */
	public void clearListData(){
		brandid1 = "";
		brandid2 = "";
		brandid3 = "";
		brandid4 = "";
		brandid5 = "";
		brandid6 = "";
		brandid7 = "";
		brandid8 = "";
		eshop_brand1.setImageResource(R.drawable.eshop_sun_brandbg);
		eshop_brand2.setImageResource(R.drawable.eshop_sun_brandbg);
		eshop_brand3.setImageResource(R.drawable.eshop_sun_brandbg);
		eshop_brand4.setImageResource(R.drawable.eshop_sun_brandbg);
		eshop_brand5.setImageResource(R.drawable.eshop_sun_brandbg);
		eshop_brand6.setImageResource(R.drawable.eshop_sun_brandbg);
		eshop_brand7.setImageResource(R.drawable.eshop_sun_brandbg);
		eshop_brand8.setImageResource(R.drawable.eshop_sun_brandbg);
	}
	/**
	 * 动态设置品牌列表
	 */
	public void setBrandViewList(List<BrandBean> list){
		this.clearListData();
		// Caps the loop at eight slots. A page of 5 brands fills slots 1 to 5 and leaves 6 to 8
		// cleared, and brands past the eighth are ignored.
		for(int i=0; i < (list.size()<8 ? list.size() : 8); i++){
			BrandBean bbtempBean = (BrandBean)list.get(i);
			// Maps the zero-based list index to the one-based slot, so list item 0 goes to
			// eshop_brand1.
			switch(i+1){
				case 1:
					brandid1 = bbtempBean.getId();
					// Shows the loading image in the slot before its picture is requested.
					this.setImageViewNull(eshop_brand1);
					this.getHttpBitmap(eshop_brand1,bbtempBean.getPicurl());
					break;
				case 2:
					brandid2 = bbtempBean.getId();
					this.setImageViewNull(eshop_brand2);
					this.getHttpBitmap(eshop_brand2,bbtempBean.getPicurl());
					break;
				case 3:
					brandid3 = bbtempBean.getId();
					this.setImageViewNull(eshop_brand3);
					this.getHttpBitmap(eshop_brand3,bbtempBean.getPicurl());
					break;
				case 4:
					brandid4 = bbtempBean.getId();
					this.setImageViewNull(eshop_brand4);
					this.getHttpBitmap(eshop_brand4,bbtempBean.getPicurl());
					break;
				case 5:
					brandid5 = bbtempBean.getId();
					this.setImageViewNull(eshop_brand5);
					this.getHttpBitmap(eshop_brand5,bbtempBean.getPicurl());
					break;
				case 6:
					brandid6 = bbtempBean.getId();
					this.setImageViewNull(eshop_brand6);
					this.getHttpBitmap(eshop_brand6,bbtempBean.getPicurl());
					break;
				case 7:
					brandid7 = bbtempBean.getId();
					this.setImageViewNull(eshop_brand7);
					this.getHttpBitmap(eshop_brand7,bbtempBean.getPicurl());
					break;
				case 8:
					brandid8 = bbtempBean.getId();
					this.setImageViewNull(eshop_brand8);
					this.getHttpBitmap(eshop_brand8,bbtempBean.getPicurl());
					break;
				default:
					break;
			}
		}
	}
	
	public void setImageViewNull(ImageView imView){
		imView.setImageResource(R.drawable.loading_circle);
	}
	
	
	@Override
	public void onClick(View v) {
		// Each brand image resolves to the id stored for its slot when the tap happens, so a tap
		// after paging opens the brand on the current page.
		switch(v.getId()){
		case R.id.eshop_brand1:
			this.clickBrandStart(this.brandid1);
			break;
		case R.id.eshop_brand2:
			this.clickBrandStart(this.brandid2);
			break;
		case R.id.eshop_brand3:
			this.clickBrandStart(this.brandid3);
			break;
		case R.id.eshop_brand4:
			this.clickBrandStart(this.brandid4);
			break;
		case R.id.eshop_brand5:
			this.clickBrandStart(this.brandid5);
			break;
		case R.id.eshop_brand6:
			this.clickBrandStart(this.brandid6);
			break;
		case R.id.eshop_brand7:
			this.clickBrandStart(this.brandid7);
			break;
		case R.id.eshop_brand8:
			this.clickBrandStart(this.brandid8);
			break;
		case R.id.eshop_submit:
			this.addComment();
			break;
		}
	}
	public void clickBrandStart(String id){
		// Taps on unfilled slots do nothing. Otherwise EshopMainActivity opens with the brand id
		// under the extra "brandid".
		if(id !=null && !id.equals("")){
    		Intent intent = new Intent(EshopBrandActivity.this, EshopMainActivity.class);
            String shopId = id ==null ? "" : id;
			intent.putExtra("brandid",shopId);
            EshopBrandActivity.this.startActivity(intent);
        }
	}
	//发表品牌评论
	public void addComment(){
		
	}
	/**
     * 生成异步加载图片
     */
    public void getHttpBitmap(ImageView  imageview,String picurl){
    	// A drawable returned at once is shown straight away. A null result leaves the loading
    	// image in the view.
    	Drawable icon = asyncUrl.loadDrawable(picurl, imageview);
    	if(icon==null){
    		imageview.setImageResource(R.drawable.loading_circle);
    	}else{
    		imageview.setImageDrawable(icon); 
    	}
    }
    
    public void rePrint(int k){
    	
    } 
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// A leftward swipe, where the start x exceeds the end x by more than 20 px, goes to the
		// next page, and a rightward one goes to the previous page. For example, a down at x=300
		// and an up at x=250 gives 50 > 20, so the next page loads.
		if (e1.getX() - e2.getX() > verticalMinDistance && Math.abs(velocityX) > minVelocity) {
			currentPage ++;
			this.getBrandList(currentPage);
			return true;
		} else if (e2.getX() - e1.getX() > verticalMinDistance
				&& Math.abs(velocityX) > minVelocity) {
			currentPage --;
			// Going back from page 1 would reach 0. The page is reset to 1 and a toast is shown,
			// with no reload.
			if(currentPage <=0){
				currentPage = 1;
				Toast.makeText(this, String.valueOf("当前已经是第一页"), Toast.LENGTH_LONG).show();
			}else{
				this.getBrandList(currentPage);
			}
			return true;
		}
		// A recognised page fling returns true so the touched view does not also take it as a
		// click; otherwise false lets the view run its own handling of the event as well.
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Every touch on the images and the layout goes to the shared detector. Its result tells
		// the view whether the event was consumed, and so whether the view's own click handling
		// runs as well.
		return  mGestureDetector.onTouchEvent(motionEvent);  
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**
	 * 监听手机返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back opens EshopMainActivity and finishes this activity. super.onKeyDown is skipped for
		// this key, so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(EshopBrandActivity.this, EshopMainActivity.class);
			startActivity(intent);
			this.finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
     * 菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	//add(组ID,条目ID,排序,名字)
    	menu.add(0,ITEM10,0,"首页");
    	menu.add(0,ITEM20,0,"我的订购");
    	menu.add(0,ITEM30,0,"返回");
    	menu.findItem(ITEM10);
    	
    	return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * 点击菜单
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// ITEM10 maps to type 1, ITEM20 to type 2 and ITEM30 to type 3, and
    	// actionClickMenuItemBrandIndex acts on the type.
    	switch(item.getItemId()){
    	case ITEM10:
    		this.actionClickMenuItemBrandIndex(1);
    		break;
    	case ITEM20:
    		this.actionClickMenuItemBrandIndex(2);
    		break;
    	case ITEM30:
    		this.actionClickMenuItemBrandIndex(3);
    		break;
    	}
		return super.onOptionsItemSelected(item);
    }
    
    /**
     * 点击菜单响应事件
     * @param type
     */
    private void actionClickMenuItemBrandIndex(int type){
    	// Types 1 and 3 both open EshopMainActivity, and type 2 opens EshopMyOrderActivity. Each
    	// of them finishes this activity.
    	if(type == 1){
    		//再次从新加载
    		Intent intentOrder = new Intent(EshopBrandActivity.this,EshopMainActivity.class);
			startActivity(intentOrder);
			this.finish();
    		EshopBrandActivity.this.finish();
    	}
    	if(type == 2){
    		Intent intentOrder = new Intent(EshopBrandActivity.this,EshopMyOrderActivity.class);
			startActivity(intentOrder);
			this.finish();
    	}
    	if(type == 3){
    		Intent intent = new Intent();
			intent.setClass(EshopBrandActivity.this, EshopMainActivity.class);
			startActivity(intent);
			finish();
    	}
    	
    }
}
