/*
 * Shows one product's details from a product id passed in the launching intent. onCreate shows a
 * progress dialog and starts a background thread that fetches the goods info. The thread posts an
 * empty message to mHandler, which fills the text views, caches the fields the navigation methods
 * later send, and loads the product pictures into a Gallery. The action methods each check for a
 * network connection first, then open another screen with the cached fields; toBuy also rewrites
 * that shop's rows in the local "shoppingcar" table. A login check hides relativeLayout5 and is
 * repeated in several lifecycle callbacks.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.GoodsInfoBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.MySQLHelper;
import com.fenvabex.feng.activity.util.NetUtil;
import com.fenvabex.feng.activity.util.ShowProgress;
import com.fenvabex.feng.adapter.ImageListAdapter;
import com.syleria.zoom.PicShower;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own gesture and touch listener; the GestureDetector built in onCreate reports to
 * this instance.
 */
public class EbuyCommodityDetailActivity extends Activity implements InitViews,OnTouchListener,OnGestureListener,OnItemSelectedListener{
	public Context context;
	public MySQLHelper db;
	public SQLiteDatabase sqld;
	private TextView commodityName = null;
	private TextView commodityDetailName = null;
	private TextView commodityPrice = null;
	private TextView commodityNum = null;
	private TextView commodityState = null;
	private TextView marchLikeContent = null;
	private TextView likeContent = null;
	private TextView noLikeContent = null;
	private TextView commontNum = null;
	
	/**
	 * These are copied from commodityInfo in handleMessage and stay at their initial values if
	 * loading fails, so the navigation methods may send nulls or empty strings.
	 */
	private String orderId = null;
	private String paramIntro = null;
	private String paramSpec = null;
	private String paramPack = null;
	private String paramAfter = null;
	private String price = null;
	private String title = null;
	/**
	 * Starts as "" rather than null, so toBuy's delete and insert still get a non-null shop id
	 * before the data has loaded.
	 */
	private String shopId = "";
	private String shopName = "";
	private String itemouturl = "";
	
	private ImageView commodityImg1 = null;
	private ImageView commodityImg2 = null;
	private Button commodityImgPre = null;
	private Button commodityImgNext = null;
	private RelativeLayout relativeLayout5 = null;
	private LinearLayout relativeLayout2 = null;
	
