/*
 * Collects a phone number, checks it against two number patterns, and then does one of two things
 * depending on Globals.ISKMA: it hands the number as a Phone object through Globals to a
 * QR-creation screen hosted by TabActivityManager, or it sends it to the server to be saved.
 * onCreate inflates the layout and runs getViews, setViews and setListeners in that order, so the
 * views are bound before listeners are attached. One shared click listener dispatches on the view
 * id. Screen changes set TabActivityManager's static current view and activity before starting it,
 * and Back picks its target from Globals.ISKMFZFORWARD and the known user id.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.util.FengHttpSendServiceUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.Phone;
import com.melrifen.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建的电话二维码界面
 */
public class PhoneQrActivity extends Activity implements InitViews{
	private EditText phoneNum;
	/**
	 * btnPhoneQr and btnPhoneSave are alternatives: onCreate hides the first and shows the second
	 * when Globals.ISKMA is 1.
	 */
	private Button btnPhoneQr;
	private Button btnPhoneSave;
	/**
	 * Opens the phone book screen, which is told through the activityName extra that this screen
	 * launched it.
	 */
	private ImageView toPhoneBookList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_qr);
		getViews();
		setViews();
		setListeners();
		// A number passed by the launching intent, such as one picked from the phone book,
		// pre-fills the field; a null or empty extra leaves the field as it is.
		String phoneNumber=this.getIntent().getStringExtra("phoneNumber");
		if(phoneNumber!=null&&!"".equals(phoneNumber)){
			phoneNum.setText(phoneNumber);
		}
		if(Globals.ISKMA==1){
			btnPhoneQr.setVisibility(View.GONE);
			btnPhoneSave.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Repeats the pre-fill on restart, reading the same intent this activity was created with.
		String phoneNumber=this.getIntent().getStringExtra("phoneNumber");
		if(phoneNumber!=null&&!"".equals(phoneNumber)){
			phoneNum.setText(phoneNumber);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true except in the second branch, which returns false only after this
		// activity has finished itself; other keys get the default handling.
		boolean isSend = true;
		switch (keyCode) { 
			case KeyEvent.KEYCODE_BACK:
			    // With ISKMFZFORWARD at 1 or 2, Back opens tab 2, showing CreatKmaQRActivity when
			    // a user id is known and LoginActivity otherwise.
			    if(Globals.ISKMFZFORWARD==1||Globals.ISKMFZFORWARD==2){
					SharedPreferences mySharedPreference=this.getSharedPreferences("fenvabex",  Activity.MODE_APPEND);
					int userId=0;
					// A nonzero Globals.USERID wins; otherwise the userId saved in the fenvabex
					// preferences is used, and 0 from either source means no user.
					if(Globals.USERID!=0){
						userId=Globals.USERID;
					}else{
						userId=mySharedPreference.getInt("userId", 0);
					}
					Intent intent = new Intent(); 
					TabActivityManager.setCurrentView(2);
					if(userId!=0){
						TabActivityManager.setCurrentActivity(CreatKmaQRActivity.class);
					}else{
						TabActivityManager.setCurrentActivity(LoginActivity.class);
					}
					intent.setClass(this, TabActivityManager.class); 
					this.startActivity(intent);
			    }else{
					// Any other ISKMFZFORWARD value returns to CreatQRActivity2 on tab 1.
					Intent intent = new Intent(); 
					TabActivityManager.setCurrentView(1);
					TabActivityManager.setCurrentActivity(CreatQRActivity2.class);
					intent.setClass(this, TabActivityManager.class); 
					this.startActivity(intent); 
					this.finish();
					isSend = false;
			    }
				break;
			default: 
				isSend = super.onKeyDown(keyCode, event);
		} 
		return isSend;
	}
	
	@Override
	public void getViews() {
		// Must run before setListeners, which calls setOnClickListener on these fields.
		phoneNum=(EditText) this.findViewById(R.id.phone_num);
		btnPhoneQr=(Button) this.findViewById(R.id.btn_phone_qr);
		btnPhoneSave=(Button) this.findViewById(R.id.btn_phone_save);
		toPhoneBookList=(ImageView)findViewById(R.id.to_phonebook_list);
	}

	@Override
	public void setViews() {
		
	}

	@Override
	public void setListeners() {
		btnPhoneQr.setOnClickListener(clickListener);
		btnPhoneSave.setOnClickListener(clickListener);
		toPhoneBookList.setOnClickListener(clickListener);
	}

	/**
	 * phoneNumStr and phone belong to the listener, so one Phone instance is overwritten on every
	 * valid click, and that same object is the one left in Globals.qrObj.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		String phoneNumStr="";
		Phone phone=new Phone();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_phone_qr:
				if (phoneNum.getText() != null
						&& !"".equals(phoneNum.getText()
								.toString())) {
					phoneNumStr = phoneNum.getText()
							.toString();
					// Accepts an optional +86 or 86 prefix followed by 11 digits starting 13, 15
					// or 18, or 10 digits starting 09; for example +8613912345678 and 0912345678
					// pass, while 12345678901 fails both.
					if (phoneNumStr
							.matches("^((\\+86)|(86))?(13[0-9]|15[0-9]|18[0-9])\\d{8}$")
							|| phoneNumStr.matches("^(09)\\d{8}$")) {
						phone.setTelephone(phoneNumStr);
						// Globals.TYPE and Globals.qrObj carry the value to the QR screen, and
						// sendBackClass names this screen to it.
						Globals.TYPE=6;
						Globals.qrObj=phone;
						Intent intent = new Intent();
						TabActivityManager.setCurrentView(1);
						Globals.sendBackClass=PhoneQrActivity.class;
						// Globals.isLogo chooses between the QR screens with and without a logo.
						if(Globals.isLogo){
							TabActivityManager.setCurrentActivity(CreatQRLogoActivity.class);
						}else{
							TabActivityManager.setCurrentActivity(CreatQRUnLogoActivity.class);
						}
						intent.setClass(PhoneQrActivity.this,TabActivityManager.class);
						PhoneQrActivity.this.startActivity(intent);
						PhoneQrActivity.this.finish();
					} else {
						Toast.makeText(PhoneQrActivity.this, "手机号码格式不正确",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PhoneQrActivity.this, "电话号码不能为空",Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_phone_save:
				if (phoneNum.getText() != null
						&& !"".equals(phoneNum.getText()
								.toString())) {
					phoneNumStr = phoneNum.getText()
							.toString();
					if (phoneNumStr
							.matches("^((\\+86)|(86))?(13[0-9]|15[0-9]|18[0-9])\\d{8}$")
							|| phoneNumStr.matches("^(09)\\d{8}$")) {
						phone.setTelephone(phoneNumStr);
						Globals.TYPE=6;
						Globals.qrObj=phone;
						Map<String,String> map=new HashMap<String,String>();
						// Save runs the same validation and sets the same Globals values before
						// SendSaveQrText, which is given only the context; the msg entry of the
						// returned map is shown, and the call is made directly inside the click
						// handler.
						map=FengHttpSendServiceUtil.SendSaveQrText(PhoneQrActivity.this);
						Toast.makeText(PhoneQrActivity.this, map.get("msg"), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(PhoneQrActivity.this, "手机号码格式不正确",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PhoneQrActivity.this, "电话号码不能为空",Toast.LENGTH_SHORT).show();
				}
				
				break; 
			case R.id.to_phonebook_list:
				Intent intent = new Intent(PhoneQrActivity.this, BookPhoneDemoActivity.class);
				intent.putExtra("activityName", "PhoneQrActivity");
				PhoneQrActivity.this.startActivity(intent);
				PhoneQrActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

}
