/*
 * Runs a registration form opened from a scanned code. The "info" extra supplies the project,
 * shop, door, card and end date, and the page closes once that end date has passed. On submit, a
 * worker thread checks the fields and posts them as JSON to the server. It then shows a success or
 * failure dialog and signals the UI-thread handler to close the progress spinner. Worker threads
 * keep their Loopers in a shared list so that onDestroy can quit them.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpOperator;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanRegisterActivity extends Activity{

	private EditText registername;
	private EditText registerphone;
	private EditText registerage;
	private EditText registeraddress;
	private RadioButton registermale;
	private RadioButton registerfemale;
	
	private Button commentbtn;
	
	private String infostr = null;
	
	private String username,userphone,userage,useraddress;
	/**
	 * "0" means no gender chosen yet; the radio listeners set "1" for male and "2" for female, and
	 * registerUser rejects "0".
	 */
	private String gender = "0";
	
	private String doorid,doorname,shopid,shopname,proname,endtime,cardid;
	
	private Dialog noticeDialog;
	private ProgressDialog progressDialog;
	private Handler mHandler;
	
	/**
	 * Loopers of running submit threads, guarded by their own monitor together with mDestroyed, so
	 * onDestroy can end each thread's Looper.loop().
	 */
	private final List<Looper> mLoopers = new ArrayList<Looper>();
	private boolean mDestroyed = false;
	
	/**
	 * Set by getTimeOut only when the end date parses; it is used in the expiry message.
	 */
	private String endTimestr;
	
	private String dialogstr;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanregister);
		
		//初始化各组件
		init();
		
		Intent intent = getIntent();
		// The single-argument decode uses the platform default charset; getExtras() must be
		// non-null, so the activity expects an "info" extra.
		infostr = URLDecoder.decode(intent.getExtras().getString("info"));
		
		getJson(infostr);
		registermale.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				gender = "1";
			}
           
		});
		registerfemale.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				gender = "2";
			}
		});
		
		// If parsing failed or "endtime" was absent, endtime is null and the expiry check is
		// skipped.
		if(endtime!=null){
			if(getTimeOut(endtime)){
				dialogstr = "报名注册项目名："+proname+"，时间截止到："+endTimestr+"。" +
						"项目已经结束，您不能参与报名注册活动。";
				showTimeOutDialog(dialogstr);
			}
		}
		
		//点击提交信息按钮
		commentbtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Each click builds a new spinner and handler, replacing the previous ones held in
				// the fields.
				progressDialog = new ProgressDialog(ScanRegisterActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setTitle("请稍等");
				progressDialog.setMessage("提交信息中!");
				progressDialog.show();
				// Created here on the UI thread, so handleMessage runs there and can dismiss the
				// spinner that the worker thread cannot touch.
				mHandler = new Handler() {
	
					public void handleMessage(Message msg) {
						progressDialog.dismiss();
					}
				};
				Thread thread = new Thread(new loadDateThreah());
				thread.start();
			}
		});
	}
	
	/**
	 * Worker body for one submission: it prepares a Looper because registerUser creates Toasts,
	 * which need one on the calling thread.
	 */
	class loadDateThreah implements Runnable {

		public void run() {
			Looper.prepare();
			synchronized (mLoopers) {
				// If the activity is already destroyed, the Looper is quit before loop() starts,
				// so loop() returns right away instead of blocking forever.
				if (mDestroyed) {
					Looper.myLooper().quit();
				} else {
					mLoopers.add(Looper.myLooper());
				}
			}
			
			registerUser();
			
			// Sent even when validation fails or the request throws, so the spinner is always
			// dismissed.
			mHandler.sendEmptyMessage(0);
			Looper.loop();
		}

	}
    
	protected void onDestroy() {
		synchronized (mLoopers) {
			// Setting the flag under the same lock stops any thread that starts later from
			// registering a Looper that would never be quit.
			mDestroyed = true;
			for (Looper looper : mLoopers) {
				looper.quit();
			}
			mLoopers.clear();
		}
		super.onDestroy();
	}
	
	public void init(){
		registername = (EditText) findViewById(R.id.scan_register_name);
		registerphone = (EditText) findViewById(R.id.scan_register_phone);
		registerage = (EditText) findViewById(R.id.scan_register_age);
		registeraddress = (EditText) findViewById(R.id.scan_register_address);
		
		registermale = (RadioButton) findViewById(R.id.scan_register_gender_male);
		registerfemale = (RadioButton) findViewById(R.id.scan_register_gender_female);
		
		commentbtn = (Button) findViewById(R.id.scan_register_comment_btn);
	}
	
	public void getJson(String info){
		try {
			// The payload arrives without its outer braces, so they are added before parsing;
			// everything sits under "memreg".
			JSONObject json = new JSONObject("{"+info+"}");
            // Fields are assigned in order, so a missing key leaves that field and all later ones
            // null while earlier ones keep their values.
            doorid = json.getJSONObject("memreg").getString("doorid");
            doorname = json.getJSONObject("memreg").getString("doorname");
            shopid = json.getJSONObject("memreg").getString("shopid");
            shopname = json.getJSONObject("memreg").getString("shopname");
            proname = json.getJSONObject("memreg").getString("proname");
            endtime = json.getJSONObject("memreg").getString("endtime");
            cardid = json.getJSONObject("memreg").getString("cardid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when the current moment is not before the end date. The date parses to midnight
	 * at its start, so any time on the end day itself already counts as expired. An unparsable
	 * date returns false.
	 */
	public boolean getTimeOut(String endTime){
    	boolean result = false;
    	Date currentDate = null; 
    	Date endDate = null;
    	
    	Calendar calendar1 = Calendar.getInstance();
    	Calendar calendar2 = Calendar.getInstance();
    	try {
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        	currentDate = new Date(System.currentTimeMillis());
			endDate = formatter.parse(endTime);	
			endTimestr = endTime;
		} catch (ParseException e) {
			e.printStackTrace();
			return result;
		}
		calendar1.setTime(currentDate);
		calendar2.setTime(endDate);
		//如果当前日期已经在最后一天以后，说明已经超过截止日期
		int result1 = calendar1.compareTo(calendar2);
		if(result1 < 0){
			result = false;
		}else{
			result = true;
		}
    	
    	return result;
    }
	
	private void showTimeOutDialog(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(ScanRegisterActivity.this); 
	    builder.setTitle("报名注册");
	    builder.setMessage(message);
	    // Finishing this dialog leaves the page through back(), since registration is closed.
	    builder.setNegativeButton("完成", 
	         new DialogInterface.OnClickListener() { 
	             public void onClick(DialogInterface dialog, int which) {
	            	 back();
	            	 dialog.dismiss(); 
	             } 
	    });
	    
	    noticeDialog = builder.create();
        noticeDialog.show();
	}
	
	private void showFileDialog(String info){
		String fileStr = "提交信息失败，请从新提交！";
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ScanRegisterActivity.this); 
	    builder.setTitle("报名注册");
	    builder.setMessage(info+"  "+fileStr);
	    // Only dismisses the dialog, leaving the form filled so the user can submit again.
	    builder.setNegativeButton("从新提交", 
	         new DialogInterface.OnClickListener() { 
	             public void onClick(DialogInterface dialog, int which) {
	            	 dialog.dismiss(); 
	             } 
	    });
	    
	    noticeDialog = builder.create();
        noticeDialog.show();
	}
	
	private void showSuccessDialog(){
		String seccessStr = "提交信息成功！请注意接收短彩凭证或从蜂夹中查询凭证！";
		AlertDialog.Builder builder = new AlertDialog.Builder(ScanRegisterActivity.this); 
	    builder.setTitle("报名注册");
	    builder.setMessage(seccessStr);
	    builder.setNegativeButton("完成", 
	         new DialogInterface.OnClickListener() { 
	             public void onClick(DialogInterface dialog, int which) {
	            	 back();
	            	 dialog.dismiss(); 
	             } 
	    });
	    
	    noticeDialog = builder.create();
        noticeDialog.show();
	}
	
	public void  registerUser(){
		username = registername.getText().toString();
		userphone = registerphone.getText().toString();
		userage = registerage.getText().toString();
		useraddress = registeraddress.getText().toString();
		
		if(username==null||username.equals("")){
			Toast.makeText(ScanRegisterActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Accepts mobile numbers with an optional "+86" or "86" prefix, then 13, 15 or 18 and
		// eight more digits, or "09" plus eight digits. An empty string fails here, so the
		// empty-number message below is never reached for empty input.
		if(!userphone.matches("^((\\+86)|(86))?(13[0-9]|15[0-9]|18[0-9])\\d{8}$")&&!userphone.matches("^(09)\\d{8}$")){
			Toast.makeText(ScanRegisterActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}

		if(userphone==null||userphone.equals("")){
			Toast.makeText(ScanRegisterActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if("0".equals(gender)){
			Toast.makeText(ScanRegisterActivity.this, "性别不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(userage==null||userage.equals("")){
			Toast.makeText(ScanRegisterActivity.this, "年龄不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(useraddress==null||useraddress.equals("")){
			Toast.makeText(ScanRegisterActivity.this, "联系地址不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		
		try {
			
			// Request body shape is {"memreg":{...}}. Name, address and project name are
			// URL-encoded as UTF-8; the other values go as plain strings.
			JSONObject jsonObject = new JSONObject();
			
			JSONObject jsonObject1 = new JSONObject();
			
			jsonObject1.put("memname", URLEncoder.encode(username, "utf-8"));
			jsonObject1.put("memmobile", userphone);
			jsonObject1.put("memage", userage);
			jsonObject1.put("memaddr", URLEncoder.encode(useraddress, "utf-8"));
			jsonObject1.put("memgender", gender);
			jsonObject1.put("shopid", shopid);
			jsonObject1.put("doorid", doorid);
			jsonObject1.put("cardid", cardid);
			jsonObject1.put("proname", URLEncoder.encode(proname, "utf-8"));
			
			jsonObject.put("memreg", jsonObject1);
			
			// A null proname makes URLEncoder throw before this point, and that lands in the catch
			// below as a network error.
			HttpResponse response = HttpOperator.doPostBodyJson("http://" + Globals.SERVER_IP + ":38090/ebuy/fx/memberfacade/regmem", jsonObject);
			
			HttpEntity entity = response.getEntity();
			
			if(entity != null) {
				String msg = EncodingUtils.getString(EntityUtils.toByteArray(entity), "UTF-8");
				
				JSONObject json = new JSONObject(msg);
				
				// Expects {"regmem":{"status","info"}}; status "0" is success, and any other value
				// shows the server's info text.
				String status = json.getJSONObject("regmem").getString("status");
                
                String fileInfo = json.getJSONObject("regmem").getString("info");
                
                if("0".equals(status)){
                	showSuccessDialog();
                }else{
                	showFileDialog(fileInfo);
                }
			}
		} catch (Exception e) {
			Toast.makeText(ScanRegisterActivity.this, "网络连接出现异常", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Every back-key event is consumed by returning true, so the default finish never runs. Only
	 * the first, non-repeated press calls back(), and other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
    	if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {   
    		back();
        }
    	return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event); 
    }
	
	/**
	 * Closes this page and reopens the tab host on the History tab (index 3) when
	 * Globals.CURRENTVIEW is 1, otherwise on the Main tab (index 0).
	 */
	public void back(){
		finish();
		if (Globals.CURRENTVIEW == 1) {
			TabActivityManager.setCurrentView(3);
			TabActivityManager.setCurrentActivity(HistoryActivity.class);
			Intent intent1 = new Intent();
			intent1.setClass(this, TabActivityManager.class);
			startActivity(intent1);
		}else {
			TabActivityManager.setCurrentView(0);
			TabActivityManager.setCurrentActivity(MainActivity.class);
			Intent intent1 = new Intent();
			intent1.setClass(this, TabActivityManager.class);

			startActivity(intent1);
		}
	}
}
