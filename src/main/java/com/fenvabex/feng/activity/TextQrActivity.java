/*
 * Collects plain text, optionally with an encryption key, and either opens a QR generation screen
 * through TabActivityManager or saves the text through FengHttpSendServiceUtil. Both paths check
 * the fields first. They then store either an EncText with Globals.TYPE 9 or a Text with TYPE 8 in
 * Globals.qrObj, and pass nothing in intent extras. onCreate finds the views before setListeners
 * attaches the one shared clickListener. Globals.ISKMA decides which button is shown, and
 * Globals.ISKMFZFORWARD decides where back goes.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.util.FengHttpSendServiceUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.EncText;
import com.fennetia.core.qrcode.bean.Text;
import com.melrifen.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 文本
 */
public class TextQrActivity extends Activity implements InitViews {

	private Button btnTextQr;
	private Button btnTextSave;
	/**
	 * This field is public, like text_checkenc, and its text is read only while the checkbox is
	 * ticked.
	 */
	public EditText enctext_key;
	private EditText textContent;
	public CheckBox text_checkenc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_qr);
		// 获取控件
		getViews();
		// 给控件设置值
		setViews();
		// 设置监听器
		setListeners();
		// This runs after setListeners, so both buttons already have the listener whichever one is
		// visible.
		if(Globals.ISKMA==1){
			btnTextQr.setVisibility(View.GONE);
			btnTextSave.setVisibility(View.VISIBLE);
		}
	}

	/** 重写onKeyDown事件,用这个方法替代onBackPressed事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Values 1 and 2 open tab 2 with CreatKmaQRActivity when the user id is nonzero
			// (Globals.USERID, else the stored "userId") and LoginActivity otherwise; this branch
			// returns true without finishing this activity.
			if(Globals.ISKMFZFORWARD==1||Globals.ISKMFZFORWARD==2){
				SharedPreferences mySharedPreference = getSharedPreferences("fenvabex",Activity.MODE_APPEND);
				int userId = 0;
				if(Globals.USERID!=0){
					userId=Globals.USERID;
				}else{
					userId = mySharedPreference.getInt("userId", 0);
				}
				Intent intent=new Intent();
				TabActivityManager.setCurrentView(2);
				if(userId!=0){
					TabActivityManager.setCurrentActivity(CreatKmaQRActivity.class);
				}else{
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}
				intent.setClass(this, TabActivityManager.class);
				this.startActivity(intent);
				return true;
			}else{
				// Any other value reopens tab 1 on CreatQRActivity2, finishes this screen and
				// returns false.
				Intent intent = new Intent();
				TabActivityManager.setCurrentView(1);
				TabActivityManager.setCurrentActivity(CreatQRActivity2.class);
				intent.setClass(this, TabActivityManager.class);
				this.startActivity(intent);
				this.finish();
				return false;
			}
		}
		// Only non-back keys reach this line, and they go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * This must run before setListeners, which calls setOnClickListener on the fields assigned
	 * here.
	 */
	public void getViews() {
		textContent = (EditText) this.findViewById(R.id.text_content);
		btnTextQr = (Button) findViewById(R.id.btn_text_qr);
		enctext_key = (EditText) this.findViewById(R.id.enctext_key);
		btnTextSave = (Button) findViewById(R.id.btn_text_save);
		text_checkenc = (CheckBox) findViewById(R.id.text_checkenc);
	}

	/**
	 * Empty: nothing is preset on the views.
	 */
	public void setViews() {
	}

	public void setListeners() {
		btnTextQr.setOnClickListener(clickListener);
		text_checkenc.setOnClickListener(clickListener);
		btnTextSave.setOnClickListener(clickListener);
	}

	/** 单击事件监听器* */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		// These fields live as long as the listener, so the same EncText and Text objects are
		// refilled and assigned to Globals.qrObj on every click.
		String textContentStr = "";
		EncText entext = new EncText();
		Text text = new Text();

		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_text_qr:
				// An entry of only spaces, such as "  ", is not empty and passes this check.
				if (textContent.getText() == null
						|| "".equals(textContent.getText().toString())) {
					Toast.makeText(TextQrActivity.this, "文本内容不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					textContentStr = textContent.getText().toString();
					if (text_checkenc.isChecked()) {
						if (enctext_key.getText() == null
								|| "".equals(enctext_key.getText().toString())) {
							Toast.makeText(TextQrActivity.this, "加密密码不能为空",
									Toast.LENGTH_LONG).show();
							// This leaves the switch, so when the key is missing no globals are
							// set and no screen opens.
							break;
						} else {
							String enckey = enctext_key.getText().toString();
							entext.setContent(textContentStr);
							entext.setKey(enckey);
							Globals.TYPE = 9;
							Globals.qrObj = entext;
						}
					} else {
						text.setContent(textContentStr);
						Globals.TYPE = 8;
						Globals.qrObj = text;
					}
					// Globals.sendBackClass is set before the launch, and Globals.isLogo chooses
					// between the logo and the plain generation activity on tab 1.
					Intent intent = new Intent();
					TabActivityManager.setCurrentView(1);
					Globals.sendBackClass=TextQrActivity.class;
					if(Globals.isLogo){
						TabActivityManager.setCurrentActivity(CreatQRLogoActivity.class);
					}else{
						TabActivityManager.setCurrentActivity(CreatQRUnLogoActivity.class);
					}
					
					intent.setClass(TextQrActivity.this, TabActivityManager.class);
					TextQrActivity.this.startActivity(intent);
					TextQrActivity.this.finish();
				}
				break;
			case R.id.btn_text_save:
				if (textContent.getText() == null
						|| "".equals(textContent.getText().toString())) {
					Toast.makeText(TextQrActivity.this, "文本内容不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					textContentStr = textContent.getText().toString();
					if (text_checkenc.isChecked()) {
						if (enctext_key.getText() == null
								|| "".equals(enctext_key.getText().toString())) {
							Toast.makeText(TextQrActivity.this, "加密密码不能为空",
									Toast.LENGTH_LONG).show();
							break;
						} else {
							String enckey = enctext_key.getText().toString();
							entext.setContent(textContentStr);
							entext.setKey(enckey);
							Globals.TYPE = 9;
							Globals.qrObj = entext;
						}
					} else {
						text.setContent(textContentStr);
						Globals.TYPE = 8;
						Globals.qrObj = text;
					}
					Map<String, String> paramsMap =new HashMap<String, String>();
					// Globals.TYPE and qrObj are assigned above before this call; the toast then
					// shows the "msg" entry of the returned map.
					Map<String, String> codeSaveMap = FengHttpSendServiceUtil
							.SendSaveQrText(TextQrActivity.this);
					
					Toast.makeText(TextQrActivity.this, codeSaveMap.get("msg"),
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.text_checkenc:
				// CheckBox toggles itself before its click listener runs, so isChecked already
				// gives the new state.
				if (text_checkenc.isChecked()) {
					// The hidden key field keeps its layout space and its text, which is ignored
					// while the box is unchecked.
					enctext_key.setVisibility(View.VISIBLE);
				} else {
					enctext_key.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	};
}
