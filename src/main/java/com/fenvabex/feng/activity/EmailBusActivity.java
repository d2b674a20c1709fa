/*
 * Shows an email address, subject and body, read from a serialized Email extra, as a three-row
 * list next to the image whose path arrives as filePath. Tapping a row that has content opens a
 * QuickAction offering the email action, prefilled with all three fields. The top buttons go to
 * the scanner or to sharing the image. Back returns to the tab named by the forwardPage extra, and
 * for the my-codes tab it checks whether a user is logged in.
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
import com.fennetia.core.qrcode.bean.Email;
import com.melrifen.activity.LoginActivity;
import com.melrifen.activity.MyCodeListActivity;

public class EmailBusActivity extends ListActivity {

	/**
	 * Values of the forwardPage extra. The Intent default of 0 selects FORWARDPAGE_SCAN.
	 */
	private static final int FORWARDPAGE_SHOWHISTORY = 1;
	private static final int FORWARDPAGE_SHOWMYCODE = 2;
	private static final int FORWARDPAGE_SCAN = 0;
	private ImageButton scanBtn;
	private ImageButton shareBtn;
	/**
	 * Each row text is a label, then ':', then the value, or nothing when the value is null or
	 * empty. A trailing ':' therefore marks an empty row, both in the adapter and in the click
	 * handler.
	 */
	private String[] mListStr = new String[3];
	private ListView mListView = null;
	private ImageView businesstypeimg;
	private TextView businesstypename;
	private ActivityUtil aUtil;
	private QuickAction mQuickAction;
	private String filePath;
	private OnActionItemClickListenerImpl onActionItemClickListenerImpl;
	private Email email;
	private Intent intent;
	// 返回键回到哪个页面
	public int forwardPage = FORWARDPAGE_SCAN;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.businesscard);

		scanBtn = (ImageButton) findViewById(R.id.bussiness_top_scan);
		shareBtn = (ImageButton) findViewById(R.id.bussiness_top_share);
		businesstypename = (TextView) findViewById(R.id.businesstypename);
		businesstypeimg = (ImageView) findViewById(R.id.businesstypeimg);
		businesstypename.setText("电子邮件");
		mListView = (ListView) this.getListView();
		
		intent = getIntent();
		email=(Email)intent.getSerializableExtra("email");
		filePath = intent.getStringExtra("filePath");
		forwardPage = intent.getIntExtra("forwardPage", 0);
		// createFromPath returns null when the file can't be decoded, and in that case the
		// layout's default image stays.
		Drawable imgDrawable = BitmapDrawable.createFromPath(filePath);
		if (imgDrawable != null) {
			businesstypeimg.setImageDrawable(imgDrawable);
		}

		// A transparent cache hint keeps the list from drawing a solid background behind rows
		// while scrolling.
		mListView.setCacheColorHint(Color.parseColor("#00000000"));
		mListStr[0] = "地址:"+(email.getMail()!=null&&email.getMail().length()>0?email.getMail():"");
		mListStr[1] = "标题:"+(email.getTitle()!=null&&email.getTitle().length()>0?email.getTitle():"");
		mListStr[2] = "正文:"+(email.getContent()!=null&&email.getContent().length()>0?email.getContent():"");
		mListView.setAdapter(new adapter());
		aUtil = new ActivityUtil(this);
		aUtil.initMap();
		mQuickAction = new QuickAction(this);
		onActionItemClickListenerImpl = new OnActionItemClickListenerImpl(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// 内容为空的条目不弹出菜单
					if(!mListStr[position].endsWith(":")){
						// With exactly three rows, every position matches, so each tap builds a
						// fresh QuickAction with the email item and replaces the one from
						// onCreate. Example: a null mail gives row 0 the text "地址:", which ends
						// with ':', so tapping that row shows nothing.
						if(position==0||position==1||position==2){
							QuickAction mQuickActiontemp;
							mQuickActiontemp = new QuickAction(EmailBusActivity.this);
							mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("email"));
							mQuickActiontemp.setOnclickItemEmailType("emailBus");
							mQuickActiontemp.setOnclickItemEmailTo(email.getMail()!=null&&email.getMail().length()>0?email.getMail():"");
							mQuickActiontemp.setOnclickItemEmailSubject(email.getTitle()!=null&&email.getTitle().length()>0?email.getTitle():"");
							mQuickActiontemp.setOnclickItemEmailText(email.getContent()!=null&&email.getContent().length()>0?email.getContent():"");
							mQuickAction =mQuickActiontemp;
						}
						// The tapped row's full text, label included, is passed as the item
						// content.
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
				inte.setClass(EmailBusActivity.this, CaptureActivity.class);
				startActivity(inte);
				// Because this screen is finished, Back from the scanner won't return to it.
				EmailBusActivity.this.finish();
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("filePath", filePath);
				intent.setClass(EmailBusActivity.this,
						DecodeShareActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press, with repeat count 0, launches anything. Held-down repeats are
		// still consumed by the return below.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(forwardPage==FORWARDPAGE_SCAN){
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MainActivity.class);
			}else if(forwardPage==FORWARDPAGE_SHOWHISTORY){
				TabActivityManager.setCurrentView(3);
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
			}else if(forwardPage==FORWARDPAGE_SHOWMYCODE){
				// A non-zero Globals.USERID takes precedence; otherwise the stored userId
				// preference decides whether tab 2 shows the user's codes or the login screen.
				SharedPreferences mySharedPreference = getSharedPreferences("fenvabex", MODE_APPEND);
				int userId = 0;
				if(Globals.USERID !=0){
					userId = Globals.USERID;
				}else{
					userId = mySharedPreference.getInt("userId", 0);
				}
				Intent intent = new Intent();
				TabActivityManager.setCurrentView(2);
				if(userId!=0){
					TabActivityManager.setCurrentActivity(MyCodeListActivity.class);
				}else{
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}
				intent.setClass(EmailBusActivity.this, TabActivityManager.class);
				startActivity(intent);
				EmailBusActivity.this.finish();
				return true;
			}
			
			// The scan and history paths share this launch of the tab host, using the tab chosen
			// above, and then close this screen.
			Intent intent = new Intent();
			intent.setClass(EmailBusActivity.this, TabActivityManager.class);
			startActivity(intent);
			EmailBusActivity.this.finish();
		} 
		// Back is always reported as handled; other keys fall through to the default behavior.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	/**
	 * Adapter over mListStr with no item objects behind it; getItem and getItemId return fixed
	 * values.
	 */
	class adapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(EmailBusActivity.this);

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
			ImageView moreImageView = (ImageView) view
					.findViewById(R.id.more_layout);
			// Empty rows hide the more icon, which matches the click handler opening no menu for
			// them.
			if(mListStr[position].endsWith(":")){
				moreImageView.setVisibility(View.GONE);
			}
			TextView mTextView = (TextView) view.findViewById(R.id.text1);
			String str = mListStr[position];
			mTextView.setText(str);
			return view;
		}
	}
}
