/*
 * Collects a recipient, subject and body for an email QR code, checks them, and then either sends
 * them on for code generation or saves them to a server. onCreate looks up the views and wires one
 * shared click listener, and Globals.ISKMA decides which of the two buttons is visible. Both
 * branches fill one reused Email object and publish it through Globals.qrObj, with Globals.TYPE
 * set to 7. The input therefore leaves this screen through those globals; the intent carries no
 * extras.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.util.FengHttpSendServiceUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.Email;
import com.melrifen.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class EmailQrActivity extends Activity implements InitViews{

	
	private EditText emailUrl;
	private EditText emailTitle;
	private EditText emailContent;
	private Button sendEmailBtn;
	private Button btnEmailSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.email_qr);
		
		getViews();
		setViews();
		setListeners();
		// When ISKMA is 1, only the save button is shown, so the send branch of the listener can't
		// be reached from this screen.
		if (Globals.ISKMA == 1) {
			sendEmailBtn.setVisibility(View.GONE);
			btnEmailSave.setVisibility(View.VISIBLE);
		}
	}
	 /*
	  * 按back跳转类
	  */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back never reaches the default handler; the target tab and screen depend on
		 // Globals.ISKMFZFORWARD.
		 if(keyCode == KeyEvent.KEYCODE_BACK) {
			 if (Globals.ISKMFZFORWARD == 1 || Globals.ISKMFZFORWARD == 2) {
				 SharedPreferences mySharedPreference = getSharedPreferences("fenvabex",Activity.MODE_APPEND);	
				 // A nonzero in-memory USERID wins, otherwise the stored userId is read; 0 from
				 // either counts as no user, which sends back to LoginActivity in tab 2.
				 int userId = Globals.USERID != 0 ? Globals.USERID : mySharedPreference.getInt("userId", 0);
				 Intent intent = new Intent();
				 //切换tab组
				 TabActivityManager.setCurrentView(2);
				 if (userId !=0) {
					 TabActivityManager.setCurrentActivity(CreatKmaQRActivity.class);
				 }else {
					 TabActivityManager.setCurrentActivity(LoginActivity.class);
				 }
				
				 intent.setClass(EmailQrActivity.this, TabActivityManager.class);
				 startActivity(intent);
			 }else {
				 Intent intent = new Intent();
				 //切换tab组
				 TabActivityManager.setCurrentView(1);
				 TabActivityManager.setCurrentActivity(CreatQRActivity2.class);
				 intent.setClass(EmailQrActivity.this, TabActivityManager.class);
				 startActivity(intent);
				 this.finish();
				 return false;
			 }
			 return true;
		 }
		 return super.onKeyDown(keyCode, event);
	}
	@Override
	public void getViews() {
		emailUrl = (EditText)findViewById(R.id.email_url);
		emailTitle = (EditText)findViewById(R.id.email_title);
		emailContent = (EditText)findViewById(R.id.email_content);
		sendEmailBtn = (Button)findViewById(R.id.btn_email_qr);
		btnEmailSave = (Button)findViewById(R.id.btn_email_save);
		
	}
	@Override
	public void setViews() {
	}
	@Override
	public void setListeners() {
		sendEmailBtn.setOnClickListener(clickListener);
		btnEmailSave.setOnClickListener(clickListener);
	}
	
	/**
	 * These fields live as long as the listener, so the same Email instance is refilled and
	 * reassigned to Globals.qrObj on every successful click.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		String emarilUrlStr = "";
		String emailTitleStr = "";
		String emailContentStr = "";
		Email email = new Email();
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.btn_email_qr:
					// Each field is only tested for emptiness, so whitespace-only input passes;
					// the first empty field shows a toast and stops the flow.
					if(null == emailUrl.getText() || "".equals(emailUrl.getText().toString())){
						Toast.makeText(EmailQrActivity.this, "收件人地址不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					emarilUrlStr = emailUrl.getText().toString();
					// The address must be word characters, optionally joined by single dots or
					// hyphens, then '@' and a domain of the same form, ending in one or more dot
					// suffixes of two or three word characters.
					if(!emarilUrlStr.matches("^\\w+([\\.-]?\\w+)*@\\w+([\\.-]?\\w+)*(\\.\\w{2,3})+$")){ 
						Toast.makeText(EmailQrActivity.this, "邮件格式不正确", Toast.LENGTH_SHORT).show();
						return;
					} 
					if(null == emailTitle.getText() || "".equals(emailTitle.getText().toString())){
						Toast.makeText(EmailQrActivity.this, "邮件标题不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					emailTitleStr = emailTitle.getText().toString();
					
					if(null == emailContent.getText() || "".equals(emailContent.getText().toString())){
						Toast.makeText(EmailQrActivity.this, "邮件内容不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					emailContentStr = emailContent.getText().toString();
					
					email.setMail(emarilUrlStr);
					email.setTitle(emailTitleStr);
					email.setContent(emailContentStr);
					Globals.qrObj = email;
					Globals.TYPE = 7;
					Intent intent = new Intent();
					TabActivityManager.setCurrentView(1);
					Globals.sendBackClass=EmailQrActivity.class;
					// Globals.isLogo picks which generator screen tab 1 shows next; sendBackClass
					// is set to this class before leaving.
					if (Globals.isLogo) {
						TabActivityManager.setCurrentActivity(CreatQRLogoActivity.class);
					}else {
						TabActivityManager.setCurrentActivity(CreatQRUnLogoActivity.class);
					}
					
					intent.setClass(EmailQrActivity.this, TabActivityManager.class);
					startActivity(intent);
					EmailQrActivity.this.finish();
					break;
					
				case R.id.btn_email_save:
					// The save path tests the address only for emptiness; it does not apply the
					// format match used by the send path.
					if(null == emailUrl.getText() || "".equals(emailUrl.getText().toString())){
						Toast.makeText(EmailQrActivity.this, "收件人地址不能为空", Toast.LENGTH_LONG).show();
						return;
					}
					emarilUrlStr = emailUrl.getText().toString();
					if(null == emailTitle.getText() || "".equals(emailTitle.getText().toString())){
						Toast.makeText(EmailQrActivity.this, "邮件标题不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					emailTitleStr = emailTitle.getText().toString();
					
					if(null == emailContent.getText() || "".equals(emailContent.getText().toString())){
						Toast.makeText(EmailQrActivity.this, "邮件内容不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					emailContentStr = emailContent.getText().toString();
					
					email.setMail(emarilUrlStr);
					email.setTitle(emailTitleStr);
					email.setContent(emailContentStr);
					Globals.qrObj = email;
					Globals.TYPE = 7;
					//保存到服务器
					Map<String, String> str = new HashMap<String, String>();
					// qrObj and TYPE are assigned above before this call; the toast shows whatever
					// the returned map holds under "msg".
					str = FengHttpSendServiceUtil.SendSaveQrText(EmailQrActivity.this);
					Toast.makeText(EmailQrActivity.this, str.get("msg"), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
}
