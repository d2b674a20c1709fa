/*
 * Displays one decoded phone-number result. onCreate reads a Phone, an image path and a
 * forwardPage code from the launching Intent, builds the single text row in mListStr and binds it
 * through the inner adapter. Tapping the row opens a popup of phone and SMS actions that carries
 * the row text. The scan button opens CaptureActivity and finishes this screen, and the share
 * button passes the image path to DecodeShareActivity. The back key uses forwardPage to choose
 * which tab TabActivityManager shows next.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.Phone;
import com.melrifen.activity.LoginActivity;
import com.melrifen.activity.MyCodeListActivity;

public class PhoneActivity extends ListActivity{
	
	private ActivityUtil aUtil;
	/*
	 * 扫描
	 */
	private ImageButton scanBtn;
	/*
	 * 标题
	 */
	private TextView businesstypename;
	/*
	 * 标题缩略图
	 */
	private ImageView businesstypeimg;
	private QuickAction mQuickAction;
	private ImageButton shareBtn;
	/**
	 * Holds exactly one row; the adapter's count and the click handler's position index both read
	 * this array, so any extra row needs its own entry here.
	 */
	private String[] mListStr = new String[1];
	
	private OnActionItemClickListenerImpl onActionItemClickListenerImpl;
	
	private ListView mListView = null;
	
	private String filePath;
	
	private Intent intent;
	
	/**
	 * Read from the "forwardPage" extra, defaulting to 0: 0 returns to the main tab, 1 to the
	 * history tab, and 2 to the code list or the login screen; any other value only restarts
	 * TabActivityManager without setting a tab.
	 */
	public int forwardPage=0;
	
	/*
	 * 手机接收对象
	 */
	private Phone phone;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            
            setContentView(R.layout.businesscard);
            scanBtn = (ImageButton) findViewById(R.id.bussiness_top_scan);
            shareBtn = (ImageButton) findViewById(R.id.bussiness_top_share);
            businesstypename = (TextView) findViewById(R.id.businesstypename);
            businesstypeimg = (ImageView) findViewById(R.id.businesstypeimg);
            businesstypename.setText("电话号码");
            mListView = getListView();
            
            intent = this.getIntent();
            
            // A Phone extra is required, because the row text below calls phone.getTelephone()
            // without a null check.
            phone = (Phone) intent.getSerializableExtra("phone");
            
            filePath = intent.getStringExtra("filePath");
            
            forwardPage = intent.getIntExtra("forwardPage", 0);
                
            // createFromPath gives null when the file is missing or can't be decoded, and the
            // layout's own image then stays.
            Drawable imgDrawable = BitmapDrawable.createFromPath(filePath);
            if(imgDrawable !=null){
            	businesstypeimg.setImageDrawable(imgDrawable);
            }
            
        	mListView.setCacheColorHint(Color.parseColor("#00000000"));
	        
	        // Example: telephone "123" gives "电话号码:123", while a null or empty number gives
	        // "电话号码:", which ends with ":", so that row hides its arrow and ignores taps.
	        mListStr[0]="电话号码:"+(phone.getTelephone() != null && phone.getTelephone().length() > 0?phone.getTelephone():"");
                        
            mListView.setAdapter(new adapter());
            
            aUtil = new ActivityUtil(this);
            
            aUtil.initMap();
            
            mQuickAction  = new QuickAction(this);    
            
            onActionItemClickListenerImpl = new OnActionItemClickListenerImpl(this);    
                    
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					PhoneActivity.this.setTitle("点击第" + position + "个项目");
					
					// Rows ending in ":" carry no value, so no popup opens for them.
					if (!mListStr[position].endsWith(":")) {
						
						// Row 0 builds a fresh popup on every tap with the phone and sms items and
						// type "smsTo", replacing mQuickAction; any other position would reuse the
						// popup made in onCreate.
						if(position==0){
							//电话号码，重新组装
							QuickAction mQuickActiontemp=new QuickAction(PhoneActivity.this);
							mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("phone"));
							mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("sms"));
							mQuickActiontemp.setOnclickItemType("smsTo");
							
							mQuickAction=mQuickActiontemp;
						}
						
						// The full row text, label included, is handed to the popup as the content
						// its actions work on.
						mQuickAction.setOnclickItemContent(mListStr[position]);
						mQuickAction.setOnActionItemClickListener(onActionItemClickListenerImpl);    
						mQuickAction.show(view);
					}

				}
			});
            
            scanBtn.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		Intent inte = new Intent();
	            	inte.setClass(PhoneActivity.this, CaptureActivity.class);
	            	startActivity(inte);
	            	// Finishing here keeps this result screen from staying on the back stack
	            	// behind the scanner.
	            	finish();
            	}
            });
            
            shareBtn.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    					Intent intent = new Intent();
        				intent.putExtra("filePath", filePath);
        				intent.setClass(PhoneActivity.this, DecodeShareActivity.class);
        				startActivity(intent);
    			}
            });
    	
    }
    
    /**
     * getItem and getItemId return placeholders, so the list depends only on getCount and getView,
     * and the click listener reads mListStr directly.
     */
    class adapter extends BaseAdapter {
        
        LayoutInflater inflater = LayoutInflater.from(PhoneActivity.this);
                
        @Override
        public int getCount() {
                return mListStr.length;
        }

        @Override
        public Object getItem(int position) {
                return null;
        }

        @Override
        public long getItemId(int position) {
                return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View view = inflater.inflate(R.layout.businessitem, null);
                ImageView moreImageView = (ImageView) view.findViewById(R.id.more_layout);
                // Uses the same ":" suffix test as the click handler, so a row without a value
                // shows no arrow and opens no popup.
                if (mListStr[position].endsWith(":")) {
                        moreImageView.setVisibility(View.GONE);
                }
                
                TextView textView = (TextView) view.findViewById(R.id.text1);
                textView.setText(mListStr[position]);                        
                return view;
        }
        
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(forwardPage==0){
				TabActivityManager.setCurrentView(0);
    			TabActivityManager.setCurrentActivity(MainActivity.class);
			}else if(forwardPage==1){
				TabActivityManager.setCurrentView(3);
    			TabActivityManager.setCurrentActivity(HistoryActivity.class);
			}else if(forwardPage==2){//进行用户登录判断
				// The saved "userId" is read only when Globals.USERID is 0; a stored value of 0
				// also counts as logged out.
				SharedPreferences mySharedPreference=this.getSharedPreferences("fenvabex", MODE_APPEND);  
				int myId=0;
				if(Globals.USERID!=0){
					myId=Globals.USERID;
				}else{
					myId=mySharedPreference.getInt("userId", 0);
				}
				Intent intent=new Intent();
				TabActivityManager.setCurrentView(2);
				// A nonzero id opens the user's code list in tab 2, otherwise the login screen.
				if(myId!=0){
					TabActivityManager.setCurrentActivity(MyCodeListActivity.class);
				}else{
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}
				intent.setClass(PhoneActivity.this, TabActivityManager.class);
				PhoneActivity.this.startActivity(intent);
				this.finish();
				// Returning here skips the shared restart below, which this branch has already
				// done.
				return true;
			}
			Intent intent=new Intent();
			intent.setClass(PhoneActivity.this, TabActivityManager.class);
			this.startActivity(intent);
			this.finish();
		}
		// Returns true for every back press, including repeats, so the system never handles back
		// itself; other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
