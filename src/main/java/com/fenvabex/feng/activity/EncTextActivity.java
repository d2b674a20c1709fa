/*
 * Shows the text from a decoded, password-protected code as a one-row list, but only after the
 * user types the matching password. onCreate reads the EncText, the scanned image path and a
 * return-page code from the launching intent, builds the single row string and opens the password
 * dialog. A correct entry installs the adapter and an item-click handler that offers SMS and email
 * actions for the row. A wrong or empty entry keeps the dialog open by toggling the private Dialog
 * field mShowing through reflection. The back key picks a tab according to forwardPage and hands
 * control to TabActivityManager.
 */
package com.fenvabex.feng.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.EncText;
import com.melrifen.activity.LoginActivity;
import com.melrifen.activity.MyCodeListActivity;

import java.lang.reflect.Field;

/*
 * 加密文本显示列表
 */

public class EncTextActivity extends ListActivity {
	//拼接的文本列表
	private String[] mListStr = new String[1];
	private ListView mListView = null;
	/**
	 * Where back leads: 0 to MainActivity, 1 to HistoryActivity, 2 to MyCodeListActivity or login;
	 * read from the intent extra of the same name, default 0.
	 */
	public int forwardPage = 0;
	/**
	 * Id passed to showDialog and matched in onCreateDialog; the Activity creates this managed
	 * dialog once and reuses it.
	 */
	private static final int DIALOG_PSD = 0x100;
	private TextView businesstypename;
	private ImageView businesstypeimg;
	private ImageButton scanBtn;
	private ImageButton shareBtn;
	private QuickAction mQuickAction;
	private OnActionItemClickListenerImpl onActionItemClickListenerImpl;
	private ActivityUtil aUtil;
	private EncText encText;
	private Intent intent;
	private String filePath;
	/**
	 * The typed password must equal this exactly; a null or blank key never unlocks.
	 */
	private String key;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.businesscard);
		
		scanBtn = (ImageButton)findViewById(R.id.bussiness_top_scan);
		shareBtn = (ImageButton)findViewById(R.id.bussiness_top_share);
		businesstypename = (TextView)findViewById(R.id.businesstypename);
		businesstypeimg = (ImageView)findViewById(R.id.businesstypeimg);
		businesstypename.setText("加密文本");
		mListView = getListView();
		intent = getIntent();
		encText = (EncText)intent.getSerializableExtra("encText");
		filePath = intent.getStringExtra("filePath");
		forwardPage = intent.getIntExtra("forwardPage", 0);
		// createFromPath yields null when the file can't be decoded, which leaves the layout's
		// default image in place.
		Drawable imgDrawable = BitmapDrawable.createFromPath(filePath);
		if(null != imgDrawable){
			businesstypeimg.setImageDrawable(imgDrawable);
		}
		
		
		// The encText extra must be present, since key and content are read from it with no null
		// check.
		key = encText.getKey();
		
		mListView.setCacheColorHint(Color.parseColor("#00000000"));
		
		// With null or empty content, the row is just the label ending in ':', which the
		// item-click handler treats as empty and ignores.
		mListStr[0] = "文本内容:"+((encText.getContent() != null && encText.getContent().length() > 0) ? encText.getContent() : "");
		
		// The list has no adapter until the password is accepted, so nothing is listed before
		// that.
		showDialog(DIALOG_PSD);
		
		
		scanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inte = new Intent();
				 inte.setClass(EncTextActivity.this, CaptureActivity.class);
				 startActivity(inte);
				 // Scanning again finishes this screen, while sharing below leaves it on the back
				 // stack.
				 EncTextActivity.this.finish();
			}
		});
		
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("filePath", filePath);
				intent.setClass(EncTextActivity.this, DecodeShareActivity.class);
				EncTextActivity.this.startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch (id) {
		case DIALOG_PSD: {
			final EditText input = new EditText(this);
			input.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			AlertDialog localAlertDialog = new AlertDialog.Builder(this)
					.setCancelable(true)
					.setTitle(R.string.enctext_title)
					.setView(input)
					.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							// Back inside the dialog closes it and consumes the key, leaving this
							// activity with an empty list.
							if (event.getRepeatCount() == 0
									&& keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								try {
									// Sets Dialog's private mShowing flag back to true after
									// dismissing, so a false left by an earlier failed try does
									// not linger; exceptions are only printed.
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return true;
							}
							return false;
						}
					}).setPositiveButton(R.string.enctext_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									String psd = input.getText()
											.toString();
									// The input is tested as non-blank after trimming but compared
									// with key untrimmed: with key "abc", typing " abc" passes the
									// first test and fails the match.
									if (psd != null
											&& psd.trim().length() > 0) {

										if (key != null
												&& key.trim()
														.length() > 0
												&& key.equals(psd)) {
											dialog.dismiss();
											try {
												Field field = dialog
														.getClass()
														.getSuperclass()
														.getDeclaredField(
																"mShowing");
												field
														.setAccessible(true);
												field.set(dialog,
														true);
											} catch (Exception e) {
												e.printStackTrace();
											}
											
											// All list setup happens here, only after a match;
											// initMap runs before any click can ask aUtil for
											// action items.
											mListView.setAdapter(new adapter());
											aUtil = new ActivityUtil(EncTextActivity.this);
											aUtil.initMap();
											mQuickAction= new QuickAction(EncTextActivity.this);
											onActionItemClickListenerImpl = new OnActionItemClickListenerImpl(EncTextActivity.this);
											mListView
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position, long id) {
													// Rows ending in ':' carry no value and get no
													// popup.
													if(!mListStr[position].endsWith(":")){
														if(position == 0){
															// Row 0, the only row, gets a fresh popup with the
															// sms and email items and the type strings
															// smsContent and emailContent; it replaces the
															// shared mQuickAction.
															QuickAction mQuickActiontemp = new QuickAction(EncTextActivity.this);
															mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("sms"));
															mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("email"));
															mQuickActiontemp.setOnclickItemType("smsContent");
															mQuickActiontemp.setOnclickItemEmailType("emailContent");
															mQuickAction=mQuickActiontemp;
															
														}
														// The full row text, label included, is handed to
														// the popup as its content.
														mQuickAction.setOnclickItemContent(mListStr[position]);
														mQuickAction.setOnActionItemClickListener(onActionItemClickListenerImpl);
														mQuickAction.show(view);
														
													}
												}
											});
											

										} else {
											try {
												// Clearing mShowing makes the framework's dismiss
												// after a button click do nothing, so the dialog
												// stays up, with the input emptied, for another try.
												Field field = dialog
														.getClass()
														.getSuperclass()
														.getDeclaredField(
																"mShowing");
												field
														.setAccessible(true);
												field
														.set(dialog,
																false);
												input.setText("");
											} catch (Exception e) {
												e.printStackTrace();
											}
											Toast
													.makeText(
															EncTextActivity.this,
															"您输入的密码不正确，请重试",
															Toast.LENGTH_SHORT)
													.show();
										}
									} else {
										try {
											Field field = dialog
													.getClass()
													.getSuperclass()
													.getDeclaredField(
															"mShowing");
											field
													.setAccessible(true);
											field
													.set(
															dialog,
															false);
											input
													.setText("");
										} catch (Exception e) {
											e.printStackTrace();
										}
										Toast.makeText(
														EncTextActivity.this,
														"请输入密码",
														Toast.LENGTH_SHORT)
												.show();
									}

								}
							})
					.setNegativeButton(R.string.enctext_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Cancel also clears mShowing, so the dialog stays open and
									// only its input is emptied.
									try {
										Field field = dialog
												.getClass()
												.getSuperclass()
												.getDeclaredField(
														"mShowing");
										field
												.setAccessible(true);
										field.set(dialog,
												false);
										input.setText("");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).create();
			return localAlertDialog;
		}

		}

		// Any id other than DIALOG_PSD gets no dialog.
		return null;
	}
	
	/**
	 * Adapter over mListStr, whose single entry gives one row; getView inflates a new row on each
	 * call and ignores convertView.
	 */
	class adapter extends BaseAdapter {
		LayoutInflater inflater = null;
		public adapter(){
			inflater = LayoutInflater.from(EncTextActivity.this);
		}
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
			View v = inflater.inflate(R.layout.businessitem, null);
			TextView t = (TextView) v.findViewById(R.id.text1);
			t.setText(mListStr[position]);
			return v;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event navigates; repeats from a held key fall through to the final
		// return, which consumes them.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Cases 0 and 1 only set the tab; the start and finish after the if-chain do the
			// switch. Any other value starts TabActivityManager with whatever tab was last set.
			if (forwardPage == 0) {
				// 主页
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MainActivity.class);
			} else if (forwardPage == 1) {
				// 扫描记录
				TabActivityManager.setCurrentView(3);
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
			} else if (forwardPage == 2) {
				// 我的二维码
				SharedPreferences mySharedPreference = getSharedPreferences(
						"fenvabex", MODE_APPEND);
				// A nonzero Globals.USERID is used first, else the stored userId; 0 routes tab 2
				// to LoginActivity instead of the code list.
				int userId = Globals.USERID != 0 ? Globals.USERID
						: mySharedPreference.getInt("userId", 0);
				Intent intent = new Intent();
				// 切换tab组

				TabActivityManager.setCurrentView(2);
				if (userId != 0) {
					TabActivityManager
							.setCurrentActivity(MyCodeListActivity.class);
				} else {
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}
				intent.setClass(this, TabActivityManager.class);
				startActivity(intent);
				this.finish();
				return true;
			}
			Intent intent = new Intent();
			intent.setClass(this, TabActivityManager.class);
			startActivity(intent);
			this.finish();

		}
		// Back is always reported as handled here; every other key goes to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
