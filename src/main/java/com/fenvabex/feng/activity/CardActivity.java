/*
 * Shows a business card, passed in through the launching intent, as a fourteen-row labeled list
 * under the card image, which is read from a file path. onCreate fills mListStr in a fixed field
 * order, and the row click listener and the adapter both rely on that same index-to-field mapping.
 * A row tap builds a new QuickAction popup whose action items depend on the row index, then gives
 * it the row text and the shared click listener. Back navigation uses the forwardPage extra to
 * pick which tab TabActivityManager reopens. The save button opens the system contact editor
 * prefilled from the card, while insertContact writes the same kind of data straight into the
 * contacts provider.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Intents;
import android.provider.ContactsContract.RawContacts;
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
import android.widget.Toast;

import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.Card;
import com.melrifen.activity.LoginActivity;
import com.melrifen.activity.MyCodeListActivity;

public class CardActivity extends ListActivity {
	private ImageButton scanBtn;
	private ImageButton shareBtn;
	/**
	 * One "label:value" string per card field, in a fixed order: 0 name, 1 title, 2 department, 3
	 * company, 4 mobile, 5 fax, 6 phone, 7 email, 8 website, 9 address, 10 zip, 11 QQ, 12 MSN, 13
	 * weibo. A missing field leaves the entry ending in ":".
	 */
	private String[] mListStr = new String[14];

	private TextView businesstypename;
	private ImageView businesstypeimg;
	private Card card;
	
	private Intent intent;
	private String filePath;
	
	private ListView mListView = null;
	
	public ProgressDialog myDialog = null;// 进度条
	/**
	 * Read from the "forwardPage" extra, defaulting to 0. onKeyDown maps 0, 1 and 2 to a tab; any
	 * other value reopens TabActivityManager without choosing a view or activity.
	 */
	public int forwardPage = 0;
	/**
	 * android-quickaction-master
	 */
	private ImageView savetoContactIV;
	/**
	 * Replaced on each row tap that passes the filter. Every row from 0 to 13 that is not filtered
	 * out matches one branch, so the instance built in onCreate is never the one shown.
	 */
	private QuickAction mQuickAction;
	private OnActionItemClickListenerImpl onActionItemClickListenerImpl;
	public ImageView moreIV;
	private ActivityUtil aUtil;
	/**
	 * Passed to setOnclickItemType only for the address row, index 9.
	 */
	private final static String TYPE = "address"; 
	
	// 处理函数
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (myDialog != null && myDialog.isShowing()) {
				myDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(CardActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(CardActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.businesscard_new);

		scanBtn = (ImageButton) findViewById(R.id.bussiness_top_scan);
		shareBtn = (ImageButton) findViewById(R.id.bussiness_top_share);

		businesstypename = (TextView) findViewById(R.id.businesstypename);
		businesstypeimg = (ImageView) findViewById(R.id.businesstypeimg_card);
		businesstypename.setText("名片夹");
		savetoContactIV = (ImageView) findViewById(R.id.savetocontact_card);
		
		mListView = getListView();

		intent = getIntent();
		// The launching intent must carry a serializable Card under "card"; the field reads below
		// dereference it with no null check.
		card = (Card) intent.getSerializableExtra("card");
		filePath = intent.getStringExtra("filePath");
		forwardPage = intent.getIntExtra("forwardPage", 0);
		// createFromPath returns null when the path is null or the file cannot be decoded, so the
		// layout's default image is kept.
		Drawable imgDrawable = BitmapDrawable.createFromPath(filePath);
		if (imgDrawable != null) {
			businesstypeimg.setImageDrawable(imgDrawable);
		}

		// 去除listView 的按键触发效果 点击光标消失
		mListView.setCacheColorHint(Color.parseColor("#00000000"));
		// Each row is its label plus the value, or an empty string when the value is null or
		// empty. For example, a card with no fax gives "公司传真:", and that trailing colon is how the
		// click listener and getView spot empty rows.
		mListStr[0] = "姓名:"
				+ ((card.getName() != null && card.getName().length() > 0) ? card
						.getName() : "");
		mListStr[1] = "职位:"
				+ ((card.getTitle() != null && card.getTitle().length() > 0) ? card
						.getTitle() : "");
		mListStr[2] = "部门:"
				+ ((card.getDepartment() != null && card.getDepartment()
						.length() > 0) ? card.getDepartment() : "");
		mListStr[3] = "公司:"
				+ ((card.getCorporation() != null && card.getCorporation()
						.length() > 0) ? card.getCorporation() : "");
		mListStr[4] = "移动电话:"
				+ ((card.getCellphone() != null && card.getCellphone().length() > 0) ? card
						.getCellphone() : "");
		mListStr[5] = "公司传真:"
				+ ((card.getFax() != null && card.getFax().length() > 0) ? card
						.getFax() : "");
		mListStr[6] = "固定电话:"
				+ ((card.getTelephone() != null && card.getTelephone().length() > 0) ? card
						.getTelephone() : "");
		mListStr[7] = "eMail:"
				+ ((card.getEmail() != null && card.getEmail().length() > 0) ? card
						.getEmail() : "");
		mListStr[8] = "公司网址:"
				+ ((card.getUrl() != null && card.getUrl().length() > 0) ? card
						.getUrl() : "");
		mListStr[9] = "公司地址:"
				+ ((card.getAddress() != null && card.getAddress().length() > 0) ? card
						.getAddress() : "");
		mListStr[10] = "邮政编码:"
				+ ((card.getZipCode() != null && card.getZipCode().length() > 0) ? card
						.getZipCode() : "");
		mListStr[11] = "QQ:"
				+ ((card.getQq() != null && card.getQq().length() > 0) ? card
						.getQq() : "");
		mListStr[12] = "MSN:"
				+ ((card.getMsn() != null && card.getMsn().length() > 0) ? card
						.getMsn() : "");
		mListStr[13] = "个人微博:"
				+ ((card.getWeibo() != null && card.getWeibo().length() > 0) ? card
						.getWeibo() : "");
		// The adapter reads mListStr by index at draw time, so the array has to be fully filled
		// before this line.
		mListView.setAdapter(new adapter());
		
		//初始化
		aUtil = new ActivityUtil(this);
		// Runs once here, before any row tap looks up action items by key through
		// getActionItemByKey.
		aUtil.initMap();
		mQuickAction = new QuickAction(this);
		onActionItemClickListenerImpl = new OnActionItemClickListenerImpl(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//空条目以及职位、部门、邮政编码、QQ、MSN不响应点击
				if (mListStr[position].endsWith(":") || 
						position == 1 || position == 2 || position == 10 || position == 11 || position == 12){
					return;
				}
				//先处理下特殊的，就是公司名称，搜索个试试
				if (position == 0 || position == 3){
					//只有搜索功能
					QuickAction mQuickActiontemp = new QuickAction(CardActivity.this);
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("search"));
					mQuickAction = mQuickActiontemp;
				}else if (position == 4){
					//电话和短信功能
					QuickAction mQuickActiontemp = new QuickAction(CardActivity.this);
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("phone"));
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("sms"));//跟email一样有跳转功能
					// Marks this popup as a phone-number popup, so the sms item can open a message
					// to that number.
					mQuickActiontemp.setOnclickItemType("smsTo");
					mQuickAction = mQuickActiontemp;
				}else if (position == 5 || position == 6){
					//只有电话功能
					QuickAction mQuickActiontemp = new QuickAction(CardActivity.this);
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("phone"));
					mQuickAction = mQuickActiontemp;
				}else if (position == 8){
					//网址的打开功能
					QuickAction mQuickActiontemp = new QuickAction(CardActivity.this);
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("net"));
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("collection"));
					mQuickActiontemp.setOnclickItemCollectType("CompanyWebsite");
					// The label "公司网址:" is five characters, so indexOf + 5 is where the value
					// starts. For example, "公司网址:example.com" gives 0 + 5 = 5, which yields
					// "example.com" to save as the collected URL.
					mQuickActiontemp.setOnclickItemCollectUrl(mListStr[position].substring(mListStr[position].indexOf("公司网址:") + 5, mListStr[position].length()));
					mQuickAction = mQuickActiontemp;
				}else if (position == 13){
					//微博跳转
					QuickAction mQuickActiontemp = new QuickAction(CardActivity.this);
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("net"));
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("collection"));
					mQuickActiontemp.setOnclickItemCollectType("Weibo");
					// "个人微博:" is also five characters, so the same +5 offset strips the label and
					// leaves only the weibo address.
					mQuickActiontemp.setOnclickItemCollectUrl(mListStr[position].substring(mListStr[position].indexOf("个人微博:") + 5, mListStr[position].length()));
					mQuickAction = mQuickActiontemp;
				}else if (position == 9){
					//公司地址，地图打点
					QuickAction mQuickActiontemp = new QuickAction(CardActivity.this);
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("location"));
					mQuickActiontemp.setOnclickItemType(TYPE);//地址类型
					mQuickAction = mQuickActiontemp;
				}else if (position == 7){
					QuickAction mQuickActiontemp = new QuickAction(CardActivity.this);
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("email"));
					mQuickActiontemp.setOnclickItemEmailType("emailTo");//email类型
					mQuickAction = mQuickActiontemp;
				}
				// Every popup gets the full row text with its label still attached; only the
				// website and weibo rows also get a separately stripped URL.
				mQuickAction.setOnclickItemContent(mListStr[position]);
				mQuickAction.setOnActionItemClickListener(onActionItemClickListenerImpl);
				//显示
				mQuickAction.show(view);
			};
		});
		
		scanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inte = new Intent();
				inte.setClass(CardActivity.this, CaptureActivity.class);
				startActivity(inte);
				// Finishes this screen, so pressing back in the scanner does not return to this
				// card.
				CardActivity.this.finish();
					
			}
		});
		
		/** 分享 **/
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				/** 跳转到分享画面 **/
				Intent intent = new Intent();
				// Only the image path is forwarded; the share screen gets no Card object.
				intent.putExtra("filePath", filePath);
				intent.setClass(CardActivity.this, DecodeShareActivity.class);
				startActivity(intent);
			}
		});
		
		savetoContactIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoAddContact(card);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only the first back press is handled here (repeat count 0); repeats from a held key
			// fall through to super.
			finish();
			if (forwardPage == 0) {
				TabActivityManager
						.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MainActivity.class);
			} else if (forwardPage == 1) {
				TabActivityManager
						.setCurrentView(3);
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
			} else if (forwardPage == 2) {
				// 在跳转一下
				SharedPreferences mySharedPreference = getSharedPreferences(
						"fenvabex", MODE_APPEND);

				int userId = 0;
				// 2.如果程序是被重新启动，Globals.USERID=0,应去MySharedPreference里去取
				if (Globals.USERID != 0) {
					userId = Globals.USERID;
				} else {
					userId = mySharedPreference.getInt("userId", 0);
				}

				Intent intent = new Intent();
				TabActivityManager
						.setCurrentView(2);

				if (userId != 0) {
					TabActivityManager.setCurrentActivity(MyCodeListActivity.class);
				} else {
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}

				intent.setClass(this, TabActivityManager.class);
				startActivity(intent);
			}

			// For forwardPage 2 the tab host was already started inside its branch, and this check
			// keeps it from being started a second time.
			if (forwardPage != 2) {
				Intent intent = new Intent();
				intent.setClass(this, TabActivityManager.class);
				startActivity(intent);
			}
			// Returning true consumes the back key, so the default back handling does not run
			// after the navigation above.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 此方法调取系统的通讯录插入联系人
	 */
	public void gotoAddContact(Card card){
		// Intent.setType replaces any earlier type, so only the last of these three calls has an
		// effect.
		Intent it = new Intent(Intents.Insert.ACTION);    
        it.setType("vnd.android.cursor.dir/person");
        it.setType("vnd.android.cursor.dir/contact");
        it.setType("vnd.android.cursor.dir/raw_contact");
      
        // Missing fields are sent as empty strings. The editor gets mobile, work phone, work fax,
        // work email, company, work address and job title, and the weibo value goes into notes.
        // Department, website, zip code, QQ and MSN are not passed.
        it.putExtra(Intents.Insert.NAME, (card.getName() != null && card.getName().length() > 0) ? card.getName() : "");
        it.putExtra(Intents.Insert.PHONE, (card.getCellphone() != null && card.getCellphone().length() > 0) ? card.getCellphone() : "");
        it.putExtra(Intents.Insert.PHONE_TYPE, Phone.TYPE_MOBILE);
        it.putExtra(Intents.Insert.SECONDARY_PHONE, (card.getTelephone() != null && card.getTelephone().length() > 0) ? card.getTelephone() : "");
        it.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE, Phone.TYPE_WORK);
        it.putExtra(Intents.Insert.TERTIARY_PHONE, (card.getFax() != null && card.getFax().length() > 0) ? card.getFax() : "");
        it.putExtra(Intents.Insert.TERTIARY_PHONE_TYPE, Phone.TYPE_FAX_WORK);
        it.putExtra(Intents.Insert.EMAIL, (card.getEmail() != null && card.getEmail().length() > 0) ? card.getEmail() : "");
        it.putExtra(Intents.Insert.EMAIL_TYPE, Email.TYPE_WORK);
        it.putExtra(Intents.Insert.COMPANY, (card.getCorporation() != null && card.getCorporation().length() > 0) ? card.getCorporation() : "");          
        it.putExtra(Intents.Insert.POSTAL, (card.getAddress() != null && card.getAddress().length() > 0) ? card.getAddress() : "");
        it.putExtra(Intents.Insert.POSTAL_TYPE, StructuredPostal.TYPE_WORK);
        it.putExtra(Intents.Insert.JOB_TITLE,  (card.getTitle() != null && card.getTitle().length() > 0) ? card.getTitle() : "");
        it.putExtra(Intents.Insert.NOTES, (card.getWeibo() != null && card.getWeibo().length() > 0) ? card.getWeibo() : "");          
        
        // Starts the contact editor with request code 1024.
        startActivityForResult(it, 1024); 
	}
	
	/**
	 * 插入联系人到手机通讯录
	 * @param card
	 * @return
	 */
	public Boolean insertContact(Card card) {
	// First inserts an empty raw contact, then adds one Data row for each field, linked by the raw
	// contact id. Any exception returns false, but rows inserted before the failure are not
	// removed, because no transaction or batch is used.
	try {
		// 1.在raw_contacts表中插入空记录,返回id
		ContentValues values = new ContentValues(); 
		Uri rawContactUri = this.getContentResolver().insert(RawContacts.CONTENT_URI, values);
		// parseId takes the numeric id from the end of the returned URI; every Data row below is
		// tied to the contact through this id.
		long rawContactId = ContentUris.parseId(rawContactUri);
		// Clearing before each row stops columns from the previous MIME type from leaking into the
		// next insert.
		values.clear();
		// 2.在data表中添加联系人姓名
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
				(card.getName() != null && card.getName().length() > 0) ? card.getName() : "");
		this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

		// 3.在data表中添加电话(手机)
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
				(card.getCellphone() != null && card.getCellphone().length() > 0) ? card.getCellphone() : "");
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

		// 4.在data表中添加电话(公司)
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
				(card.getTelephone() != null && card.getTelephone().length() > 0) ? card.getTelephone() : "");
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
		this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	
		// 5.在data表中添加电话(公司传真)
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
				(card.getFax() != null && card.getFax().length() > 0) ? card.getFax() : "");
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
		this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		
		// 6.在data表中添加电子邮件
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Email.DATA,
				(card.getEmail() != null && card.getEmail().length() > 0) ? card.getEmail() : "");
		values.put(ContactsContract.CommonDataKinds.Email.TYPE,
				ContactsContract.CommonDataKinds.Email.TYPE_WORK);
		this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

		// 7.在data表中添加公司网址
		values.clear();
		// The company website is stored as a work Website row. Step 10 adds weibo as a second
		// Website row of blog type.
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Website.URL,
				(card.getUrl() != null && card.getUrl().length() > 0) ? card.getUrl() : "");
		values.put(ContactsContract.CommonDataKinds.Website.TYPE,
				ContactsContract.CommonDataKinds.Website.TYPE_WORK);
		this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		
		//8. 在data表中添加地址
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(
				ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
		// The whole address string goes into STREET and the zip code into POSTCODE; no other
		// postal parts are split out.
		values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET,
				(card.getAddress() != null && card.getAddress().length() > 0) ? card.getAddress() : "");
		values.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
				(card.getZipCode() != null && card.getZipCode().length() > 0) ? card.getZipCode() : "");
		values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
				ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
		this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		
		// 9.在data表中添加工作信息（公司、部门、职位）
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
		// A single Organization row holds company, department and title together.
		values.put(ContactsContract.CommonDataKinds.Organization.COMPANY,
				(card.getCorporation() != null && card.getCorporation().length() > 0) ? card.getCorporation() : "");
		values.put(ContactsContract.CommonDataKinds.Organization.DEPARTMENT,
				(card.getDepartment() != null && card.getDepartment().length() > 0) ? card.getDepartment() : "");
		values.put(ContactsContract.CommonDataKinds.Organization.TITLE,
				(card.getTitle() != null && card.getTitle().length() > 0) ? card.getTitle() : "");
		// TYPE marks the organization as work.
		values.put(ContactsContract.CommonDataKinds.Organization.TYPE,
				ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
		this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		
		// 10.在data表中添加微博
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Website.URL,
				(card.getWeibo() != null && card.getWeibo().length() > 0) ? card.getWeibo() : "");
		values.put(ContactsContract.CommonDataKinds.Website.TYPE,
				ContactsContract.CommonDataKinds.Website.TYPE_BLOG);
		this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		// Reached only after the raw contact and all nine Data inserts finish without an
		// exception.
		return true;
	} catch (Exception e) {
		return false;
	}

}
	/**
	 * Serves one row per mListStr entry (14). getItem returns null and getItemId returns 0,
	 * because rows are read by position straight from the array.
	 */
	class adapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(CardActivity.this);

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
			// A new row is inflated on every call and convertView is ignored. So a hidden arrow is
			// never reused in another row, and the code never has to set it back to VISIBLE.
			View view = inflater.inflate(R.layout.businessitem, null);

			final TextView textView = (TextView) view.findViewById(R.id.text1);
			
			ImageView moreImageView = (ImageView) view.findViewById(R.id.more_layout);
			//可以根据监听的需求来给出响应的处理
			if (position == 10 || position == 11 || position == 12 || position == 1 || position == 2 || mListStr[position].endsWith(":")) {
				moreImageView.setVisibility(View.GONE);
			}
			
			int index = position;
			textView.setText(mListStr[index]);
			return view;
		}
	}
}