	private Gallery mGallery;
	private ProgressDialog progressDialog;
	private GoodsInfoBean commodityInfo = null;
	private String commodityId = "";
	private String commodityNameStr = "";
	private AsyncUrlImageLoader asyncUrl = null;
	/**
	 * Updated by onItemSelected to the gallery position that is currently selected.
	 */
	public int currentImg=0;
	private static int index = 0;
	private  final static String FENNETIA = "fenvabex";
	private final static String KEYUSERID = "userId"; //登陆的SharedPreferences
	private ImageListAdapter imglistAdapter = null;
	/**
	 * Filled only in handleMessage and never cleared; it runs once per load, so entries are not
	 * duplicated.
	 */
	private List<String> imgList = new ArrayList<String>();
	GestureDetector mGestureDetector;
	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread's looper and
	 * may touch views that the loader thread must not.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed on both paths, so the screen is not left blocked after a
			// failed load.
			ShowProgress.ShowProgressOff();
			// Null means the loader thread caught an exception, or getGoodsInfo returned null.
			if(commodityInfo==null){
				Toast.makeText(EbuyCommodityDetailActivity.this, "网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
			}else{
				commodityName.setText( commodityInfo.getTitle());
				commodityDetailName.setText( commodityInfo.getTitle());
				commodityPrice.setText( "￥"+commodityInfo.getPrice());
				// Stock only falls back to "(0)" on null; the comment counts below also treat an
				// empty string as zero.
				if(commodityInfo.getStoreinfo()==null){
					commodityNum.setText( "(0)");
				}else{
					commodityNum.setText( "("+commodityInfo.getStoreinfo()+")");
				}
				commodityState.setText("现货");
				if(commodityInfo.getGoodcommentcount()==null||"".equals(commodityInfo.getGoodcommentcount())){
					marchLikeContent.setText("(0)");
				}else{
					marchLikeContent.setText("("+commodityInfo.getGoodcommentcount()+")");
				}
				if(commodityInfo.getMiddlecommentcount()==null||"".equals(commodityInfo.getMiddlecommentcount())){
					likeContent.setText("(0)");
				}else{
					likeContent.setText("("+commodityInfo.getMiddlecommentcount()+")");
				}
				if(commodityInfo.getPoorcommentcount()==null||"".equals(commodityInfo.getPoorcommentcount())){
					noLikeContent.setText("(0)");
				}else{
					noLikeContent.setText("("+commodityInfo.getPoorcommentcount()+")");
				}
				if(commodityInfo.getExperiencecount()==null||"".equals(commodityInfo.getExperiencecount())){
					commontNum.setText("(0)");
				}else{
					commontNum.setText("("+commodityInfo.getExperiencecount()+")");
				}
				commodityNameStr = commodityInfo.getTitle();
				orderId = commodityInfo.getOrderid();
				paramIntro = commodityInfo.getInfo();
				paramSpec = commodityInfo.getParameters();
				paramPack = commodityInfo.getListinfo();
				paramAfter = commodityInfo.getService();
				price = commodityInfo.getPrice();
				title = commodityInfo.getTitle();
				shopId = commodityInfo.getShopid();
				shopName = commodityInfo.getShopname();
				itemouturl = commodityInfo.getItemouturl();
				String imgStr = commodityInfo.getPicurl();
				if(imgStr!=null){
					// The backslashes escape '*', which is a regex metacharacter in split;
					// "a.jpg*b.jpg" gives two URLs, while an empty picurl gives one empty entry.
					String[] ary = imgStr.split("\\*");//需要进行转义
					for(String item:ary){
						System.out.println(item);
						imgList.add(item);
					}
				}
				if(imgList.size()>0){
					imglistAdapter = new ImageListAdapter(context, imgList);
					mGallery.setAdapter(imglistAdapter);
					// With two or more pictures the second one is selected, so the gallery opens
					// with neighbours on both sides.
					if(imgList.size()>1){
						mGallery.setSelection(1);
					}
				}
			}
		}
	};
	private int verticalMinDistance = 5;
	private int minVelocity = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_commodity_detail);
	
		context = this;
		db = new MySQLHelper(this, "fxfebuy");
		// This handle is used by toBuy and stays open until onDestroy closes the helper.
		sqld = db.getReadableDatabase();

		commodityId = this.getIntent().getStringExtra("commodityId");

		getViews();
		// The panel is hidden only when both the global id and the stored id are 0; no code here
		// makes it visible again.
		SharedPreferences sharePre = this.getSharedPreferences(FENNETIA, MODE_APPEND);
		int userId = sharePre.getInt(KEYUSERID, 0);
		if(Globals.USERID==0 && userId==0){
			relativeLayout5.setVisibility(View.GONE);
		}
		
		// The dialog is shown before the thread starts, so it is already up when the handler
		// dismisses it.
		ShowProgress.ShowProgressOn(this,null,"数据加载中，请稍候...");
		Thread thread = new Thread(new loadDataThreah());
		thread.start();
		
		mGestureDetector = new GestureDetector(this);
		mGallery.setOnItemClickListener(new ClickGallery());
		
	}

	

	@Override
	public void getViews() {
		commodityName = (TextView)this.findViewById(R.id.commodity_name);
		commodityDetailName = (TextView)this.findViewById(R.id.commodity_detail_name);
		commodityPrice = (TextView)this.findViewById(R.id.commodity_detail_price_content);
		commodityNum = (TextView)this.findViewById(R.id.commodity_num);
		commodityState = (TextView)this.findViewById(R.id.commodity_state);
		marchLikeContent = (TextView)this.findViewById(R.id.march_like_content);
		likeContent = (TextView)this.findViewById(R.id.like_content);
		noLikeContent = (TextView)this.findViewById(R.id.no_like_content);
		commontNum = (TextView)this.findViewById(R.id.commodity_commont_num);
		
		mGallery = (Gallery)this.findViewById(R.id.commodity_img1);
		relativeLayout5 = (RelativeLayout)this.findViewById(R.id.relativeLayout5);
		relativeLayout2 = (LinearLayout)this.findViewById(R.id.relativeLayout2);
	}



	@Override
	public void setViews() {
		
	}

	@Override
	public void setListeners() {
	}
	
	/**
	 * Sends commodityId under the key "orderId", not the orderId field that handleMessage fills.
	 */
	public void addShoppingCart(View v){
		//添加到购物车
		String net = NetUtil.getNetWorkAll(context);
		// An empty string from getNetWorkAll is treated as no connection; any other value counts
		// as online.
		if(("").equals(net)){
			  Toast.makeText(this, "当前没有网络，请检查手机网络环境",Toast.LENGTH_SHORT).show();
		}else{		
			  Intent intent = new Intent(this,EbuyAddShopingCarActivity.class);
			  intent.putExtra("shopId", shopId);
			  intent.putExtra("shopName", shopName);
			  intent.putExtra("orderId", commodityId);
			  intent.putExtra("title", title);
			  intent.putExtra("price", price);
			  intent.putExtra("type", "add");
			  intent.putExtra("itemouturl", itemouturl);
			  // Sends the first gallery picture as the cart thumbnail, or null if none loaded.
			  intent.putExtra("picurl", imgList.size()>0 ? imgList.get(0) : null);
			  startActivity(intent);
			
		}
	}
	public void addMyCollect(View v){
		String net = NetUtil.getNetWorkAll(context);
		if(("").equals(net)){
			  Toast.makeText(this, "当前没有网络，请检查手机网络环境",Toast.LENGTH_SHORT).show();
		}else{	
			EbuyAction ebuyAction = new EbuyAction(this);
			if(commodityId!=null){
				// Runs on the calling thread with Globals.USERID, even when only the stored
				// preference id is non-zero; "0" means added, "-1" means already collected, and
				// anything else is an error.
				String flag = ebuyAction.addPerson(commodityId, String.valueOf(Globals.USERID));
				if("0".equals(flag) ){
					Toast.makeText(this, "已将该商品添加到我的收藏", Toast.LENGTH_SHORT).show();
				}else if("-1".equals(flag)){
					Toast.makeText(this, "该商品已经被收藏", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "收藏商品异常，请重试！", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}
	public void toCommentList(View v){
		//跳转到评论列表
		String net = NetUtil.getNetWorkAll(context);
		if(("").equals(net)){
			  Toast.makeText(this, "当前没有网络，请检查手机网络环境",Toast.LENGTH_SHORT).show();
		}else{	
			Intent intent = new Intent(this,EbuyProductCommentListActivity.class) ;
			intent.putExtra("productId", commodityId);
			intent.putExtra("productName", commodityNameStr);
			this.startActivity(intent);
		}
	}
	/**
	 * paramSpec, paramPack and paramAfter come from the parameters, listinfo and service fields of
	 * the goods info.
	 */
	public void toCommodityParam(View v){
		//跳转到商品参数界面orderId   paramIntro  paramSpec  paramPack  paramAfter  price title
		String net = NetUtil.getNetWorkAll(context);
		if(("").equals(net)){
			  Toast.makeText(this, "当前没有网络，请检查手机网络环境",Toast.LENGTH_SHORT).show();
		}else{	
			Intent intent = new Intent(this,EbuyCommodityParamActivity.class) ;
			intent.putExtra("title", title);
			intent.putExtra("orderId", orderId);
			intent.putExtra("price", price);
			intent.putExtra("paramIntro", paramIntro);
			intent.putExtra("paramSpec", paramSpec);
			intent.putExtra("paramPack", paramPack);
			intent.putExtra("paramAfter", paramAfter);
			this.startActivity(intent);
		}
	}
	public void toBuy(View v){
		//跳转到商品购买界面
		String net = NetUtil.getNetWorkAll(context);
		if(("").equals(net)){
			  Toast.makeText(this, "当前没有网络，请检查手机网络环境",Toast.LENGTH_SHORT).show();
		}else{	
			Intent intent = new Intent(this,EbuyOrderSubmitActivity.class) ;
	
			// Every row for this shop is deleted before the insert, so the order screen for this
			// shop sees only this product, with quantity "1".
			sqld.delete("shoppingcar", "shopid=?", new String[]{shopId});
			ContentValues valuesc=new ContentValues();
			valuesc.put("shopid", shopId);
			valuesc.put("shopname", shopName);
			valuesc.put("pid", commodityId);
			valuesc.put("pname", title);
			valuesc.put("price", price);
			valuesc.put("pmun", "1");
			// picurl is left out of the row when no picture was loaded.
			if(imgList!=null && imgList.size()>0){
			valuesc.put("picurl", imgList.get(0));
				}
			valuesc.put("itemouturl", itemouturl);
			sqld.insert("shoppingcar", null, valuesc);
			
			intent.putExtra("shopid", shopId);
			intent.putExtra("shopName", shopName);
			startActivity(intent);
		}
	}
	
	

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		  // Remembers the gallery position.
		  if(parent ==mGallery){   
			   // currentImg tracks the selection so other code can tell which picture is centered.
			   currentImg=position;   
			   mGallery.invalidate();   
		  }
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Nothing is selected, so no picture is opened.
	}
	
	/**
	 * Drops everything from the last '_' up to the last '.'; for example "p_200x200.jpg" gives
	 * first "p" and last "jpg", so the result is "p.jpg". A null or empty url returns null, and a
	 * url without both characters comes back unchanged.
	 */
	public String getBigUrl(String url){
		if (url != null&&!"".equals(url)){
	        int fistlen = url.lastIndexOf("_");
	        int lastlen = url.lastIndexOf(".");
	        if (fistlen >= 0 &&lastlen >= 0){
	          String first = url.substring(0, fistlen);
	          String last = url.substring(lastlen + 1);
	          url = first + "." + last;
	        }
		}else{
			url = null;
		}
	      return url;
	}
	
	/**
	 * loadDrawable returns a drawable it can give at once, or null. On null, a placeholder with a
	 * loading animation is shown.
	 */
	public void getHttpBitmap(ImageView imageview,String picurl){
		 Drawable icon = asyncUrl.loadDrawable(picurl, imageview);
		 // Stops any earlier spinner so a loaded image is not left animating.
		 imageview.clearAnimation();
		 if (icon == null){
			 imageview.setImageResource(R.drawable.loading_circle); //首先加载默认图标
			 Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
			 //将加载动画赋值给动画
			 imageview.startAnimation(loadingAnimation);
		 }else{
			 imageview.setImageDrawable(icon);
		 }
	}

	
	public void rePrint(int i){
		
	}
	
	
	
	


	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}



	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// Compares horizontal travel with verticalMinDistance (5 px) and the speed with
		// minVelocity (0), but neither branch acts and the fling is never consumed.
		if(e1.getX() - e2.getX() > verticalMinDistance
                && Math.abs(velocityX) > minVelocity) {
        	
        }else if (e2.getX() - e1.getX() > verticalMinDistance
        	&& Math.abs(velocityX) > minVelocity) {
        	
        }
		return false;
	}



	@Override
	public void onLongPress(MotionEvent e) {
	}



	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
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
	public boolean onTouch(View v, MotionEvent event) {
		// Forwards raw touches to the GestureDetector, so the fling and tap callbacks above
		// receive them.
		return mGestureDetector.onTouchEvent(event);
	}



	class ClickGallery implements OnItemClickListener{
		public ClickGallery(){
			
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			
			// Only a tap on the picture that is already centered opens the viewer; tapping a side
			// picture just lets the gallery bring it to the center.
			if(position==mGallery.getSelectedItemPosition()){
				// The bounds check guards against a position beyond the loaded list.
				if(imgList!=null && imgList.size()>position){
					// The viewer gets the enlarged URL from getBigUrl, or null if the stored entry
					// is empty.
					String imgUrl = getBigUrl(imgList.get(position));
					
					Intent it=new Intent();  
					it.putExtra("bigurl", imgUrl);
					it.setClass(EbuyCommodityDetailActivity.this, PicShower.class); 
					EbuyCommodityDetailActivity.this.startActivity(it); /*启动*/
				}
			}
		
		}
		
		
		
	}


	/**
	 * Runs off the main thread and only writes commodityInfo; it leaves all view updates to
	 * mHandler.
	 */
	class loadDataThreah implements Runnable{
		@Override
		public void run() {
			try{
				EbuyAction ebuyAction = new EbuyAction(EbuyCommodityDetailActivity.this);
				commodityInfo = ebuyAction.getGoodsInfo(commodityId);
			}catch(Exception e){
				commodityInfo = null;
			}
			// The message is always sent, so the progress dialog is dismissed on success and on
			// failure.
			mHandler.sendEmptyMessage(0);
		}
		
	}
	
	@Override  
    protected void onResume() {            //每次重新获得焦点都要从sharePreferce中重新读取值。  
		super.onResume();
		// Reads the preferences again so the panel is hidden if the user logged out on another
		// screen.
		SharedPreferences sharePre = this.getSharedPreferences(FENNETIA, MODE_APPEND);
		int userId = sharePre.getInt(KEYUSERID, 0);
		if(Globals.USERID==0 && userId==0){
			relativeLayout5.setVisibility(View.GONE);
		}
    }
	  
	  
    @Override
    protected void onRestart() {
    	super.onRestart();
    	SharedPreferences sharePre = this.getSharedPreferences(FENNETIA, MODE_APPEND);
		int userId = sharePre.getInt(KEYUSERID, 0);
		if(Globals.USERID==0 && userId==0){
			relativeLayout5.setVisibility(View.GONE);
		}
	   
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Closes the helper that owns sqld, which toBuy must not use after this point.
    	db.close();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	SharedPreferences sharePre = this.getSharedPreferences(FENNETIA, MODE_APPEND);
		int userId = sharePre.getInt(KEYUSERID, 0);
		if(Globals.USERID==0 && userId==0){
			relativeLayout5.setVisibility(View.GONE);
		}
	    
    }
}
