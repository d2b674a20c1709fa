/*
 * Reads the device contacts on a background pool thread and then lists them through
 * BookListAdapter. onCreate builds the pool and a Handler on the UI thread, submits one loading
 * task and shows a spinner. The task walks the phone rows and runs six extra queries per kept row,
 * appending one entry to each of eight parallel lists. It then sends an empty message, and the
 * handler builds the adapter from those lists on the UI thread and dismisses the spinner.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.widget.ListView;

import com.fenvabex.feng.adapter.BookListAdapter;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 手机通讯录读取信息
 */
public class BookPhoneDemoActivity extends ListActivity {
	/**
	 * This is the context used to reach the content resolver from the worker task; it is set in
	 * onCreate before the task is submitted.
	 */
	Context mContext = null;
    // 联系人的姓名
	private ArrayList<String> mContactsName = new ArrayList<String>();
    // 联系人的电话
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	//联系人的公司地址
	private ArrayList<String> mContactsCompanyAddress = new ArrayList<String>();
	//联系人的公司电话
	private ArrayList<String> mContactsCompanyPhone = new ArrayList<String>();
	//联系人的公司网址
	private ArrayList<String> mContactsCompanyWebSite = new ArrayList<String>();
	//联系人的公司传真
	private ArrayList<String> mContactsCompanyFox = new ArrayList<String>();
	//联系人的住宅电话
	private ArrayList<String> mContactsHomePhone = new ArrayList<String>();
	//联系人职务
	private ArrayList<String> mContactsPosition = new ArrayList<String>();
	
