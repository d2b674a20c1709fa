/*
 * Builds the shopping home screen. It copies the logged-in user's id, name and nickname from
 * shared preferences into Globals, loads the avatar, and wires a search box, six menu images and
 * an ad image to other screens. The lower content area holds the window of one of two child
 * activities, started through the ActivityGroup's local activity manager; two radio buttons swap
 * between them, showing a loading text the first time. A TabHost path needs prepareIntent before
 * setupIntent and reads a static tag from setCurrentViewByTag. The back key returns to
 * TabActivityManager.
 */
package com.fenvabex.feng.activity;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.ExpressNewsListBean;
import com.fenvabex.feng.activity.ebuy.bean.Recommend;
import com.fenvabex.feng.activity.ebuy.bean.SysAdListBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.ShowMessage;
import com.fenvabex.feng.activity.util.ShowProgress;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * 易购首页，主要显示商品列表，商店列表
 */
public class EbuyMainActivity extends ActivityGroup implements  View.OnClickListener{
	
	private TabHost mTabHost;
	/**
	 * The values of these constants are what onCheckedChanged passes to setCurrentTabByTag.
	 */
	private static final String TAB_TAG_PRO="tab_tag_product";//设置tab的标签
	private static final String TAB_TAG_STO="tab_tag_store";//设置tab的标签
	private Intent productIntent;//Tab中第一个Activity的意图
	private Intent storeIntent;//Tab中第二个Activity的意图
	private LinearLayout ebuy_sun_main_logininfo=null;
	private LinearLayout ebuy_sun_main_menuinfo1=null;
	private LinearLayout ebuy_sun_main_menuinfo2=null;
	private LinearLayout ebuy_sun_main_shopinfolyt=null;
	/**
	 * Used by getHttpBitmap to fetch a drawable for a given URL and view.
	 */
	private AsyncUrlImageLoader asyncUrl=null;
	private ProgressDialog dialog;
	private Button ebuy_main_searchbtn=null;
	private EditText  ebuy_main_searchtext=null;
	private LinearLayout ebuy_main_content=null;
	private RadioButton ebuy_main_btn1=null;
	private RadioButton ebuy_main_btn2=null;
	private ImageView ebuy_main_menu1=null;
	private ImageView ebuy_main_menu2=null;
	private ImageView ebuy_main_menu3=null;
	private ImageView ebuy_main_menu4=null;
	private ImageView ebuy_main_menu5=null;
	private ImageView ebuy_main_menu6=null;
	private TextView  ebuy_main_username=null;
	private ImageView ebuy_main_userphoto=null;
	private ImageView ebuy_main_ad=null;
	public int currentAdnum=0;
	private boolean adworkflag=true;
	String adurl="";
	String adsrc="";
	/**
	 * Static, so a tag set through setCurrentViewByTag before this activity exists is still read
	 * by setupIntent.
	 */
	public static String MAINTAB_TAB_TAG="";
     /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebuy_sun_main);
       
        ShowProgress.ShowProgressOff();
        
        //初始化获取登录用户基本信息
       SharedPreferences mySharedPreference =getSharedPreferences("fenvabex",Context.MODE_APPEND);
       // Saved values fill a global only when it is still unset (zero id or empty string), so
       // values already held in memory win over preferences.
       if(Globals.USERID==0 && mySharedPreference.getInt("userId", 0)!=0){
    	    	Globals.USERID=mySharedPreference.getInt("userId", 0);
       }
        if("".equals(Globals.USERNAME) && !"".equals(mySharedPreference.getString("userName", ""))){
    	    Globals.USERNAME=mySharedPreference.getString("userName", "");
        }
        if("".equals(Globals.USERNICK) && !"".equals(mySharedPreference.getString("nickName", ""))){
    	    Globals.USERNICK=mySharedPreference.getString("nickName", "");
        }
       
       ebuy_main_ad=(ImageView)findViewById(R.id.ebuy_main_ad);
       ebuy_main_ad.setOnClickListener(new adClickListener());
       
       ebuy_sun_main_logininfo=(LinearLayout)findViewById(R.id.ebuy_sun_main_logininfo);
       ebuy_sun_main_menuinfo1=(LinearLayout)findViewById(R.id.ebuy_sun_main_menuinfo1);
       ebuy_sun_main_menuinfo2=(LinearLayout)findViewById(R.id.ebuy_sun_main_menuinfo2);
       ebuy_sun_main_shopinfolyt=(LinearLayout) findViewById(R.id.ebuy_sun_main_shopinfolyt);
       
       ebuy_main_menu1=(ImageView) findViewById(R.id.ebuy_main_menu1);
       ebuy_main_menu2=(ImageView) findViewById(R.id.ebuy_main_menu2);
       ebuy_main_menu3=(ImageView) findViewById(R.id.ebuy_main_menu3);
       ebuy_main_menu4=(ImageView) findViewById(R.id.ebuy_main_menu4);
       ebuy_main_menu5=(ImageView) findViewById(R.id.ebuy_main_menu5);
       ebuy_main_menu6=(ImageView) findViewById(R.id.ebuy_main_menu6);
       
       ebuy_main_menu1.setOnClickListener(this);
       ebuy_main_menu2.setOnClickListener(this);
       ebuy_main_menu3.setOnClickListener(this);
       ebuy_main_menu4.setOnClickListener(this);
       ebuy_main_menu5.setOnClickListener(this);
       ebuy_main_menu6.setOnClickListener(this);
       
       asyncUrl=new AsyncUrlImageLoader();
       dialog=new ProgressDialog(this);
       
        ebuy_main_searchbtn=(Button)findViewById(R.id.ebuy_main_searchbtn);
        ebuy_main_searchbtn.setOnClickListener(this);
        
        ebuy_main_username=(TextView)findViewById(R.id.ebuy_main_username);
        // The nickname is shown with a trailing comma only when one is known; otherwise the
        // layout's own text stays.
        if(!"".equals(Globals.USERNICK)){
        	ebuy_main_username.setText(Globals.USERNICK + ",");
        }
        
        ebuy_main_userphoto=(ImageView)findViewById(R.id.ebuy_main_userphoto);
        //用户头像地址
    	String url="http://avatar.example/apps/avatar.cgi?id="+addZero(String.valueOf(Globals.USERID));
    	// bitmap is a static field shared by all instances; while it is null the avatar is fetched
    	// on a PicTask, otherwise it is shown at once.
    	if(bitmap == null){
    		new PicTask().execute(ebuy_main_userphoto,url);
    	}else{
    		ebuy_main_userphoto.setImageBitmap(bitmap);
    	}
         
        ebuy_main_searchtext=(EditText)findViewById(R.id.ebuy_main_searchtext);
        
        ebuy_main_content=(LinearLayout) findViewById(R.id.ebuy_main_content);
        ebuy_main_btn1=(RadioButton)findViewById(R.id.ebuy_main_btn1);
        ebuy_main_btn2=(RadioButton)findViewById(R.id.ebuy_main_btn2);
        ebuy_main_btn1.setOnClickListener(this);
        ebuy_main_btn2.setOnClickListener(this);
        // Checking the first radio button matches the product view that addOneView embeds below.
        ebuy_main_btn1.setChecked(true);
        
        // The area is hidden while it is cleared and the loading text is added, then shown again,
        // so the placeholder appears in one step until addOneView replaces it.
        ebuy_main_content.setVisibility(View.INVISIBLE);
        ebuy_main_content.removeAllViews();
        TextView ivtx = new TextView(this);
        ivtx.setText("加载中....");
        ivtx.setTextSize(18f);
        ivtx.setPadding(0, 120, 0, 120);
        ebuy_main_content.addView(ivtx);
        ebuy_main_content.setVisibility(View.VISIBLE);
          
        addOneView();
    }
    /**
     * Full width, content height; used for every child window embedded in ebuy_main_content.
     */
    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		/**
		 * Windows returned by the local activity manager for the product and store child
		 * activities.
		 */
		Window windowTask = null;
		Window windowTask2 = null;
	/**
	 * Starts EbuyMainProductActivity under a fixed id and puts its decor view in place of whatever
	 * the content area held. Any exception is only printed, which leaves the area as it was, such
	 * as the loading text.
	 */
	public void addOneView() {
		try {
			Intent intent = new Intent(this, EbuyMainProductActivity.class);
			windowTask = getLocalActivityManager().startActivity("EbuyMainProductActivity", intent);
			ebuy_main_content.removeAllViews();
			ebuy_main_content.addView(windowTask.getDecorView(), mLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}				
	
	/**
	 * Set after the store view has been embedded once, so later switches skip the loading
	 * placeholder.
	 */
	boolean twoviewisshow=false;
	/**
	 * Called from the second radio button. On the first call it shows the loading text, then
	 * starts EbuyMainStoreActivity under a fixed id and swaps its decor view into the content
	 * area.
	 */
	public void addTowView() {
		if(!twoviewisshow){
			 ebuy_main_content.setVisibility(View.INVISIBLE);
		        ebuy_main_content.removeAllViews();
		        TextView ivtx = new TextView(this);
		        ivtx.setPadding(0, 120, 0, 120);
		        ivtx.setText("加载中....");
		        ivtx.setTextSize(18f);
		        ebuy_main_content.addView(ivtx);
		        ebuy_main_content.setVisibility(View.VISIBLE);
	    }
		Intent intent2 = new Intent(this, EbuyMainStoreActivity.class);
		windowTask2 = getLocalActivityManager().startActivity("EbuyMainStoreActivity",intent2);
	      ebuy_main_content.setVisibility(View.VISIBLE);
	      ebuy_main_content.removeAllViews();
	      ebuy_main_content.addView(windowTask2.getDecorView(), mLayoutParams);
	      twoviewisshow=true;
	}		
	
    // 左侧补零到10位
    private String  addZero(String userid){
    	String returnid="";
    	if(userid==null){
    		return returnid;
    	}
    	int lens=userid.length();
    	if(lens<10){
    		for(int i=0;i<10-lens;i++){
    			userid="0"+userid;
    		}
    		returnid=userid;
    	}else{
    		returnid=userid;
    	}
    	return returnid;
    }
    
    /**
     * Sets the drawable right away only when the loader returns one; a null return leaves the view
     * untouched here.
     */
    public void getHttpBitmap(ImageView imageview,String picurl) {
		Drawable cachedImage =  asyncUrl.loadDrawable(picurl,imageview);        
	    if (cachedImage != null) {
	        imageview.setImageDrawable(cachedImage);
	    } 
	}
    
	/**
	 * Stores the tag in the static field that setupIntent uses to pick the starting tab.
	 */
	public static void setCurrentViewByTag(String currentViewTag) {
		MAINTAB_TAB_TAG=currentViewTag;
	}
    /**
     * 准备Tab切换的意图，它们将显示在不同的Tab中。 
     */
private void prepareIntent() 
{
// These intents become the tab contents in setupIntent, so this must run first.
productIntent = new Intent(this, EbuyMainProductActivity.class);

storeIntent = new Intent(this, EbuyMainStoreActivity.class);
}   

@Override
public void onClick(View v) {
	       // Each menu image opens its own screen; the two radio buttons swap the embedded view
	       // instead of starting a screen.
	       switch (v.getId()) {

			case R.id.ebuy_main_searchbtn :
				//查找数据
				String searchtext=ebuy_main_searchtext.getText().toString();
				// Blank or whitespace-only input stops here with a toast; otherwise the untrimmed
				// text is passed as the "searchName" extra.
				if(searchtext==null || searchtext.equals("") || searchtext.trim().length()==0){
					Toast.makeText(EbuyMainActivity.this,String.valueOf("请输入搜索内容"),Toast.LENGTH_LONG).show();
					return;
				}
				Intent searchintent=new Intent(EbuyMainActivity.this, EbuyShopCommodityListActivity.class);
				searchintent.putExtra("searchName", searchtext);
				startActivity(searchintent);
				break;
			case R.id.ebuy_main_menu1:
				//账户信息
				Intent intent1=new Intent(EbuyMainActivity.this, EbuyMessageIndexActivity.class);
				startActivity(intent1);
				break;
			case R.id.ebuy_main_menu2:
				//我的订单
				Intent intent2=new Intent(EbuyMainActivity.this, EbuyOrderListActivity.class);
				startActivity(intent2);
				break;
			case R.id.ebuy_main_menu3:
				//我的购物车
				Intent intent3=new Intent(EbuyMainActivity.this, EbuyAddShopingCarActivity.class);
				startActivity(intent3);
				break;
			case R.id.ebuy_main_menu4:
				//我的收藏夹
				Intent intent4=new Intent(EbuyMainActivity.this, EbuyMyCollectListActivity.class);
				startActivity(intent4);
				break;
			case R.id.ebuy_main_menu5:
				//我的评价
				Intent intent5=new Intent(EbuyMainActivity.this, EbuyMyCommentListActivity.class);
				startActivity(intent5);
				break;
			case R.id.ebuy_main_menu6:
				//商品分类
				Intent intent6=new Intent(EbuyMainActivity.this, EbuyTypeListActivity.class);
				startActivity(intent6);
				break;
			case R.id.ebuy_main_btn1:
				addOneView();
				break;
			case R.id.ebuy_main_btn2:
				addTowView();
				break;
				default:
					break;
			}
}
   	       
private static final int COMPLETED = 0;

private Handler handler;
private Handler handler1;

public List<ExpressNewsListBean> expnewList;
public List<Recommend> recommendList;
public SysAdListBean  sysAdListBeanList;
public EbuyAction ebuyAction=new EbuyAction(this);
static Bitmap bitmap;
/**
 * run repeats the blank-search check from onClick, showing the same toast, and then always sends
 * message 0 to handler whatever the text was.
 */
class uploadDateThread implements Runnable {
	
	public uploadDateThread() {
		
	}
	
	@Override
	public void run() {
		String searchtext=ebuy_main_searchtext.getText().toString();
		if(searchtext==null || searchtext.equals("") || searchtext.trim().length()==0){
			Toast.makeText(EbuyMainActivity.this,String.valueOf("请输入搜索内容"),Toast.LENGTH_LONG).show();
		}
		handler.sendEmptyMessage(0);
	}
}
   
public void closeDialog(){
	// Cancels only a dialog that is showing, so calling this when nothing is shown does nothing.
	if(dialog.isShowing()){
		dialog.cancel();
	}

}
   
       
    /**
     * 设置Tab信息
     */
    private void setupIntent() 
    {
        // Uses mTabHost, which must be set before this runs. The two tabs are registered under the
        // literal strings "TAB_TAG_PRO" and "TAB_TAG_STO" with productIntent and storeIntent as
        // content.
        TabHost localTabHost = this.mTabHost;
       
            
        localTabHost.setup();
       
        TabHost.TabSpec spec;
        spec = localTabHost.newTabSpec("TAB_TAG_PRO");
		spec.setContent(productIntent);
		spec.setIndicator("疯狂抢购");
		localTabHost.addTab(spec);
		
        spec = localTabHost.newTabSpec("TAB_TAG_STO");
		spec.setContent(storeIntent);
		spec.setIndicator("金牌店铺");
		localTabHost.addTab(spec);
		localTabHost.setBackgroundResource(R.drawable.main_back);
		
		// When MAINTAB_TAB_TAG is not null, the tab with that tag is selected.
		if(MAINTAB_TAB_TAG!=null && MAINTAB_TAB_TAG.trim().length()>=0){
			localTabHost.setCurrentTabByTag(MAINTAB_TAB_TAG);
		}
    }
    
    /**
     * TabSpec信息
     * @param tag
     * @param resLabel
     * @param resIcon
     * @param content
     * @return
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel,int resIcon, final Intent content) 
    
    {
    	 
   		// Builds a spec whose indicator has an empty label and the given icon; resLabel is not
   		// read.
   		return this.mTabHost.newTabSpec(tag)
   		.setIndicator("", getResources()
   		.getDrawable(resIcon)).setContent(content);
   	}
    

/***
   	 * 设置Tab切换
   	 */
   	public void onCheckedChanged(RadioGroup group, int checkedId) {
   		
   		// Radio ids other than these two fall through and leave the current tab.
   		switch (checkedId) {
   		//切换到商品Tab
   		case R.id.radio_button0:
   			mTabHost.setCurrentTabByTag(TAB_TAG_PRO);
   			break;
   		//切换到店铺Tab
   		case R.id.radio_button1:
   			mTabHost.setCurrentTabByTag(TAB_TAG_STO);
   			break;
   	
   		}
   	}
   	
     class adClickListener implements View.OnClickListener{
  		String url="";
  		public adClickListener(){}  	
  		public adClickListener(String url){
  			this.url=url;
  		}
      	@Override
  		public void onClick(View v) {
  			Uri uri = Uri.parse("http://"+Globals.FENG_WEBSITE);
        		Intent it = new Intent(Intent.ACTION_VIEW, uri); 
        		startActivity(it);
  		}
  }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回首页时触发事件
		boolean isreturn=false;
		// Only the back key is handled here; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		
			try{
		     // The intent is created for MainActivity and then retargeted by setClass, so
		     // TabActivityManager is what starts, with view 0 and MainActivity set beforehand.
		     // This activity then finishes, and true marks the key as consumed.
		     Intent intent =new Intent(EbuyMainActivity.this,MainActivity.class);
		      TabActivityManager.setCurrentView(0);//menu_home
		      TabActivityManager.setCurrentActivity(MainActivity.class);
		      
		     intent.setClass(EbuyMainActivity.this, TabActivityManager.class);
		     startActivity(intent);
		    
		     finish();
		     return true;
			}catch(Exception ex){
					ex.toString();
					ShowMessage.ShowToast(EbuyMainActivity.this, "operater is failed!");
					// If starting the screen throws, a toast is shown and the key falls back to
					// the default back handling.
					isreturn=super.onKeyDown(keyCode, event);
			}
			
		}else{
			isreturn=super.onKeyDown(keyCode, event);
		}
		return isreturn;
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		Log.d("Ebuy","...........销毁..EbuyMainActivity");
	}
	/**
	 * Expects params[0] to be the target ImageView and params[1] the URL string; a null for either
	 * yields no bitmap.
	 */
	class PicTask extends AsyncTask<Object,Void,Bitmap>{
		
		private ImageView gView;
		
		@Override
	    protected Bitmap doInBackground(Object... params) {
	        Bitmap in=null;
	        gView=(ImageView) params[0];
	        String url=(String) params[1];
	        URL u=null;
	        try {
	        	if(gView==null || url==null){
	        		in=null;
	        	}else{
	        		u=new URL(url);
					InputStream is=u.openStream();
					// The stream is closed in finally even when decoding fails; any exception is
					// printed and the task yields null.
					try{
						in = BitmapFactory.decodeStream(is);
					}finally{
						is.close();
					}
	        	}
				if(in==null){
					return null;
				}
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return in;
	    }
		
		@Override
	    protected void onPostExecute(Bitmap bm) {
	        // A null result leaves the view's current image in place.
	        if(bm!=null){
	        	gView.setImageBitmap(bm);
	        }
	    }

	}
	
}
