/*
 * Sends the text typed into one field as an SMS to the number typed into another, reusing the
 * more_feedback layout's fields and submit button. onCreate attaches SMSButtonOnclickListener to
 * that button. It checks the number with PhoneNumberUtils and sends through the default
 * SmsManager. MMSButtonOnclickListener builds an ACTION_SEND intent for the system messaging
 * compose screen, with an image from external storage attached.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendSMSActivity extends Activity{
	private EditText smsTel;
	private EditText smsText;
	private Button smsSendBut;
	private Button mmsSendBut;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_feedback);
		// The feedback layout's contact field holds the phone number, and its content field holds
		// the message.
		smsTel = (EditText) findViewById(R.id.feedback_conn);
		smsText = (EditText) findViewById(R.id.feedback_content);
		smsSendBut = (Button) findViewById(R.id.btn_feedback_submit);
		smsSendBut.setOnClickListener(new SMSButtonOnclickListener());
	}
	
	class SMSButtonOnclickListener implements View.OnClickListener{
		public void onClick(View v) {
			// When getText is null a toast is shown but the flow continues with an empty string.
			// isGlobalPhoneNumber rejects an empty string, so the format toast follows.
			String telStr="";
			if(smsTel.getText() == null){
				Toast.makeText(SendSMSActivity.this, "电话号码不能为空", Toast.LENGTH_LONG).show();
			}else{
				telStr = smsTel.getText().toString();
			}
			String smsStr = "";
			if(smsText.getText() == null){
				Toast.makeText(SendSMSActivity.this, "短信内容不能为空", Toast.LENGTH_LONG).show();
			}else{
				smsStr = smsText.getText().toString();
			}
			
			//判断电话号码是否合法，合法的话发送短信，否则提示信息。
			if(PhoneNumberUtils.isGlobalPhoneNumber(telStr)){
				// divideMessage splits long text into parts, sent as one multipart message with no sent or
				// delivery intents. The success toast therefore only means sending was requested.
				v.setEnabled(false);
				SmsManager sms = SmsManager.getDefault();
				ArrayList<String> texts = sms.divideMessage(smsStr);
				sms.sendMultipartTextMessage(telStr, null, texts, null, null);
				Toast.makeText(SendSMSActivity.this, "恭喜你，短信发送成功！", 5000).show();
				// The send call returns at once, so the button is re-enabled right away.
				v.setEnabled(true);
			}else{
				Toast.makeText(SendSMSActivity.this, "电话号码不符合格式！！！", 5000).show();
			}
		}
	}
	
	/**
	 * Targets the com.android.mms compose activity directly and passes subject, body and address
	 * as extras. It attaches test.jpg from the external storage root as EXTRA_STREAM with type
	 * image/jpeg.
	 */
	class MMSButtonOnclickListener implements View.OnClickListener{
		public void onClick(View v) {
			String telStr = smsTel.getText().toString();
			String mmsStr = smsText.getText().toString();
			Intent intent = new Intent(Intent.ACTION_SEND);  
			intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");   
			intent.putExtra("subject", "彩信主题");  
			intent.putExtra("sms_body", mmsStr);   
			intent.putExtra("address", telStr);   
			//将sdcard上的一张图片添加到附件  
			intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/test.jpg")));   
			intent.setType("image/jpeg");   
			startActivity(intent); 
		}
	}
	
	
}
