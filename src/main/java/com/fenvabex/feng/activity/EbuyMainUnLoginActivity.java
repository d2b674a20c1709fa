/*
 * Serves as the home screen for a user who is not logged in, with a Gallery of recommended
 * products, a news list, a search box, an ad image and a shop-list shortcut. onCreate calls
 * setupViews, which fills the Gallery from getRecommendList(1) and starts ClassAsynTask to fetch
 * express news in the background. onPostExecute posts a message to mHandler, which on the main
 * thread either fills lettersListview and resizes it to show every row, or shows a toast. Gallery
 * selection writes the product title and price and stores pushProCurrent. Clicks on the selected
 * item, or on views wired by setOnclick, open EbuyCommodityDetailActivity with a commodityId
 * extra.
 */
package com.fenvabex.feng.activity;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.fenvabex.feng.activity.util.ShowProgress;
import com.fenvabex.feng.adapter.ebuy.AudioAdapter;
import com.fenvabex.feng.adapter.ebuy.EbuyMainPushProductAdapter;
import com.fenvabex.feng.adapter.ebuy.EbuyPushLetterAdapter;

import java.util.List;

public class EbuyMainUnLoginActivity extends ActivityGroup implements android.view.View.OnClickListener,View.OnTouchListener,
		GestureDetector.OnGestureListener, AdapterView.OnItemSelectedListener  {

	private final static int COMPLETED = 0;
	// 定义常量
	private static final String TAB_TAG_PRO = "tab_tag_product";
	private static final String TAB_TAG_STO = "tab_tag_store";
	// 定义Intent和TabHost
	private Intent productIntent;
	private Intent storeIntent;
	// 定义TabHost变量
	private TabHost mTabHost;

	private ProgressDialog dialog;
	private Gallery pushproGallery;

	public List<ExpressNewsListBean> expnewList;
	private EbuyPushLetterAdapter ebuyPushLetterAdapter;
	public List<Recommend> recommendList;
	public SysAdListBean sysAdListBeanList;

	private EbuyMainPushProductAdapter ebuypushproAdapter;
	private AudioAdapter audioAdapter;
	private Handler handler;
	private Handler handler1;
	private Handler handler2;
	private Handler handler3;

	public static String MAINTAB_TAB_TAG = "";

	/**
	 * FAILD_GET_PERSONS_LIST (-1) and COMPLETED (0) are the what values mHandler acts on.
	 * SUCCESS_GET_PERSONS_LIST shares the value 0 with COMPLETED.
	 */
	private final int SUCCESS_GET_PERSONS_LIST = 0;
	private final int FAILD_GET_PERSONS_LIST = -1;

	private ListView lettersListview = null;
	private AsyncUrlImageLoader asyncUrl = null;
	private LinearLayout ebuy_sun_main_putproinfo = null; 
	private LinearLayout ebuy_sun_main_newslyt = null; 

	private ImageView ebuy_main_putleft = null;
	private ImageView ebuy_main_putright = null;
	private TextView ebuy_main_putproinfo = null;
	private TextView ebuy_main_putproinfopay = null;
	public int pushProCurrent = 0;
	//当前页
	public int cpage = 0;

	private Button ebuy_main_searchbtn=null;
	private EditText ebuy_main_searchtext=null;

	private ImageView ebuy_main_fkdianpu=null;

	public EbuyAction ebuyAction = new EbuyAction(this);
	private ImageView ebuy_main_ad = null;
	public int currentAdnum= 0;
	private boolean adworkflag = true;
	String adurl="";
	String adsrc="";

	GestureDetector  mGestureDetector;  
	private int  verticalMinDistance = 20;  //可触发手势的最小距离
	private int  minVelocity         = 0;  //最小可触发手势速率

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_sun_main_unlogin);
		ShowProgress.ShowProgressOff();
		getWindow().setBackgroundDrawableResource(R.drawable.bodybg); 
		ebuy_main_ad = (ImageView) findViewById(R.id.ebuy_main_ad);
		ebuy_main_ad.setOnClickListener(new adClickListener());

		lettersListview =  (ListView) findViewById(R.id.letters_listview);

		pushproGallery = (Gallery) findViewById(R.id.gallery);
		pushproGallery.setOnItemClickListener(new ClickGallery());
		// setupViews runs before asyncUrl is created and before the text views below are found,
		// but after lettersListview, which the handler's COMPLETED case needs.
		setupViews();

		asyncUrl = new AsyncUrlImageLoader();
		ebuy_sun_main_putproinfo = (LinearLayout) findViewById(R.id.ebuy_sun_main_putproinfo);
		ebuy_sun_main_newslyt = (LinearLayout) findViewById(R.id.ebuy_sun_main_newslyt);
		// closeDialog cancels this dialog, but only while it is showing.
		dialog = new ProgressDialog(this);

		ebuy_main_searchbtn = (Button) findViewById(R.id.ebuy_main_searchbtn);
		ebuy_main_searchbtn.setOnClickListener(this);
		ebuy_main_searchtext = (EditText) findViewById(R.id.ebuy_main_searchtext);

		ebuy_main_putleft = (ImageView) findViewById(R.id.ebuy_main_putleft);
		ebuy_main_putleft.setOnClickListener(this);		
		ebuy_main_putright = (ImageView) findViewById(R.id.ebuy_main_putright);
		ebuy_main_putright.setOnClickListener(this);		
		ebuy_main_fkdianpu = (ImageView) findViewById(R.id.ebuy_main_fkdianpu);
		ebuy_main_fkdianpu.setOnClickListener(this);	

		ebuy_main_putproinfo = (TextView) findViewById(R.id.ebuy_main_putproinfo);
		ebuy_main_putproinfopay = (TextView) findViewById(R.id.ebuy_main_putproinfopay);
		mGestureDetector = new GestureDetector(this);  

	}

	private void setupViews() {
		// Page 1 is fetched directly on the calling thread, unlike the news list, which
		// ClassAsynTask fetches in the background.
		recommendList = ebuyAction.getRecommendList(1);
		if (recommendList!=null) {
			ebuypushproAdapter = new EbuyMainPushProductAdapter(EbuyMainUnLoginActivity.this,recommendList);
			pushproGallery.setAdapter(ebuypushproAdapter);
			pushproGallery.setOnItemSelectedListener(this);
			// More than three products preselects index 2; for example, 4 items put the third one
			// in the selected slot.
			if (recommendList.size()>3) {
				pushproGallery.setSelection(2);
			}
		}
		// The news fetch starts even when recommendList is null.
		new ClassAsynTask().execute();
	}



	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if (parent == pushproGallery) {
			// The title and price come from the same index in recommendList. Concatenating with ""
			// shows a null value as the text "null".
			ebuy_main_putproinfo.setText(""+recommendList.get(position).getTitle());
			ebuy_main_putproinfopay.setText(""+recommendList.get(position).getPrice());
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
		// This runs when the Gallery reports no selection. It opens the detail page for
		// pushProCurrent, the last position onItemSelected stored, or 0 if none was stored.
		Intent expIntent = new Intent(EbuyMainUnLoginActivity.this,EbuyCommodityDetailActivity.class);
		expIntent.putExtra("commodityId", recommendList.get(pushProCurrent).getId());
		startActivity(expIntent);

	}
	 

	/**
	 * Each call replaces the listeners on the info layout and the title text, so a click opens the
	 * product id from the latest call.
	 */
	public void setOnclick(String pid) {
		ebuy_sun_main_putproinfo.setOnClickListener(new ClickToInfo(pid));
		ebuy_main_putproinfo.setOnClickListener(new ClickToInfo(pid));
	}
	
	/**
	 * Captures a product id at construction, so every click opens that id whatever the Gallery
	 * shows later.
	 */
	class ClickToInfo implements View.OnClickListener {
		String pid="";
		public ClickToInfo(String id) {
			this.pid = id;
		}

		@Override
		public void onClick(View v) {
			Intent expIntent = new Intent(EbuyMainUnLoginActivity.this,EbuyCommodityDetailActivity.class);
			expIntent.putExtra("commodityId", pid);
			EbuyMainUnLoginActivity.this.startActivity(expIntent);
			
		}
		
	}

	public void getHttpBitmap(ImageView imageview,String picurl) {
		Drawable icon = asyncUrl.loadDrawable(picurl,imageview);
		if (icon!=null) {
			imageview.setImageDrawable(icon);
		}
	}

	class ClickGallery implements AdapterView.OnItemClickListener{  
		@Override  
		public  void   onItemClick(AdapterView<?>  arg0,  View  arg1, int  arg2,  long  arg3)   {  
			// Only a tap on the selected item opens its details. A tap on a side item fails this
			// check and does nothing here.
			if (arg2==pushproGallery.getSelectedItemPosition()) {
				if (recommendList!=null&&recommendList.size()>arg2) {
					String pid = recommendList.get(arg2).getId();
					Intent expIntent = new Intent(EbuyMainUnLoginActivity.this,EbuyCommodityDetailActivity.class);
					expIntent.putExtra("commodityId", pid);
					EbuyMainUnLoginActivity.this.startActivity(expIntent);
				}
				}
		}  
	} 
	
	/**
	 * MAINTAB_TAB_TAG is static, so every instance sees the new tag.
	 */
	public static void setCurrentViewByTag(String currentViewTag) {
		MAINTAB_TAB_TAG = currentViewTag;
	}

	// 装载Intent
	private void prepareIntent() {
		productIntent = new Intent(this, EbuyMainProductActivity.class);
		storeIntent = new Intent(this, EbuyMainStoreActivity.class);
	}


	public void onClick(final View v) {

		final int id =v.getId();
		if(id==R.id.ebuy_main_searchbtn){
			String searchtext=ebuy_main_searchtext.getText().toString();
			// The text must contain a non-whitespace character. For example, "  " fails
			// trim().length()!=0 and shows the toast instead.
			if(searchtext!=null&&!searchtext.equals("")&&searchtext.trim().length()!=0){

				Intent searchintent = new Intent(EbuyMainUnLoginActivity.this,EbuyShopCommodityListActivity.class);
				// The search text is sent untrimmed as searchName.
				searchintent.putExtra("searchName", searchtext);
				startActivity(searchintent);
			}
			else{
				Toast.makeText(this,String.valueOf("请输入搜索内容"),Toast.LENGTH_LONG).show();
			}
        }
		else if(id==R.id.ebuy_main_fkdianpu){
			Intent intent = new Intent(EbuyMainUnLoginActivity.this,EbuyShopListActivity.class);
			startActivity(intent);
		}

	}

	class adClickListener implements View.OnClickListener{
		String url="";
		public adClickListener() {
		}
		public adClickListener(final String url) {
			this.url = url;
		}

		public void onClick(final View v) {
			Uri uri = Uri.parse("http://"+Globals.FENG_WEBSITE);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * This handler is created while the activity is constructed on the main thread, so messages
	 * posted from ClassAsynTask are handled there, where views may be touched.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case FAILD_GET_PERSONS_LIST:
				Toast.makeText(EbuyMainUnLoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case COMPLETED:
				// A fetch that succeeds but yields a null or empty list shows a toast and leaves
				// the list view without an adapter.
				if(expnewList==null||expnewList.size()==0){
					Toast.makeText(EbuyMainUnLoginActivity.this, "当前没有蜂子快报", Toast.LENGTH_SHORT).show();
					return;
				}
				else{
					ebuyPushLetterAdapter = new EbuyPushLetterAdapter(EbuyMainUnLoginActivity.this,expnewList);
					lettersListview.setAdapter(ebuyPushLetterAdapter);
					// The resize comes after setAdapter because the helper reads the adapter back
					// from the ListView.
					setListViewHeightBasedOnChildren(lettersListview);    					
				}

				break;
			default:
				break;
			}

		}

	};

	/**
	 * Fetches news off the main thread into the shared expnewList field, then reports through
	 * mHandler. The String result only signals success ("") or failure (null).
	 */
	class ClassAsynTask extends AsyncTask<String, Integer, String> {

		Context position;


		@Override
		protected void onPostExecute(String result) {
			Message msg = new Message();
			// Only the empty string from doInBackground counts as success. A null result, set in
			// the catch, becomes a FAILD_GET_PERSONS_LIST message carrying a fixed toast text.
			if (result != null && "".equals(result)) {
				msg.what = COMPLETED;
				msg.obj = result;
			} else {
				msg.what = FAILD_GET_PERSONS_LIST;
				msg.obj = "加载蜂子快报失败";
			}
			mHandler.sendMessage(msg);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				// expnewList is written on the background thread and read by mHandler after
				// onPostExecute posts its message.
				expnewList = ebuyAction.getExpressNewsList(1);
			} catch (Exception e) {
				e.getMessage();
				// Any exception, including one from getExpressNewsList, makes the result null,
				// which onPostExecute maps to failure.
				result = null;
			}
			return result;
		}

	}
	
	/**
	 * Reads the search box, may show a toast, then sends COMPLETED through handler. Because it
	 * touches views, it expects to run on the main thread.
	 */
	class uploadDateThread implements Runnable {
		public void run() {
			String searchtext=ebuy_main_searchtext.getText().toString();
			if(searchtext==null||searchtext.equals("")||searchtext.trim().length()==0){

				Toast.makeText(EbuyMainUnLoginActivity.this,String.valueOf("请输入搜索内容"),Toast.LENGTH_LONG).show();
			}
			handler.sendEmptyMessage(COMPLETED);
		}
	}

	/**
	 * Opens EbuyLetterDetailActivity for the news id given at construction, passed as the msgId
	 * extra.
	 */
	class ClickNewsInfo implements View.OnClickListener {
		String nid="";
		
		public ClickNewsInfo(String id) {
			nid = id;
		}

		@Override
		public void onClick(View v) {
			Intent expIntent = new Intent(EbuyMainUnLoginActivity.this,EbuyLetterDetailActivity.class);
			expIntent.putExtra("msgId", nid);
			startActivity(expIntent);
			
		}
		
	}
	public void closeDialog(){
		if(dialog.isShowing()){
			dialog.cancel();
		}
	}



	private void setupIntent() {


	}

	/**
	 * Builds a tab whose label and icon come from resources and whose content is an Intent.
	 * mTabHost must already be assigned before this is called.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
						.setContent(content);
	}



	/**
	 * Maps the two radio buttons to the product and store tabs by tag; any other id is ignored.
	 * mTabHost must already hold tabs with those tags.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_button0:
			mTabHost.setCurrentTabByTag(TAB_TAG_PRO);
			break;
		case R.id.radio_button1:
			mTabHost.setCurrentTabByTag(TAB_TAG_STO);
			break;
		default:
			break;
		}
	}

    // 按键监听处理，恢复原有界面
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = false;
		// Back is consumed here. The tab manager is told to show index 0 and MainActivity,
		// setClass retargets the intent from MainActivity to TabActivityManager, and this activity
		// finishes. Other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final Intent intent = new Intent(this, MainActivity.class);
			TabActivityManager.setCurrentView(0);
			TabActivityManager.setCurrentActivity(MainActivity.class);
			intent.setClass(this, TabActivityManager.class);
			startActivity(intent);
			finish();
			result = true;

		} else {

			result = super.onKeyDown(keyCode, event);
		}

		return result;

	}

	public void rePrint(final int i) {

	}
	@Override  
	public  boolean  onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
			float velocityY)   {  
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
		// Returns the detector's result, built from these callbacks that all return false, so the
		// view's own touch handling still runs.
		return  mGestureDetector.onTouchEvent(event);  
	}  

	//当按下时触发  
	@Override  
	public  boolean  onDown(MotionEvent e)   {  
		//e.getX()和e.getY()的坐标和OnTouch时间传进去的MotionEvent是一样的，即整个屏幕的坐标  
		return  false ;  
	}  

	/**
	 * Sizes the ListView to show every row without scrolling. It measures each row view from the
	 * adapter with unspecified specs, sums their heights and adds the dividers between rows.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter

		ebuyPushLetterAdapter = (EbuyPushLetterAdapter) listView.getAdapter();

		// Returns early when no adapter is set. The cast above requires any adapter present to be
		// an EbuyPushLetterAdapter.
		if (ebuyPushLetterAdapter == null) {
			return;
		}

		int totalHeight = 0;

		for (int i = 0, len = ebuyPushLetterAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = ebuyPushLetterAdapter.getView(i, null, listView);

			listItem.measure(0, 0); // 计算子项View 的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}



		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// The height is the rows plus one divider per gap; for example, three rows of 60 with a
		// 2-pixel divider give 180 + 2 × 2 = 184. mHandler calls this only after checking that the
		// list is non-empty.
		params.height = totalHeight+ (listView.getDividerHeight() * (ebuyPushLetterAdapter.getCount() - 1));

		// listView.getDividerHeight()获取子项间分隔符占用的高度

		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);

	}  

}
