/*
 * Lets a user reset a forgotten password: one button asks the server to text a check code to the
 * entered phone number, the other validates the form and posts the code and new password. Each
 * click creates a Handler on the main thread, then starts a thread that prepares a Looper, records
 * it in workerLoopers, runs the network call, sends message 0 to that handler and loops. onDestroy
 * quits every recorded looper so those threads can end. onCreate must call getViews before
 * setListeners, because the listeners attach to the buttons it finds.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.util.ShowMessage;
import com.fenvabex.feng.json.JSONObject;
import com.fennetia.core.util.PseudoBase64;

import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class ForgetPasswordActivity extends Activity implements InitViews {

	private EditText updatePhone, smsCheckCode, newPwd, confirmPwd;
	private Button checkCode, updatePwdSubmit;
	private ProgressDialog progressDialog;
	private Handler mHandler, handlerCode;
	/**
	 * Written by worker threads and cleared on the main thread, so every access locks on the list
	 * itself.
	 */
	private final List<Looper> workerLoopers = new ArrayList<Looper>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		getViews();
		setViews();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		// Quitting makes each worker's Looper.loop return; clearing drops loopers of threads that
		// have ended.
		synchronized (workerLoopers) {
			for (Looper looper : workerLoopers) {
				looper.quit();
			}
			workerLoopers.clear();
		}
		super.onDestroy();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 取得当前按钮的ID:
			switch (v.getId()) {

			case R.id.check_code:
				// Created on the main thread before the worker starts, so the worker's message is
				// delivered there; its handleMessage is empty, so the message only marks
				// completion.
				handlerCode = new Handler() {
					public void handleMessage(Message msg) {

					}
				};
				Thread thread = new Thread(new loadCheckCodeDateThreah());
				thread.start();
				break;

			case R.id.update_pwd_btn:
				// Shown before the worker starts and dismissed by mHandler once resetPwd returns,
				// whether the reset succeeded or not.
				progressDialog = new ProgressDialog(ForgetPasswordActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setTitle("请稍等");
				progressDialog.setMessage("重置密码中!");
				progressDialog.show();

				mHandler = new Handler() {
					public void handleMessage(Message msg) {
						progressDialog.dismiss();
					}
				};

				Thread thread2 = new Thread(new loadDateThreah());
				thread2.start();
				break;

			}
		}

	};

	class loadDateThreah implements Runnable {

		@Override
		public void run() {

			// Gives the worker a message queue, which the Toasts shown inside resetPwd need.
			Looper.prepare();
			synchronized (workerLoopers) {
				// Registered before the network work so onDestroy can quit this thread even
				// mid-request.
				workerLoopers.add(Looper.myLooper());
			}
			resetPwd();
			mHandler.sendEmptyMessage(0);
			// Blocks here processing this thread's queue until onDestroy quits the looper.
			Looper.loop();
		}
	}

	class loadCheckCodeDateThreah implements Runnable {

		@Override
		public void run() {

			// Same thread pattern as loadDateThreah, but the completion message goes to
			// handlerCode.
			Looper.prepare();
			synchronized (workerLoopers) {
				workerLoopers.add(Looper.myLooper());
			}
			checkCode();
			handlerCode.sendEmptyMessage(0);
			Looper.loop();
		}
	}

	// 点击返回键退回到我的个性中心
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back stores view 2 and IndividualCentersActivity through TabActivityManager's static
		// setters, starts it, and finishes this screen; other keys keep default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			TabActivityManager.setCurrentView(2);
			TabActivityManager.setCurrentActivity(IndividualCentersActivity.class);
			intent.setClass(this, TabActivityManager.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	public void checkCode() {

		// The phone text is sent as typed, with none of the checks that resetPwd applies.
		String updatePhoneStr = updatePhone.getText().toString();

		// 连接网络，获取正确数据
		HttpClient hc = new HttpClient(
				"http://api.example/apps/genCheckCode.action",
				30);
		hc.addField("username", updatePhoneStr);

		HttpResult hRet = hc.post(null, null);
		System.out.println("http-status=[" + hRet.getStatus() + "], body=["
				+ hRet.getBody() + "], message=" + hRet.getError());

		String bodyJson = null;
		// The body is read only when a result exists; otherwise the user is told the network is
		// busy and nothing is parsed.
		if (hRet != null) {
			bodyJson = hRet.getBody();
		} else {
			Toast.makeText(ForgetPasswordActivity.this, "网络繁忙请重试！",
					Toast.LENGTH_SHORT).show();
		}

		if (bodyJson != null) {

			try {
				JSONObject json = new JSONObject(bodyJson);
				// Status 0 means the code was sent; otherwise the server's message is shown if
				// non-empty, and parse errors are only printed.
				if (json.getInt("status") == 0) {

					Toast.makeText(this, "已将验证码下发到您的手机", Toast.LENGTH_LONG)
							.show();

				} else {
					String errorInfo = json.getString("message");
					if (errorInfo != null && !errorInfo.equals("")) {
						Toast.makeText(this, errorInfo, Toast.LENGTH_LONG)
								.show();
					}

				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}

	public void resetPwd() {
		String updatePhoneStr = updatePhone.getText().toString();
		String smsCheckCodeStr = smsCheckCode.getText().toString();
		String newPwdStr = newPwd.getText().toString();
		String confirmPwdStr = confirmPwd.getText().toString();

		// Checks run in order: phone present, phone format, code, new password, confirmation, then
		// match. The first failure shows its toast and stops, so a request is sent only when all
		// pass.
		if (updatePhoneStr == null || updatePhoneStr.equals("")) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else {

			// 国内手机号码格式正则表达式
			boolean ret1 = updatePhoneStr
					.matches("^((\\+86)|(86))?(13[0-9]|15[0-9]|18[0-9])\\d{8}$");
			// 国外（如台湾）手机号码格式正则表达式
			boolean ret2 = updatePhoneStr.matches("^(09)\\d{8}$");

			if (ret1 == false && ret2 == false) {
				Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			} else {

				if (smsCheckCodeStr == null || smsCheckCodeStr.equals("")) {
					Toast.makeText(this, "短信验证码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {

					if (newPwdStr == null || newPwdStr.equals("")) {
						Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT)
								.show();
					} else {

						if (confirmPwdStr == null || confirmPwdStr.equals("")) {
							Toast.makeText(this, "确认密码不能为空",
									Toast.LENGTH_SHORT).show();
						} else {

							boolean flag = checkNewAndConfirmPwd(newPwdStr,
									confirmPwdStr);
							if (flag) {

								// 连接网络，获取正确数据
								HttpClient hc = new HttpClient(
										"http://api.example/apps/modPassword.action",
										30);
								hc.addField("username", updatePhoneStr);
								hc.addField("checkcode", smsCheckCodeStr);
								// Only the new password goes to the server, passed through
								// PseudoBase64.encode; the confirmation is compared locally and
								// never sent.
								hc.addField("newpswd", PseudoBase64.encode(newPwdStr));

								HttpResult hRet = hc.post(null, null);
								System.out.println("http-status=["
										+ hRet.getStatus() + "], body=["
										+ hRet.getBody() + "], message="
										+ hRet.getError());

								String bodyJson = null;
								if (hRet != null) {
									bodyJson = hRet.getBody();
								} else {
									Toast.makeText(ForgetPasswordActivity.this,
											"网络异常,请检查您的手机网络！", Toast.LENGTH_LONG)
											.show();
								}
								// An empty body is treated like a missing one and shows the
								// generic server error.
								if (bodyJson != null && !"".equals(bodyJson)) {
									try {
										JSONObject json = new JSONObject(
												bodyJson);
										if (json.getInt("status") == 0) {

											Toast.makeText(ForgetPasswordActivity.this,
															"密码重置成功",
															Toast.LENGTH_LONG)
													.show();

										} else {
											String errorInfo = json
													.getString("message");
											if (errorInfo != null
													&& !errorInfo.equals("")) {
												Toast.makeText(
														ForgetPasswordActivity.this,
														errorInfo,
														Toast.LENGTH_LONG)
														.show();
											}

										}
									} catch (Exception e) {

										// Malformed JSON or a missing status or message field
										// lands here and shows the generic server error.
										e.printStackTrace();
										ShowMessage.ShowToast(
												ForgetPasswordActivity.this,
												"服务器异常，请重试");
									}
								} else {
									ShowMessage.ShowToast(
											ForgetPasswordActivity.this,
											"服务器异常，请重试");
								}

							} else {
								Toast.makeText(this, "两次输入密码不一致",
										Toast.LENGTH_LONG).show();

							}
						}
					}
				}
			}
		}

	}

	/**
	 * True only when String.equals holds, so case and spaces count: "abc" against "abc " gives
	 * false.
	 */
	public Boolean checkNewAndConfirmPwd(String newPwd, String confirmPwd) {

		boolean flag = false;
		if (newPwd.equals(confirmPwd)) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	public void getViews() {

		updatePhone = (EditText) findViewById(R.id.update_name_edit);
		smsCheckCode = (EditText) findViewById(R.id.sms_check_code_edit);
		newPwd = (EditText) findViewById(R.id.new_pwd_edit);
		confirmPwd = (EditText) findViewById(R.id.confirm_pwd_edit);
		checkCode = (Button) findViewById(R.id.check_code);
		updatePwdSubmit = (Button) findViewById(R.id.update_pwd_btn);

	}

	@Override
	public void setViews() {
	}

	@Override
	public void setListeners() {
		// Both buttons share clickListener, which branches on the view id.
		checkCode.setOnClickListener(clickListener);
		updatePwdSubmit.setOnClickListener(clickListener);
	}
}
