/*
 * Shows a Gallery of recommended products along with the title and price of the selected one.
 * onCreate loads page 1 of the recommendation list through EbuyAction in setupViews, binds it to
 * the adapter, and registers the activity as the gallery's selection listener. Each selection
 * updates the two text views and pushProCurrent. Clicking the item that is already selected opens
 * the product detail screen with that product's id, and setOnclick binds the same navigation to
 * the info panels. onTouch passes touches to a GestureDetector that calls back into this
 * activity's gesture methods.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.Recommend;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.fenvabex.feng.adapter.ebuy.EbuyMainUnloginPushProAdapter;

import java.util.List;

public class EbuyMainProductActivity extends Activity implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener,AdapterView.OnItemSelectedListener{
	
	private ProgressDialog dialog;
	private EbuyMainUnloginPushProAdapter ebuypushproAdapter;
	private Handler handler,handler2;
	private Gallery pushproGallery;
	private AsyncUrlImageLoader asyncUrl=null;
	/**
	 * Backs both the adapter and the selection text, so gallery positions index straight into it.
	 */
	public List<Recommend> recommendList; //推荐商品列表
	public List<Recommend> pushProductList;
	public EbuyAction ebuyAction=new EbuyAction(this);
	private ImageView ebuy_main_product_putleft=null;
	private ImageView ebuy_main_product_putright=null;
	private TextView ebuy_main_product_putproinfo=null;
	private TextView ebuy_main_product_putproinfopay=null;
	private LinearLayout ebuy_sun_main_putproinfo1=null;
	private LinearLayout ebuy_sun_main_putproinfo=null;
	/**
	 * Position of the last item the gallery reported as selected.
	 */
	public int pushProCurrent=0;
	public int cpage=0;
	
	
	GestureDetector mGestureDetector;
	private int verticalMinDistance = 5;
	private int minVelocity         = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_sun_main_product);
		pushproGallery = (Gallery) findViewById(R.id.gallery);
		pushproGallery.setOnItemClickListener(new ClickGallery());	//点击图片链接事件
		setupViews();
		ebuy_sun_main_putproinfo1=(LinearLayout) findViewById(R.id.ebuy_sun_main_putproinfo1);
		ebuy_sun_main_putproinfo=(LinearLayout) findViewById(R.id.ebuy_sun_main_putproinfo);
		
		ebuy_main_product_putleft=(ImageView) findViewById(R.id.ebuy_main_putleft);
		ebuy_main_product_putleft.setOnClickListener(this);
		ebuy_main_product_putright=(ImageView) findViewById(R.id.ebuy_main_putright);
		ebuy_main_product_putright.setOnClickListener(this);
		ebuy_main_product_putproinfo=(TextView) findViewById(R.id.ebuy_main_product_putproinfo);
		ebuy_main_product_putproinfopay=(TextView) findViewById(R.id.ebuy_main_product_putproinfopay);
		
		asyncUrl=new AsyncUrlImageLoader();
		
		dialog=new ProgressDialog(this);
		initContent();
		// The activity is its own gesture listener, so the callbacks below receive the detected
		// gestures.
		mGestureDetector = new GestureDetector(this);
	}
	
	/**
	 * A null list leaves the gallery without an adapter. With more than three items the gallery
	 * starts on index 2, the third item; with three or fewer it keeps its default selection.
	 */
	private void setupViews() {
			recommendList=ebuyAction.getRecommendList(1);//获取推荐列表
			if(recommendList!=null){
				ebuypushproAdapter = new EbuyMainUnloginPushProAdapter(this,recommendList);
				pushproGallery.setAdapter(ebuypushproAdapter);
				pushproGallery.setOnItemSelectedListener(this);
				if(recommendList.size()>3){
					pushproGallery.setSelection(2);
					ebuypushproAdapter.notifyDataSetChanged();
				}
			}
		}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only events from the product gallery change the text; for position 2, the title and
		// price of recommendList.get(2) are shown.
		if(parent==pushproGallery){//当前选择截面事件监听
			ebuy_main_product_putproinfo.setText(""+recommendList.get(position).getTitle());
			ebuy_main_product_putproinfopay.setText(""+recommendList.get(position).getPrice());
			// The last selected index is kept.
			pushProCurrent=position;
			pushproGallery.invalidate();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Nothing is selected, so no title or price is shown.
		ebuy_main_product_putproinfo.setText("");
		ebuy_main_product_putproinfopay.setText("");
	}
	
	
	
	/**
	 * Opens the detail screen for the product id captured when the listener was built.
	 */
	class ClickToInfo implements View.OnClickListener{
		String pid="";
		public ClickToInfo(String id){
			pid=id;
		}
		
		public void onClick(View v) {
			Intent expIntent = new Intent(EbuyMainProductActivity.this,EbuyCommodityDetailActivity.class);
			expIntent.putExtra("commodityId", pid);
			startActivity(expIntent);
		}
		
	}
	/**
	 * A click on any item other than the selected one does nothing. The size check keeps a
	 * position past the end of the list from being used as an index.
	 */
	class ClickGallery implements AdapterView.OnItemClickListener{
		
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			if(arg2==pushproGallery.getSelectedItemPosition()){
				if(recommendList!=null && recommendList.size()>arg2){
					String pid=recommendList.get(arg2).getId();
					Intent expIntent = new Intent(EbuyMainProductActivity.this,EbuyCommodityDetailActivity.class);
					expIntent.putExtra("commodityId", pid);
					startActivity(expIntent);
				}
			}
		}
		
	}

/**
 * Each call replaces the click listeners on both info views with new ones bound to pid.
 */
public void setOnclick(String pid){
	ebuy_sun_main_putproinfo.setOnClickListener(new ClickToInfo(pid));
	ebuy_main_product_putproinfo.setOnClickListener(new ClickToInfo(pid));
}
	
	
	
	
	/**
	 * Asks the loader for the drawable; a non-null return is set on the view at once, and a null
	 * return leaves the view unchanged here.
	 */
	public void getHttpBitmap(ImageView imageview,String picurl){
		Drawable cachedImages=null;//取回已经缓存起来的图片
		cachedImages=asyncUrl.loadDrawable(picurl, imageview);
		if(cachedImages!=null){
			imageview.setImageDrawable(cachedImages);//如果此IMG已经在缓存中，则直接显示缓存中的图片
		}
	}


	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ebuy_main_putleft:
			break;
		}
	}
	
	 private void initContent(){

	 }
	
	public void rePrint(int i){
	}
	
	@Override
	public void onBackPressed() {
		// Logs, then finishes the activity without calling the superclass handler.
		Log.d("EbuyLog", ".....1......销毁..finish");
		finish();	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("EbuyLog", ".....2......销毁..EbuyMainProductActivity");
	}

	public void onLongPress(MotionEvent e) {
		
	}
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	public void onShowPress(MotionEvent e) {
		
	}
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch goes to the detector, which calls the gesture methods here; their false
		// results feed into the value it returns.
		return mGestureDetector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
}
