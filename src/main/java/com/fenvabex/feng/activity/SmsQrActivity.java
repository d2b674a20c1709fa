/*
 * Lets the user enter a phone number and message text, checks both, then either hands them to the
 * QR-creation screens or saves them through FengHttpSendServiceUtil. It is also opened with
 * optional "smsNumber" and "smsContent" extras that prefill the two fields. One click listener
 * serves all three controls and passes the message on in the static Globals.qrObj and Globals.TYPE
 * fields. Navigation always goes through TabActivityManager: the code sets its static current view
 * and activity first, then starts it. The back key follows the same pattern to return to a
 * creation tab.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.util.FengHttpSendServiceUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.ShortMessage;
import com.melrifen.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class SmsQrActivity extends Activity implements InitViews{
	private EditText smsTo,smsmContent;
	private Button btnSmsQr,btnSmsSave;
	
	private ImageView toSystemSms;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_qr);
		
		getViews();
		setViews();
		setListeners();
		
		// Only non-null, non-empty extras overwrite the fields, so a missing extra leaves the
		// layout's text in place.
		Intent intent = getIntent();
		String smsNumber=intent.getStringExtra("smsNumber");
		String smsContent=intent.getStringExtra("smsContent");
		if(smsNumber!=null&&!"".equals(smsNumber)){
			smsTo.setText(smsNumber);
		}
		if(smsContent!=null&&!"".equals(smsContent)){
			smsmContent.setText(smsContent);
		}
		
		// When Globals.ISKMA is 1, the generate button is hidden and the save button shown, so the
		// user gets the save path instead of the QR-screen path.
		if(Globals.ISKMA==1){
			btnSmsQr.setVisibility(View.GONE);
			btnSmsSave.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// ISKMFZFORWARD 1 or 2 sends the back key to tab 2 instead of the default return to
			// tab 1.
			if(Globals.ISKMFZFORWARD==1||Globals.ISKMFZFORWARD==2){
				SharedPreferences mySharedPreference=getSharedPreferences("fenvabex",Activity.MODE_APPEND );
				// The user id comes from Globals.USERID if non-zero, otherwise from the stored
				// "userId" preference, with 0 meaning nobody is logged in.
				int userId=0;
				if(Globals.USERID!=0){
					userId=Globals.USERID;
				}else{
					userId=mySharedPreference.getInt("userId",0);
				}
				Intent intent = new Intent();
				TabActivityManager.setCurrentView(2);
				// A logged-in user goes back to CreatKmaQRActivity, while user id 0 is routed to
				// LoginActivity.
				if(userId!=0){
					TabActivityManager.setCurrentActivity(CreatKmaQRActivity.class);
				}else{
					TabActivityManager.setCurrentActivity(LoginActivity.class);					
				}
				intent.setClass(SmsQrActivity.this, TabActivityManager.class);
				startActivity(intent);
				// This path consumes the key and does not finish the activity, unlike the default
				// path below.
				return true;
			}
			// Default back path: tab 1 showing CreatQRActivity2, then this screen finishes.
			Intent intent = new Intent();
			TabActivityManager.setCurrentView(1);
			TabActivityManager.setCurrentActivity(CreatQRActivity2.class);
			intent.setClass(SmsQrActivity.this, TabActivityManager.class);
			startActivity(intent);
			finish();
			return false;
		}
		// Every other key goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void getViews() {
		smsTo=(EditText) findViewById(R.id.sms_to);
		smsmContent=(EditText) findViewById(R.id.sms_content);
		btnSmsQr=(Button) findViewById(R.id.btn_sms_qr);
		btnSmsSave=(Button) findViewById(R.id.btn_sms_save);
		
		toSystemSms=(ImageView) findViewById(R.id.sms_get);
	}

	@Override
	public void setViews() {
		
	}
	
	@Override
	public void setListeners() {
		btnSmsQr.setOnClickListener(clickListener);
		btnSmsSave.setOnClickListener(clickListener);
		toSystemSms.setOnClickListener(clickListener);
	}
	
	/**
	 * The two strings and the single ShortMessage are listener fields, so they persist across
	 * clicks, and every successful click assigns that same ShortMessage object to Globals.qrObj.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		String smsToStr="";
		String smsContentStr="";
		ShortMessage sms=new ShortMessage();
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_sms_qr:
				if((smsTo.getText()!=null&&!"".equals(smsTo.getText().toString()))){
					smsToStr=smsTo.getText().toString();
					// A number passes if it matches either pattern: an optional +86 or 86 prefix,
					// then 13x, 15x or 18x and eight more digits (13800000000 passes, 14000000000
					// fails), or 09 followed by eight digits (0900000000 passes).
					if(!smsToStr.matches("^((\\+86)|(86))?(13[0-9]|15[0-9]|18[0-9])\\d{8}$")&&!smsToStr.matches("^(09)\\d{8}$")){
						Toast.makeText(SmsQrActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
					}else{
						if((smsmContent.getText()!=null&&!"".equals(smsmContent.getText().toString()))){
							smsContentStr=smsmContent.getText().toString();
							sms.setPhone(smsToStr);
							sms.setContent(smsContentStr);
							// TYPE 10 goes with qrObj for the next screen, and sendBackClass
							// records this activity as the one that sent it.
							Globals.qrObj=sms;
							Globals.TYPE=10;							
							TabActivityManager.setCurrentView(1);
							Globals.sendBackClass=SmsQrActivity.class;
							// Globals.isLogo picks between the logo and no-logo creation screens,
							// both shown on tab 1.
							if(Globals.isLogo){
								TabActivityManager.setCurrentActivity(CreatQRLogoActivity.class);
							}else{
								TabActivityManager.setCurrentActivity(CreatQRUnLogoActivity.class);
							}
							intent.setClass(SmsQrActivity.this, TabActivityManager.class);
							startActivity(intent);
							finish();
						}else{
							Toast.makeText(SmsQrActivity.this, "短信不能为空", Toast.LENGTH_SHORT).show();
						}
					}
					
				}else{
					Toast.makeText(SmsQrActivity.this, "接信人不能为空", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.btn_sms_save:
				if((smsTo.getText()!=null&&!"".equals(smsTo.getText().toString()))){
					smsToStr=smsTo.getText().toString();
					if(!smsToStr.matches("^((\\+86)|(86))?(13[0-9]|15[0-9]|18[0-9])\\d{8}$")&&!smsToStr.matches("^(09)\\d{8}$")){
						Toast.makeText(SmsQrActivity.this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
					}else{
						if((smsmContent.getText()!=null&&!"".equals(smsmContent.getText().toString()))){
							smsContentStr=smsmContent.getText().toString();
							if((smsTo.getText()!=null&&!"".equals(smsTo.getText().toString()))){
								smsToStr=smsTo.getText().toString();
								if(!smsToStr.matches("^((\\+86)|(86))?(13[0-9]|15[0-9]|18[0-9])\\d{8}$")&&!smsToStr.matches("^(09)\\d{8}$")){
									Toast.makeText(SmsQrActivity.this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
								}else{
									if((smsmContent.getText()!=null&&!"".equals(smsmContent.getText().toString()))){
										smsContentStr=smsmContent.getText().toString();
										sms.setPhone(smsToStr);
										sms.setContent(smsContentStr);
										// The message is published in Globals before
										// SendSaveQrText is called, even though that call receives
										// only the activity.
										Globals.qrObj=sms;
										Globals.TYPE=10;	
										
										Map<String,String> params=new HashMap<String,String>();
										Map<String,String> codeSaveMap=FengHttpSendServiceUtil.SendSaveQrText(SmsQrActivity.this);
										// The toast shows the "msg" entry of the map that
										// SendSaveQrText returns, and the user stays on this
										// screen.
										Toast.makeText(SmsQrActivity.this, codeSaveMap.get("msg"), Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(SmsQrActivity.this, "短信不能为空", Toast.LENGTH_LONG).show();
									}
								}
								
							}else{
								Toast.makeText(SmsQrActivity.this, "接信人不能为空", Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(SmsQrActivity.this, "短信不能为空", Toast.LENGTH_LONG).show();
						}
					}
					
				}else{
					Toast.makeText(SmsQrActivity.this, "接信人不能为空", Toast.LENGTH_LONG).show();
				}
				
				break;
			case R.id.sms_get:
				ContentResolver cr = getContentResolver();
				String[] projection = new String[] {
						"_id",
						"address",
						"person",
						"body",
						"date",//时间
						"type" };
				Uri uriIndex= Uri.parse("content://sms/inbox");//收件箱
				Uri uriSend= Uri.parse("content://sms/sent");//内部表示已发送的
				// Both SMS folders are queried newest first, only to test whether any message
				// exists at all.
				Cursor curIndex = cr.query(uriIndex, projection,null,null,"date desc");
				Cursor curSend = cr.query(uriSend, projection,null,null,"date desc");
				// The list screen opens if either the inbox or the sent folder has at least one
				// row, and the toast appears only when both are empty.
				if (!curIndex.moveToFirst()&&!curSend.moveToFirst())
					Toast.makeText(SmsQrActivity.this, "手机中没有短信信息", Toast.LENGTH_LONG).show();
				else {
					Intent intent1=new Intent(SmsQrActivity.this,PhoneSmsListDemoActivity.class);
					startActivity(intent1);
					finish();
				}
				// Both cursors are closed on either branch, after the check.
				curIndex.close();
				curSend.close();
				break;
			}
		}
	};
}
