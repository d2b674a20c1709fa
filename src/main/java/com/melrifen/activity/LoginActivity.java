/*
 * Shows the login form; on submit it shows a spinner and starts a worker thread that validates the
 * phone and password and posts them to the login service. On a status 0 reply it stores the user
 * in Globals, and in shared preferences when the remember box is checked, then opens
 * CreatKmaQRActivity or LuckyEventSucActivity or simply finishes, depending on Globals.ISKMA and
 * Globals.ISLUCKYEVENT. After userLogin returns, the worker sends a message that makes the
 * UI-thread handler dismiss the spinner. The activity sits in Globals.MAPACTIVTYLIST while alive
 * so allFinish can close every registered activity.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.CreatKmaQRActivity;
import com.fenvabex.feng.activity.LuckyEventSucActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.ShowMessage;
import com.fenvabex.feng.json.JSONObject;
import com.fennetia.core.util.PseudoBase64;

import java.util.ArrayList;

import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

public class LoginActivity extends Activity implements InitViews {

    private EditText userPhone;
    private EditText pwd;
    private Button loginBtnSubmit;
    private TextView forgetPwd;
    private Button registerBtn;
    private Button login_logo;
    private TextView login_text;

    private CheckBox isSavePwd;

    private ProgressDialog progressDialog;
    /**
     * Created in the login click handler before the worker starts, so the worker finds it set when
     * it sends its message.
     */
    private Handler mHandler;
    private volatile Looper workerLooper;

    private final static String FENNETIA = "fenvabex";
    private final static String KEYUSERID = "userId";
    private final static String KEYUSERNAME = "userName";
    private final static String KEYNICKNAME = "nickName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // Added here and removed in onDestroy, so the list holds this activity only while it
        // exists.
        Globals.MAPACTIVTYLIST.add(this);
        getViews();
        setViews();
        setListeners();

        //登录页面按钮的显示与隐藏,说明
        if (Globals.ISKMA == 1) {
            // With ISKMA at 1 the logo and text change, and the same flag later chooses the screen
            // opened after a successful login.
            login_logo.setBackgroundResource(R.drawable.kma_wo);
            login_text.setText("我是空码噢！    \t\t\t 赶快来添加你的专属信息吧，然后分享给你的朋友们。让我们一起来“蜂”。");
        } else {
            login_logo.setBackgroundResource(R.drawable.logo100);
            login_text.setText("赶快登陆，让我们一起来“蜂”。");
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not simply close the form: it reopens TabActivityManager on
        // IndividualCentersActivity, finishes this activity and consumes the key by returning
        // true; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            TabActivityManager.setCurrentView(2);
            TabActivityManager
                    .setCurrentActivity(IndividualCentersActivity.class);
            intent.setClass(LoginActivity.this, TabActivityManager.class);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    class loadDateThreah implements Runnable {

        @Override
        public void run() {
            // A Looper is prepared because userLogin shows toasts from this worker thread; an
            // older worker's Looper is quit so its thread can end.
            Looper.prepare();
            Looper previous = workerLooper;
            workerLooper = Looper.myLooper();
            if (previous != null) {
                previous.quit();
            }
            userLogin();
            // Sent after userLogin whatever the outcome, so the spinner is dismissed on success,
            // validation failure and error alike.
            mHandler.sendEmptyMessage(0);
            Looper.loop();
        }

    }

    /**
     * 校验输入并登录,通过JSON来解析返回结果
     */
    public void userLogin() {
        // Reads the fields from the worker thread; checks run in the order empty phone, phone
        // format, empty password, and the first failure toasts and skips the request.
        String userPhoneStr = userPhone.getText().toString();
        String pwdStr = pwd.getText().toString();
        if (userPhoneStr == null || userPhoneStr.equals("")) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!(userPhoneStr.matches("^((\\+86)|(86))?(13[0-9]|15[0-9]|18[0-9])\\d{8}$") || userPhoneStr.matches("^(09)\\d{8}$"))){
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        } else if (pwdStr == null || pwdStr.equals("")) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            HttpClient hc = new HttpClient("http://app.example/apps/login.action", 30);
            hc.addField("username", userPhoneStr);
            // The password field carries the PseudoBase64.encode result of the typed text.
            hc.addField("password", PseudoBase64.encode(pwdStr));
            HttpResult hRet = hc.post(null, null);
            System.out.println("http-status=[" + hRet.getStatus() + "], message=" + hRet.getError());

            String bodyJson = null;
            if (hRet != null) {
                bodyJson = hRet.getBody();
            } else {
                // With no result a network message is shown and bodyJson stays null, so the server
                // error toast below appears as well.
                ShowMessage.ShowToast(this, "网络异常,请检查您的手机网络！");
            }

            if (bodyJson != null && !"".equals(bodyJson)) {
                try {
                    JSONObject json = new JSONObject(bodyJson);
                    if (json.getInt("status") == 0) {
                        // Reads userid, username, nikename and token from data; a missing key
                        // throws and ends in the catch toast.
                        int userId = json.getJSONObject("data").getInt("userid");
                        String userName = json.getJSONObject("data").getString(
                                "username");
                        String nickName = json.getJSONObject("data").getString(
                                "nikename");
                        String token = json.getJSONObject("data").getString(
                                "token");

                        //记住密码，主要是选用SharedPreferences机制来实现
                        if (isSavePwd.isChecked()) {
                            // Only with the box checked are id, phone and nickname saved; the
                            // password is not stored, and IndividualCentersActivity reads these
                            // keys when Globals holds no user.
                            SharedPreferences mySharedPreference;
                            mySharedPreference = getSharedPreferences(FENNETIA,
                                    MODE_APPEND);
                            SharedPreferences.Editor editor = mySharedPreference
                                    .edit();

                            editor.putInt(KEYUSERID, userId);
                            editor.putString(KEYUSERNAME, userPhoneStr);
                            editor.putString(KEYNICKNAME, nickName);
                            editor.commit();
                        }
                        // 将登录得到的成功数据缓存起来;
                        Globals.USERID = userId;
                        // Globals are filled on every successful login, so the session holds for
                        // the process even when nothing is saved.
                        Globals.USERNAME = userPhoneStr;
                        Globals.USERNICK = nickName;
                        Globals.TOKEN = token;

                        // 从登录界面跳转到空码页面;
                        Intent intent = new Intent();
                        // The extras repeat the user data for whichever screen is started below.
                        intent.putExtra("userId", userId);
                        intent.putExtra("userName", userPhoneStr);
                        intent.putExtra("nickName", nickName);

                        // ISKMA 1 passes 1 to setCurrentView and opens CreatKmaQRActivity inside
                        // TabActivityManager, otherwise ISLUCKYEVENT 1 opens
                        // LuckyEventSucActivity, otherwise this activity just finishes; the first
                        // two leave the login screen in place.
                        if (Globals.ISKMA == 1) {
                            TabActivityManager.setCurrentView(1);
                            TabActivityManager.setCurrentActivity(CreatKmaQRActivity.class);
                            intent.setClass(LoginActivity.this, TabActivityManager.class);
                            startActivity(intent);
                        } else if (Globals.ISLUCKYEVENT == 1) {
                            intent.setClass(LoginActivity.this, LuckyEventSucActivity.class);
                            startActivity(intent);
                        } else {
                            finish();
                        }

                    } else {
                        String errorInfo = json.getString("message");
                        if (errorInfo != null && !errorInfo.equals("")) {
                            Toast.makeText(this, errorInfo, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (Exception e) {
                    // Any parse or missing-key error prints the trace and shows the server
                    // connection toast.
                    e.printStackTrace();
                    Toast.makeText(this, "服务器连接异常，请重试", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "服务器连接异常，请重试", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, then quits the worker Looper so a pending worker thread can end.
        Globals.MAPACTIVTYLIST.remove(this);
        Looper looper = workerLooper;
        if (looper != null) {
            looper.quit();
        }
        super.onDestroy();
    }

    public void allFinish() {
        try {
            // Finishes every registered non-null activity, then swaps in a fresh empty list rather
            // than clearing the old one; any exception is only printed.
            if (Globals.MAPACTIVTYLIST.size() == 0) {
                return;
            }
            for (Activity ac : Globals.MAPACTIVTYLIST) {
                if (ac != null) {
                    ac.finish();
                }
            }
            Globals.MAPACTIVTYLIST = new ArrayList<Activity>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  逻辑业务处理
     *
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.login_btn:
                    // A new dialog and Handler are made on each click; the Handler is built here
                    // on the UI thread so its dismiss runs there.
                    progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
                    progressDialog.setTitle("请稍等");
                    progressDialog.setMessage("正在登录中!");
                    progressDialog.show();

                    //处理progressDialog方法
                    mHandler = new Handler() {
                        public void handleMessage(Message msg) {
                            progressDialog.dismiss();
                        }
                    };

                    //运行线程
                    Thread thread = new Thread(new loadDateThreah());
                    // The login request runs on this thread, keeping the network call off the UI
                    // thread.
                    thread.start();

                    break;
                case R.id.forget_pwd:
                    Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.btn_register:
                    Intent intent1 = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void getViews() {
        login_logo = (Button) findViewById(R.id.login_logo);
        login_text = (TextView) findViewById(R.id.login_text);
        userPhone = (EditText) findViewById(R.id.login_name_edit);
        pwd = (EditText) findViewById(R.id.login_pwd_edit);
        forgetPwd = (TextView) findViewById(R.id.forget_pwd);
        forgetPwd.getPaint().setFlags(8);//下划线
        loginBtnSubmit = (Button) findViewById(R.id.login_btn);
        registerBtn = (Button) findViewById(R.id.btn_register);
        isSavePwd = (CheckBox) findViewById(R.id.issave_pwd);

    }

    @Override
    public void setViews() {

    }

    @Override
    public void setListeners() {
        // Only these three views get clickListener; its switch handles login, forgotten password
        // and register.
        forgetPwd.setOnClickListener(clickListener);
        registerBtn.setOnClickListener(clickListener);
        loginBtnSubmit.setOnClickListener(clickListener);

    }
}
