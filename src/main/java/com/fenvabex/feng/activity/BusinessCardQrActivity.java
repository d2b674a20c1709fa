/*
 * Collects business-card fields in a form, checks the name and mobile number, and publishes a Card
 * object through Globals. onCreate binds the views, attaches one shared click listener and fills a
 * few fields from intent extras. Globals.ISKMA decides whether the form shows the generate button
 * or the save button. Generating sets Globals.qrObj, TYPE and sendBackClass, then goes through
 * TabActivityManager to a logo or no-logo creation screen, chosen by Globals.isLogo. Saving
 * instead calls FengHttpSendServiceUtil.SendSaveQrText and toasts its "msg", and the back key also
 * goes through TabActivityManager, with the target chosen from Globals.ISKMFZFORWARD and the
 * stored user id.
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
import com.fennetia.core.qrcode.bean.Card;
import com.melrifen.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class BusinessCardQrActivity extends Activity implements InitViews {

	/**
	 * Form inputs assigned in getViews; they are null until it runs, so every later access depends
	 * on that call happening first.
	 */
	private EditText cardName;
	private EditText companyAddress;
	private EditText companyName;
	private EditText companyDept;
	private EditText companyPosition;
	private EditText companyWebsite;
	private EditText companyFax;
	private EditText mobilePhone;
	private EditText fixedPhone;
	private EditText qq;
	private EditText msn;
	private EditText weibo;
	private EditText email;
	private EditText zipCode;
	private Button btnQr;
	private Button btnSaveQr;

	/**
	 * Tapping this image opens BookPhoneDemoActivity, handled by the same clickListener as the two
	 * buttons.
	 */
	private ImageView phoneBook;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_card_qr);
		// getViews must run before setListeners and before the field filling below, because both
		// use the fields it assigns.
		getViews();
		setViews();
		setListeners();
		Intent intent = getIntent();
		String userNameStr = intent.getStringExtra("userName");
		String addressStr = intent.getStringExtra("address");
		String positionStr = intent.getStringExtra("position");
		String webSiteStr = intent.getStringExtra("webSite");
		String mContactsCompanyFoxStr = intent.getStringExtra("fox");
		String phoneNumberStr = intent.getStringExtra("phoneNumber");
		// When ISKMA is 1 the generate button is hidden and the save button shown, so the same
		// form serves the save flow; for any other value the layout's own visibility stands.
		if (Globals.ISKMA == 1) {
			btnQr.setVisibility(View.GONE);
			btnSaveQr.setVisibility(View.VISIBLE);
		}
		// Each extra is copied in only when present and non-empty, so a missing extra leaves the
		// layout's text; the "fox" extra fills the fax field.
		if (null != userNameStr && !"".equals(userNameStr)) {
			cardName.setText(userNameStr);
		}
		if (null != addressStr && !"".equals(addressStr)) {
			companyAddress.setText(addressStr);
		}
		if (null != positionStr && !"".equals(positionStr)) {
			companyPosition.setText(positionStr);
		}
		if (null != webSiteStr && !"".equals(webSiteStr)) {
			companyWebsite.setText(webSiteStr);
		}
		if (null != mContactsCompanyFoxStr
				&& !"".equals(mContactsCompanyFoxStr)) {
			companyFax.setText(mContactsCompanyFoxStr);
		}
		if (null != phoneNumberStr && !"".equals(phoneNumberStr)) {
			mobilePhone.setText(phoneNumberStr);
		}
	}

	/**
	 * On return to this activity only the name and phone extras are applied again from
	 * getIntent(), overwriting edits to those two fields; the other filled fields keep their
	 * current text.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Intent intent = getIntent();
		String userName = intent.getStringExtra("userName");
		String phoneNumber = intent.getStringExtra("phoneNumber");
		if (null != userName && !"".equals(userName)) {
			cardName.setText(userName);
		}
		if (null != phoneNumber && !"".equals(phoneNumber)) {
			mobilePhone.setText(phoneNumber);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// ISKMFZFORWARD 1 or 2 goes to tab 2, showing CreatKmaQRActivity when a user id is
			// known and LoginActivity otherwise; returning true consumes the key and this activity
			// is not finished.
			if (Globals.ISKMFZFORWARD == 1 || Globals.ISKMFZFORWARD == 2) {
				SharedPreferences mySharedPreference;
				mySharedPreference = getSharedPreferences("fenvabex", MODE_APPEND);
				int userId;
				// A non-zero Globals.USERID wins; otherwise the id saved under "userId" in the
				// "fenvabex" preferences is used, where 0 means no user.
				if(Globals.USERID!=0){
					userId = Globals.USERID;
				}else{
					userId = mySharedPreference.getInt("userId", 0);
				}
				Intent intent = new Intent();
				TabActivityManager.setCurrentView(2);
				if(userId!=0){
					TabActivityManager.setCurrentActivity(CreatKmaQRActivity.class);
				}else{
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}
				intent.setClass(this, TabActivityManager.class);
				startActivity( intent);
				return true;
			} else {
				// Any other ISKMFZFORWARD value goes to tab 1 showing CreatQRActivity2 and
				// finishes this screen.
				Intent intent = new Intent();
				TabActivityManager.setCurrentView(1);
				TabActivityManager.setCurrentActivity(CreatQRActivity2.class);
				intent.setClass(BusinessCardQrActivity.this,
						TabActivityManager.class);
				startActivity(intent);
				finish();
				return false;
			}
		}
		// Every key other than back goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void getViews() {
		cardName = (EditText) findViewById(R.id.card_name);
		companyAddress = (EditText) findViewById(R.id.company_address_content);
		companyName = (EditText) findViewById(R.id.company_name_content);
		companyDept = (EditText) findViewById(R.id.company_department_content);
		companyPosition = (EditText) findViewById(R.id.company_position_content);
		companyWebsite = (EditText) findViewById(R.id.company_website_content);
		companyFax = (EditText) findViewById(R.id.company_fax_content);
		mobilePhone = (EditText) findViewById(R.id.mobile_phone_content);
		fixedPhone = (EditText) findViewById(R.id.fixed_phone_content);
		qq = (EditText) findViewById(R.id.qq_num_content);
		msn = (EditText) findViewById(R.id.msn_num_content);
		weibo = (EditText) findViewById(R.id.weibo_card_content);
		email = (EditText) findViewById(R.id.email_card_content);
		zipCode = (EditText) findViewById(R.id.zip_code_content);
		btnQr = (Button) findViewById(R.id.btn_qr);
		btnSaveQr = (Button) findViewById(R.id.btn_business_save);
		phoneBook = (ImageView) findViewById(R.id.phone_book);
	}

	@Override
	public void setViews() {

	}

	/**
	 * One listener serves btnQr, btnSaveQr and phoneBook and dispatches on the view id. Its string
	 * fields and its single Card live as long as the activity, so each click overwrites them, and
	 * the same Card instance is assigned to Globals.qrObj on every success.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		String cardNameStr = "";
		String companyAddressStr = "";
		String companyPositionStr = "";
		String companyDeptStr = "";
		String companyNameStr = "";
		String companyWebsiteStr = "";
		String companyFaxStr = "";
		String fixedPhoneStr = "";
		String qqStr = "";
		String msnStr = "";
		String weiboStr = "";
		String emailStr = "";
		String zipCodeStr = "";
		String mobilePhoneStr = "";
		Card card = new Card();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_qr:
				// cardNameStr and mobilePhoneStr are reset first so that a value from an earlier
				// click can't reach this card when the checks below stop or skip that field.
				cardNameStr = "";
				companyAddressStr = companyAddress.getText().toString();
				companyPositionStr = companyPosition.getText().toString();
				companyDeptStr = companyDept.getText().toString();
				companyNameStr = companyName.getText().toString();
				companyWebsiteStr = companyWebsite.getText().toString();
				companyFaxStr = companyFax.getText().toString();
				fixedPhoneStr = fixedPhone.getText().toString();
				qqStr = qq.getText().toString();
				msnStr = msn.getText().toString();
				weiboStr = weibo.getText().toString();
				emailStr = email.getText().toString();
				zipCodeStr = zipCode.getText().toString();
				mobilePhoneStr = "";
				// An empty name stops here with a toast, before anything is set on the card or in
				// Globals.
				if (cardName.getText() != null
						&& !"".equals(cardName.getText().toString())) {
					cardNameStr = cardName.getText().toString();
				} else {
					Toast.makeText(BusinessCardQrActivity.this, "名片姓名不能为空", Toast.LENGTH_LONG)
							.show();
					break;
				}
				// An empty mobile number is allowed: the else branch builds the card with
				// cellphone "" and goes on without the format check.
				if (mobilePhone.getText() != null
						&& !"".equals(mobilePhone.getText().toString())) {
					mobilePhoneStr = mobilePhone.getText().toString();
				}else{
					card.setName(cardNameStr);
					card.setAddress(companyAddressStr);
					card.setCorporation(companyNameStr);
					card.setDepartment(companyDeptStr);
					card.setTitle(companyPositionStr);
					card.setCellphone(mobilePhoneStr);
					card.setTelephone(fixedPhoneStr);
					card.setUrl(companyWebsiteStr);
					card.setFax(companyFaxStr);
					card.setQq(qqStr);
					card.setMsn(msnStr);
					card.setWeibo(weiboStr);
					card.setEmail(emailStr);
					card.setZipCode(zipCodeStr);
					Globals.qrObj = card;
					Globals.TYPE = 5;
					Intent intent = new Intent();
					TabActivityManager.setCurrentView(1);
					Globals.sendBackClass = BusinessCardQrActivity.class;
					// isLogo picks CreatQRLogoActivity or CreatQRUnLogoActivity as the tab
					// content; TabActivityManager is then started and this form finished.
					if (Globals.isLogo) {
						TabActivityManager
								.setCurrentActivity(CreatQRLogoActivity.class);
					} else {
						TabActivityManager
								.setCurrentActivity(CreatQRUnLogoActivity.class);
					}
						intent.setClass(BusinessCardQrActivity.this,
								TabActivityManager.class);
					startActivity(intent);
					finish();
					break;
				}
				
				// A non-empty number must match one of two patterns. The first is an optional +86
				// or 86, then 13x, 15x or 18x and eight more digits, so 13812345678 and
				// +8613812345678 pass. The second is 09 plus eight digits, so 0912345678 passes.
				// 12345678901 fails both and only shows a toast.
				if (!mobilePhoneStr
						.matches("^((\\+86)|(86))?(13[0-9]|15[0-9]|18[0-9])\\d{8}$")
						&& !mobilePhoneStr.matches("^(09)\\d{8}$")
						) {
					Toast.makeText(BusinessCardQrActivity.this, "手机号码格式不正确",
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					card.setName(cardNameStr);
					card.setAddress(companyAddressStr);
					card.setCorporation(companyNameStr);
					card.setDepartment(companyDeptStr);
					card.setTitle(companyPositionStr);
					card.setCellphone(mobilePhoneStr);
					card.setTelephone(fixedPhoneStr);
					card.setUrl(companyWebsiteStr);
					card.setFax(companyFaxStr);
					card.setQq(qqStr);
					card.setMsn(msnStr);
					card.setWeibo(weiboStr);
					card.setEmail(emailStr);
					card.setZipCode(zipCodeStr);
					Globals.qrObj = card;
					Globals.TYPE = 5;
					Intent intent = new Intent();
					TabActivityManager.setCurrentView(1);
					Globals.sendBackClass = BusinessCardQrActivity.class;
					if (Globals.isLogo) {
						TabActivityManager
								.setCurrentActivity(CreatQRLogoActivity.class);
					} else {
						TabActivityManager
								.setCurrentActivity(CreatQRUnLogoActivity.class);
					}
					intent.setClass(BusinessCardQrActivity.this,
							TabActivityManager.class);
					startActivity(intent);
					finish();
					break;
				}
			// Same checks as btn_qr, but a valid card is sent with SendSaveQrText instead of
			// opening another screen, and the activity stays open.
			case R.id.btn_business_save:
				cardNameStr = "";
				companyAddressStr = companyAddress.getText().toString();
				companyPositionStr = companyPosition.getText().toString();
				companyDeptStr = companyDept.getText().toString();
				companyNameStr = companyName.getText().toString();
				companyWebsiteStr = companyWebsite.getText().toString();
				companyFaxStr = companyFax.getText().toString();
				fixedPhoneStr = fixedPhone.getText().toString();
				qqStr = qq.getText().toString();
				msnStr = msn.getText().toString();
				weiboStr = weibo.getText().toString();
				emailStr = email.getText().toString();
				zipCodeStr = zipCode.getText().toString();
				mobilePhoneStr = "";
				if (cardName.getText() != null
						&& !"".equals(cardName.getText().toString())) {
					cardNameStr = cardName.getText().toString();
				} else {
					Toast.makeText(BusinessCardQrActivity.this, "名片姓名不能为空", Toast.LENGTH_LONG)
							.show();
					break;
				}
				if (mobilePhone.getText() != null
						&& !"".equals(mobilePhone.getText().toString())) {
					mobilePhoneStr = mobilePhone.getText().toString();
				}else{
					card.setName(cardNameStr);
					card.setAddress(companyAddressStr);
					card.setCorporation(companyNameStr);
					card.setDepartment(companyDeptStr);
					card.setTitle(companyPositionStr);
					card.setCellphone(mobilePhoneStr);
					card.setTelephone(fixedPhoneStr);
					card.setUrl(companyWebsiteStr);
					card.setFax(companyFaxStr);
					card.setQq(qqStr);
					card.setMsn(msnStr);
					card.setWeibo(weiboStr);
					card.setEmail(emailStr);
					card.setZipCode(zipCodeStr);
					Globals.qrObj = card;
					Globals.TYPE = 5;
					// Globals.qrObj and TYPE are assigned before the request call; the "msg" from
					// the returned map is toasted, and a duration of 1 equals Toast.LENGTH_LONG.
					Map<String, String> data = new HashMap<String, String>();
					data = FengHttpSendServiceUtil
							.SendSaveQrText(BusinessCardQrActivity.this);
					Toast.makeText(BusinessCardQrActivity.this,
							data.get("msg"), 1).show();
					break;
				}
				if (!mobilePhoneStr
						.matches("^((\\+86)|(86))?(13[0-9]|15[0-9]|18[0-9])\\d{8}$")
						&& !mobilePhoneStr.matches("^(09)\\d{8}$")
						) {
					Toast.makeText(BusinessCardQrActivity.this, "手机号码格式不正确",
							Toast.LENGTH_LONG).show();
					break;
				} else {
					card.setName(cardNameStr);
					card.setAddress(companyAddressStr);
					card.setCorporation(companyNameStr);
					card.setDepartment(companyDeptStr);
					card.setTitle(companyPositionStr);
					card.setCellphone(mobilePhoneStr);
					card.setTelephone(fixedPhoneStr);
					card.setUrl(companyWebsiteStr);
					card.setFax(companyFaxStr);
					card.setQq(qqStr);
					card.setMsn(msnStr);
					card.setWeibo(weiboStr);
					card.setEmail(emailStr);
					card.setZipCode(zipCodeStr);
					Globals.qrObj = card;
					Globals.TYPE = 5;
					Map<String, String> data = new HashMap<String, String>();
					data = FengHttpSendServiceUtil
							.SendSaveQrText(BusinessCardQrActivity.this);
					Toast.makeText(BusinessCardQrActivity.this,
							data.get("msg"), 1).show();
					break;
				}

			// Opens BookPhoneDemoActivity with activityName "BusinessCardQrActivity" as an extra
			// and finishes this form, so its current input is dropped.
			case R.id.phone_book:
				Intent intent = new Intent(BusinessCardQrActivity.this, BookPhoneDemoActivity.class);
				intent.putExtra("activityName", "BusinessCardQrActivity");
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Must run after getViews, since it attaches clickListener to views that getViews looks up.
	 */
	@Override
	public void setListeners() {
		btnQr.setOnClickListener(clickListener);
		btnSaveQr.setOnClickListener(clickListener);
		phoneBook.setOnClickListener(clickListener);
	}
}