	 ListView mListView = null;
	 BookListAdapter myAdapter = null;
	//设置查询条件，通讯录信息
	private static final String[] PHONES_PROJECTION = new String[] {
	        Phone.DISPLAY_NAME, Phone.NUMBER,  Phone.CONTACT_ID};    //显示名称 , 电话号码 , 联系人ID
	// 联系人显示名称
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	// 电话号码
	private static final int PHONES_NUMBER_INDEX = 1;
	// 联系人ID
	private static final int PHONES_CONTACT_ID_INDEX = 2;
	/**
	 * This sets the maximum number of pool threads; each submitted task runs on one of them.
	 */
	private static int THREADPOOL_SIZE = 5;
	private ProgressDialog progressDialog;
    private Handler handler;
    private ExecutorService executorService;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // This must run before the submit below, since it creates the executor that the submit
        // uses.
        setUpViews();
        mListView=getListView();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在读取数据中!");
        // The Handler is created on the UI thread, so handleMessage runs there and can safely
        // touch the ListView and the dialog.
        handler = new GetPhoneInfoLineHandler();
        // The Thread subclass is used only as a Runnable, so run() executes on a pool thread and
        // no separate thread is started.
        executorService.submit(new GetPhoneInfoTimeLineThread());
		progressDialog.show();
    }

    private void setUpViews() {
        executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
    }

    @Override
    protected void onDestroy() {
        // Shutdown lets an already submitted load finish but refuses new tasks.
        executorService.shutdown();
        super.onDestroy();
    }
	   /**
	    * 得到手机通讯录联系人信息
	    * **/
	   private void getPhoneContacts() {
	       ContentResolver resolver = mContext.getContentResolver();
	       // 获取手机联系人
	       Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null,"display_name COLLATE LOCALIZED ASC");
	       if (phoneCursor != null) {
	           while (phoneCursor.moveToNext()) {
	               //得到手机号码
	               String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
	               //当手机号码为空的或者为空字段 跳过当前循环
	               if (TextUtils.isEmpty(phoneNumber))
	                   continue;
	               //得到联系人名称
	               String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
	               //得到联系人ID
	               Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
	               //得到联系人公司地址
	               String companyAddress = getAddress(contactid);
	               //住宅电话
	               String homePhoneNumber = getPhoneNumber(contactid,1); 
	               //联系人公司传真
	               String companyFox = getPhoneNumber(contactid,4); 
	               //联系人公司网址
	               String companyWebSite = getWebSiteUrl(contactid);
	               //联系人职务
	               String position = getCompanyPosition(contactid);
	               //联系人公司电话
	               String companyPhoneNumber = getPhoneNumber(contactid,3); 
	            // All eight lists grow together here, so index i in each list describes the same
	            // phone row; the adapter depends on this alignment.
	            mContactsName.add(contactName);
	       		mContactsNumber.add(phoneNumber);
	       		mContactsCompanyAddress.add(companyAddress);
	       		mContactsCompanyPhone.add(companyPhoneNumber);
	       		mContactsCompanyWebSite.add(companyWebSite);
	       		mContactsCompanyFox.add(companyFox);
	       		mContactsHomePhone.add(homePhoneNumber);
	       		mContactsPosition.add(position);
	           }
	           // The cursor is closed only when the query returned one; a null cursor leaves every
	           // list empty.
	           phoneCursor.close();
	       }
	    }
	   //得到联系人公司地址
	   public String getAddress(Long Cid){
	     // The contact id is concatenated into the selection, and every postal address row of that
	     // contact is returned.
	     Cursor address_cur = getContentResolver().query(StructuredPostal.CONTENT_URI, null,Data.CONTACT_ID + " = "+ Cid, null, null); 
	     String street="";
	     // Each row overwrites street, so with several addresses the last row wins.
	     while (address_cur.moveToNext()) { 
	       String nn = address_cur.getString(address_cur.getColumnIndex(StructuredPostal.POBOX)); // 邮政信箱
	       street = address_cur.getString(address_cur.getColumnIndex(StructuredPostal.STREET)); // 街道
	       String city = address_cur.getString(address_cur.getColumnIndex(StructuredPostal.CITY)); // 城市
	       String state = address_cur.getString(address_cur.getColumnIndex(StructuredPostal.REGION)); // 省
	       String postalCode = address_cur.getString(address_cur.getColumnIndex(StructuredPostal.POSTCODE)); // 邮编
	       String countryCode = address_cur.getString(address_cur.getColumnIndex(StructuredPostal.COUNTRY)); // 国家
	       String type = address_cur.getString(address_cur.getColumnIndex(StructuredPostal.TYPE)); // 类型
	       // Null parts become "", and country, city and street are joined without separators: a
	       // null country, city "A" and street "B" give "AB".
	       street=(countryCode==null?"":countryCode)+(city==null?"":city)+(street==null?"":street);
	     }
	     address_cur.close();
	     // With no address rows this stays "", the initial value.
	     return street;
	
	   }
	   /**
	    * 得到手机电话通讯录联系人信息
	   * @param Cid 联系人id
	   * @param logType 类型  1住宅电话   2手机    3单位电话   4单位传真
	   ***/
	   public String getPhoneNumber (Long Cid,int logType) {
		   String PhoneNumber = "";
	       // Filters by Phone.TYPE, where 1 is home, 3 is work and 4 is work fax, as called from
	       // getPhoneContacts.
	       Cursor PhoneNumber_cur = getContentResolver().query(Phone.CONTENT_URI, null,Data.CONTACT_ID + "="+ Cid+" AND "+ Phone.TYPE+"="+ logType, null, null); 
	       while (PhoneNumber_cur.moveToNext()) { 
		   		String phoneNumbers = PhoneNumber_cur.getString(PhoneNumber_cur .getColumnIndex(Phone.NUMBER));
	           		PhoneNumber = phoneNumbers;
	       } 
	       PhoneNumber_cur.close();
	       // This is the last matching number, or "" if the contact has none of that type.
	       return PhoneNumber;
	   }
    /**
    * 得到手机电话通讯录联系人公司网址信息
   * @param Cid 联系人id
   ***/
   public String getWebSiteUrl (Long Cid) {
	   String PhoneNumber = "";
       // Selects website rows of the contact by MIME type; the loop keeps the last URL and returns
       // "" when there is none.
       Cursor PhoneNumber_cur1 = getContentResolver().query(Data.CONTENT_URI,new String[] { Website.URL },Data.CONTACT_ID + "=" + Cid+ " AND "+ Data.MIMETYPE + "='"+ Website.CONTENT_ITEM_TYPE + "'", null, null);
       while (PhoneNumber_cur1.moveToNext()) { 
       		String phoneNumbers1 = PhoneNumber_cur1 .getString(PhoneNumber_cur1.getColumnIndex(Website.URL));
           	PhoneNumber = phoneNumbers1;
       } 
       PhoneNumber_cur1.close();
       return PhoneNumber;
   }
   /**
    * 得到手机电话通讯录联系人公司职务信息
   * @param Cid 联系人id
   ***/
   public String getCompanyPosition (Long Cid) {
	   String comName = "";
	   String comPosition = "";
       // Selects the contact's organization rows, reading both the company and the job title.
       Cursor PhoneNumber_cur1 = getContentResolver().query(Data.CONTENT_URI,new String[] { Organization.COMPANY ,Organization.TITLE},Data.CONTACT_ID + "=" + Cid+ " AND "+ Data.MIMETYPE + "='"+ Organization.CONTENT_ITEM_TYPE + "'", null, null);
       while (PhoneNumber_cur1.moveToNext()) { 
    	   comName = PhoneNumber_cur1 .getString(PhoneNumber_cur1.getColumnIndex(Organization.COMPANY));
       		comPosition = PhoneNumber_cur1 .getString(PhoneNumber_cur1.getColumnIndex(Organization.TITLE));
       } 
       PhoneNumber_cur1.close();
       // Returns the title of the last organization row, which may be null if that row has no
       // title, or "" if the contact has none.
       return comPosition;
   }
   
   class GetPhoneInfoTimeLineThread extends Thread {
	 
		public GetPhoneInfoTimeLineThread(){ 
		 
		} 

		@Override
		public void run() { 
		 // Filling the lists happens entirely on this pool thread before the message is sent.
		 getPhoneContacts();
	     // The message carries no data and only signals that the lists are complete.
	     Message msg = handler.obtainMessage();
	     handler.sendMessage(msg);
		} 
	}
	
	class GetPhoneInfoLineHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// The launching intent's "activityName" is passed on to the adapter unchanged.
			String activityName=getIntent().getStringExtra("activityName");
			myAdapter = new BookListAdapter(BookPhoneDemoActivity.this, mContactsName,mContactsNumber,mContactsCompanyAddress,mContactsCompanyPhone,mContactsCompanyWebSite,mContactsCompanyFox,mContactsHomePhone,mContactsPosition,activityName);
		    mListView.setAdapter(myAdapter);
		    // The spinner shown in onCreate is dismissed only after the adapter is attached.
		    progressDialog.dismiss();
		}
		
	}

}
