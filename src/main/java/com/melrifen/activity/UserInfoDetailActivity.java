/*
 * Shows and edits the signed-in user's profile. On creation it works out the user id and name from
 * Globals or shared preferences, then fetches the profile on a worker thread and posts message 0
 * to mHandler, which fills the form on the main thread. Pressing save copies the form into
 * userInfoNew, and a second worker thread posts the nickname, then the other fields, then signals
 * mHandler. Both workers prepare a Looper so they can show toasts and start activities, and they
 * stay in Looper.loop until onDestroy quits every Looper registered in workerLoopers.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.model.UserInfo;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

public class UserInfoDetailActivity extends Activity implements InitViews {
    /**
     * Id passed to showDialog and matched in onCreateDialog to open the birthday picker.
     */
    static final int DATE_DIALOG_ID = 0;
    /**
     * Picker state: mMonth is zero-based, as Calendar and DatePicker give it, and updateDisplay
     * adds one when it formats the month.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int userId;
    private String userName;
    private SharedPreferences mySharedPreference;
    /**
     * Name of the shared preferences file that holds the saved user id, name and nickname, read
     * whenever Globals holds no in-memory values.
     */
    private static final String FENNETIA = "fenvabex";
    private static final String KEYUSERID = "userId";
    private static final String KEYUSERNAME = "userName";
    private static final String KEYNICKNAME = "nickName";

    private ProgressDialog progressDialog;// 提示信息
    private EditText username; // 用户名称
    private EditText name; // 真实姓名
    private RadioButton gender_male; // 性别:男
    private RadioButton gender_female; // 性别:女
    private EditText birthday; // 出生日期
    private EditText contactMethod;// 联系方式
    private EditText contactAddress; // 联系地址
    private EditText idNumber; // 身份证号
    private EditText weiboAddress; // 微博地址
    private EditText qq; // QQ号码
    private EditText nickname; // 昵称
    private CheckBox userinfo_isopen; // 是否隐私
    private RadioGroup gender; // 性别
    private Button saveBtn;

    private UserInfo userInfo;
    /**
     * Snapshot of the form, taken on the main thread when save is pressed; the save thread reads
     * only this object, never the views.
     */
    private UserInfo userInfoNew;

    /**
     * Zero-padded two-digit strings built by updateDisplay for the birthday text.
     */
    private String month = "";
    private String day = "";

    /**
     * Loopers of worker threads still inside Looper.loop, guarded by their own monitor together
     * with workersStopped, so a thread that registers after onDestroy is quit at once.
     */
    private final List<Looper> workerLoopers = new ArrayList<Looper>();
    private boolean workersStopped = false;

    /**
     * Created on the main thread while the activity is constructed, so this no-argument Handler is
     * bound to the main Looper and handleMessage runs there even when workers send. Every message
     * first dismisses the progress dialog; a what value other than 0 or 1 does nothing more.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // 处理消息
            switch (msg.what) {
                case 0: /* 处理返回结果 */
                    // userInfo is null when the fetch got a 403 or a non-zero status, because
                    // getUserInfo returns null on those paths.
                    if (userInfo != null) {
                        setView(userInfo);
                    } else {
                        Toast.makeText(UserInfoDetailActivity.this, "获取用户信息异常,请重试！",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1: /* 处理返回结果 */
                    Toast.makeText(UserInfoDetailActivity.this, "获取用户信息异常,请重试！",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = new UserInfo();
        setContentView(R.layout.userinfo_detail);
        // 将Activity添加到Activity管理堆栈
        Globals.MAPACTIVTYLIST.add(this);
        /** ①初始化界面属性 */
        getViews();
        setViews();
        setListeners();

        // A Globals.USERID of 0 means there is no in-memory login, so the id and name fall back to
        // the values stored in preferences, with 0 and "" as defaults.
        if (Globals.USERID != 0) {
            userId = Globals.USERID;
            userName = Globals.USERNAME;
        } else {
            mySharedPreference = getSharedPreferences(FENNETIA, Activity.MODE_APPEND);
            userId = mySharedPreference.getInt(KEYUSERID, 0);
            userName = mySharedPreference.getString(KEYUSERNAME, "");
        }
        // Seeds userInfo so that the failure paths in getUserInfo, which return the current
        // userInfo, still yield an object carrying this id and name.
        userInfo.setUserId(userId);
        userInfo.setUsername(userName);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("加载数据中");
        // Dismissed by mHandler once the worker posts its result.
        progressDialog.show();

        new Thread() {
            public void run() {
                // Looper.prepare lets the Toast calls inside getUserInfo run on this thread;
                // registering before the network call lets onDestroy quit the Looper.
                Looper.prepare();
                registerWorkerLooper(Looper.myLooper());
                // Written from the worker; the main thread reads it only after message 0 arrives.
                userInfo = getUserInfo();
                mHandler.sendEmptyMessage(0);// 执行耗时的方法之后发送消给handler
                // Blocks so this thread can process its toasts, and returns once onDestroy quits
                // the Looper.
                Looper.loop();
            }
        }.start();
    }

    public void setView(UserInfo userInfo) {
        mySharedPreference = getSharedPreferences(FENNETIA, Activity.MODE_APPEND);
        // Uses Globals.USERNICK unless it is empty, in which case the nickname stored in
        // preferences is shown.
        nickname.setText(!("").equals(Globals.USERNICK) ? Globals.USERNICK : mySharedPreference
                .getString(KEYNICKNAME, ""));
        username.setText(userName);
        username.setBackgroundColor(Color.parseColor("#d0d0d0"));
        // Only checks the box and never clears it, so a later call with isopen false leaves the
        // box as it was.
        if (userInfo.getUserinfo_isopen()) {
            userinfo_isopen.setChecked(true);
        }
        name.setText(userInfo.getName());
        // Gender 0 selects male; any other value selects female.
        if (userInfo.getGender() == 0) {
            gender_male.setChecked(true);
        } else {
            gender_female.setChecked(true);
        }
        birthday.setText(userInfo.getBirthday());
        contactMethod.setText(userInfo.getContactMethod());
        contactAddress.setText(userInfo.getContactAddress());
        idNumber.setText(userInfo.getIdNumber());
        weiboAddress.setText(userInfo.getWeiboAddress());
        // A literal "null" string from the server shows as empty text; every other value is passed
        // through unchanged.
        qq.setText((userInfo.getQq() != null && "null".equals(userInfo.getQq())) ? "" : userInfo.getQq());
    }

    /**
     * Builds a new UserInfo from the current views. The id and username come from Globals or
     * preferences, as in onCreate, but the username falls back when Globals.USERNAME is empty
     * rather than when the id is 0. Empty fields become "".
     */
    public UserInfo getUserInfoFromView() {
        UserInfo userInfoTemp = new UserInfo();
        mySharedPreference = getSharedPreferences(FENNETIA, Activity.MODE_APPEND);
        userInfoTemp.setUserId(Globals.USERID != 0 ? Globals.USERID : mySharedPreference
                .getInt(KEYUSERID, 0));
        userInfoTemp.setUsername(!("").equals(Globals.USERNAME) ? Globals.USERNAME
                : mySharedPreference.getString(KEYUSERNAME, ""));
        userInfoTemp.setNicname((nickname.getText().length() > 0) ? nickname.getText().toString()
                : "");
        if (userinfo_isopen.isChecked()) {
            userInfoTemp.setUserinfo_isopen(true);
        } else {
            userInfoTemp.setUserinfo_isopen(false);
        }
        userInfoTemp.setName((name.getText().length() > 0) ? name.getText().toString() : "");
        // Mirrors setView: an unchecked male button stores 1.
        if (gender_male.isChecked()) {
            userInfoTemp.setGender(0);
        } else {
            userInfoTemp.setGender(1);
        }
        userInfoTemp.setBirthday((birthday.getText().length() > 0) ? birthday.getText().toString()
                : "");
        userInfoTemp.setContactMethod((contactMethod.getText().length() > 0) ? contactMethod
                .getText().toString() : "");
        userInfoTemp.setContactAddress((contactAddress.getText().length() > 0) ? contactAddress
                .getText().toString() : "");
        userInfoTemp.setIdNumber((idNumber.getText().length() > 0) ? idNumber.getText().toString()
                : "");
        userInfoTemp.setWeiboAddress((weiboAddress.getText().length() > 0) ? weiboAddress.getText()
                .toString() : "");
        userInfoTemp.setQq((qq.getText().length() > 0) ? qq.getText().toString() : "");
        return userInfoTemp;
    }

    /**
     * Runs on the save thread after saveUserNickName. A checked isopen box is sent as "0" and an
     * unchecked one as "1", the same mapping getUserInfo reads back. On status 0 it toasts and
     * calls back(), which leaves the screen; otherwise it shows the server's message.
     */
    public void savaUserInfo() {
        HttpClient hc = new HttpClient("http://app-server.example/apps/modUserInfo.action", 30);
        hc.addField("userid", userInfoNew.getUserId());
        hc.addField("isopen", userInfoNew.getUserinfo_isopen() ? "0" : "1");
        hc.addField("realname", userInfoNew.getName()); // 真实姓名
        hc.addField("sex", userInfoNew.getGender()); // 性别
        hc.addField("birthday", userInfoNew.getBirthday());
        hc.addField("idNumber", userInfoNew.getIdNumber());
        hc.addField("address", userInfoNew.getContactAddress());
        hc.addField("weibo", userInfoNew.getWeiboAddress());
        hc.addField("QQ", userInfoNew.getQq());
        hc.addField("contact", userInfoNew.getContactMethod());
        HttpResult hRet = hc.post(null, null);
        System.out.println("http-status=[" + hRet.getStatus() + "], body=[" + hRet.getBody()
                + "], message=" + hRet.getError());

        if (hRet != null) {
            String bodyJson = hRet.getBody();
            if (bodyJson != null && !"".equals(bodyJson)) {
                try {
                    JSONObject json = new JSONObject(bodyJson);
                    // The status field is read before the HTTP code is checked, so a 403 response
                    // whose body lacks "status" throws and ends in the catch toast instead of
                    // opening the login screen.
                    int status = json.getInt("status"); // 成功为0，失败返回对应的错误代码
                    // On a 403 the tab host is told to show LoginActivity in tab 2 before it is
                    // started.
                    if (hRet.getStatus() == 403) { // 未登录，跳转到登录页面
                        Intent intent = new Intent();
                        TabActivityManager.setCurrentView(2);
                        TabActivityManager.setCurrentActivity(LoginActivity.class); // 标志下一个页面
                        intent.setClass(this, TabActivityManager.class);
                        startActivity(intent);
                    } else {
                        if (status == 0) {
                            Toast.makeText(this, "注册信息保存成功!", Toast.LENGTH_SHORT).show();
                            back();
                        } else {
                            String errorInfo = json.getString("message");
                            if (errorInfo != null && !errorInfo.equals("")) {
                                Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "注册信息保存失败，请重试!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "请检查你的手机网络!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "网络连接异常，请重新操作!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs first on the save thread. On status 0 it stores the nickname in preferences and in
     * Globals.USERNICK, which setView and getUserInfo read on later visits; it shows no success
     * toast of its own.
     */
    public void saveUserNickName() {
        HttpClient hc = new HttpClient("http://app-server.example/apps/modNikename.action", 30);
        hc.addField("userid", userInfoNew.getUserId());
        hc.addField("nikename", userInfoNew.getNicname());
        HttpResult hRet = hc.post(null, null);
        System.out.println("http-status=[" + hRet.getStatus() + "], body=[" + hRet.getBody()
                + "], message=" + hRet.getError());

        if (hRet != null) {
            String bodyJson = hRet.getBody();
            if (bodyJson != null && !"".equals(bodyJson)) {
                try {
                    JSONObject json = new JSONObject(bodyJson);
                    int status = json.getInt("status"); // 成功为0，失败返回对应的错误代码
                    if (hRet.getStatus() == 403) { // 未登录，跳转到登录页面
                        Intent intent = new Intent();
                        TabActivityManager.setCurrentView(2);
                        TabActivityManager.setCurrentActivity(LoginActivity.class); // 标志下一个页面
                        intent.setClass(this, TabActivityManager.class);
                        startActivity(intent);
                    } else {
                        if (status == 0) {
                            SharedPreferences mySharedPreference = getSharedPreferences(FENNETIA,
                                    Activity.MODE_APPEND);
                            SharedPreferences.Editor editor = mySharedPreference.edit();
                            editor.putString(KEYNICKNAME, userInfoNew.getNicname());
                            editor.commit();
                            Globals.USERNICK = userInfoNew.getNicname();
                        } else {
                            String errorInfo = json.getString("message");
                            if (errorInfo != null && !errorInfo.equals("")) {
                                Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "昵称保存失败，请重试!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "请检查你的手机网络!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "网络连接异常，请重新操作!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the fetch worker. On status 0 it returns a fresh UserInfo filled from the "data"
     * object, and on a 403 or a non-zero status it returns null. For an empty body or a parse
     * error it posts message 1 and returns the current userInfo. onCreate then posts message 0, so
     * after message 1 the form is still filled from the seeded id and name.
     */
    private UserInfo getUserInfo() {
        UserInfo info = null;
        HttpClient hc = new HttpClient("http://app-server.example/apps/getUserInfo.action", 30);
        hc.addField("userid", userId);
        HttpResult hRet = hc.post(null, null);
        System.out.println("http-status=[" + hRet.getStatus() + "], body=[" + hRet.getBody()
                + "], message=" + hRet.getError());

        // An empty body takes the outer else branch; a null body passes this test and is caught by
        // the inner null check.
        if (hRet != null && !"".equals(hRet.getBody())) {
            String bodyJson = hRet.getBody();
            if (bodyJson != null) {
                try {
                    JSONObject json = new JSONObject(bodyJson);
                    int status = json.getInt("status"); // 成功为0，失败返回对应的错误代码
                    if (hRet.getStatus() == 403) { // 未登录，跳转到登录页面
                        Intent intent = new Intent();
                        TabActivityManager.setCurrentView(2);
                        TabActivityManager.setCurrentActivity(LoginActivity.class);
                        intent.setClass(this, TabActivityManager.class);
                        startActivity(intent);
                    } else {
                        if (status == 0) {
                            JSONObject jsonObject = json.getJSONObject("data");
                            if (jsonObject.equals("")) {
                                Log.d("d", "222...........");
                                mHandler.sendEmptyMessage(1);
                                info = userInfo;
                            } else {
                                userInfo = new UserInfo();
                                userInfo.setUserId(jsonObject.getInt("userid"));
                                mySharedPreference = getSharedPreferences(
                                        FENNETIA,
                                        Activity.MODE_APPEND);
                                // The nickname and username come from Globals or preferences, not
                                // from the response.
                                userInfo.setNicname(!("").equals(Globals.USERNICK) ? Globals.USERNICK
                                        : mySharedPreference.getString(KEYNICKNAME, ""));
                                userInfo.setUsername(!("").equals(Globals.USERNAME) ? Globals.USERNAME
                                        : mySharedPreference.getString(KEYUSERNAME, ""));
                                // An isopen value of 0 means the privacy box is checked, the same
                                // mapping savaUserInfo sends.
                                userInfo.setUserinfo_isopen(jsonObject.getInt("isopen") == 0);
                                userInfo.setWeiboAddress(jsonObject.getString("weibo"));
                                userInfo.setQq(jsonObject.getString("qq"));
                                userInfo.setBirthday(jsonObject.getString("birthday"));
                                userInfo.setName(jsonObject.getString("realname"));
                                userInfo.setIdNumber(jsonObject.getString("idnumber"));
                                userInfo.setGender(jsonObject.getInt("sex"));
                                userInfo.setContactMethod(jsonObject.getString("contact"));
                                // The address gets the same "null"-to-empty mapping that setView
                                // applies to qq.
                                userInfo.setContactAddress("null".equals(jsonObject.getString("address")) ? "" : jsonObject.getString("address"));
                                info = userInfo;
                            }
                        } else {
                            String errorInfo = json.getString("message");
                            if (errorInfo != null && !errorInfo.equals("")) {
                                Toast.makeText(this, errorInfo, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(1);
                    Log.d("d", "333...........");
                    info = userInfo;
                }
            } else {
                Log.d("d", "4...........");
                mHandler.sendEmptyMessage(1);
                info = userInfo;
            }
        } else {
            Log.d("d", "111...........");
            mHandler.sendEmptyMessage(1);
            info = userInfo;
        }
        return info;
    }

    /**
     * Resets the picker fields to today before the birthday dialog is shown.
     */
    public void choooseDate(View view) {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        showDialog(DATE_DIALOG_ID);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    /**
     * Formats the birthday as year-month-day with a two-digit month and day; for example, mMonth 2
     * and mDay 5 give month "03" and day "05".
     */
    private void updateDisplay() {
        if ((mMonth + 1) <= 9) {
            month = "0" + (mMonth + 1);
        } else {
            month = "" + (mMonth + 1);
        }
        if (mDay <= 9) {
            day = "0" + mDay;
        } else {
            day = "" + mDay;
        }
        birthday.setText(new StringBuilder().append(mYear).append("-").append(month).append("-")
                .append(day));

    }

    /**
     * Only the save button is wired to this listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.userinfo_save_btn:
                    progressDialog = new ProgressDialog(UserInfoDetailActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setTitle("请稍等");
                    progressDialog.setMessage("用户信息保存中!");
                    progressDialog.show();
                    // The form is read here on the main thread before the worker starts, because
                    // Android views must not be touched from other threads.
                    userInfoNew = getUserInfoFromView();
                    Thread thread = new Thread(new loadDateThreah());
                    thread.start();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Save worker: saves the nickname first, then the profile, then sends message 2 so only the
     * dialog is dismissed. Its Looper handling is the same as in the fetch thread.
     */
    class loadDateThreah implements Runnable {
        @Override
        public void run() {
            Looper.prepare();
            registerWorkerLooper(Looper.myLooper());
            saveUserNickName();
            savaUserInfo();
            mHandler.sendEmptyMessage(2);// 保存结束，只关闭提示框，保留界面上的输入
            Looper.loop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true and replaced by navigation to the tab host;
        // every other key goes to the default handling.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            TabActivityManager.setCurrentView(2);
            TabActivityManager.setCurrentActivity(IndividualCentersActivity.class);
            intent.setClass(this, TabActivityManager.class);
            startActivity(intent);
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        Globals.MAPACTIVTYLIST.remove(this);
        synchronized (workerLoopers) {
            workersStopped = true;
            for (Looper looper : workerLoopers) {
                looper.quit();
            }
            workerLoopers.clear();
        }
        super.onDestroy();
    }

    /**
     * Called by each worker right after Looper.prepare. If the activity is already destroyed, the
     * Looper is quit before loop, so loop returns at once and the thread ends.
     */
    private void registerWorkerLooper(Looper looper) {
        synchronized (workerLoopers) {
            if (workersStopped) {
                looper.quit();
            } else {
                workerLoopers.add(looper);
            }
        }
    }

    /**
     * Finishes this screen and shows IndividualCentersActivity in tab 2 of the tab host, the same
     * route the back key takes.
     */
    public void back() {
        finish();
        TabActivityManager.setCurrentView(2);
        TabActivityManager.setCurrentActivity(IndividualCentersActivity.class); // 标志下一个页面
        Intent intent = new Intent();
        intent.setClass(this, TabActivityManager.class);
        startActivity(intent);
    }

    @Override
    public void getViews() {
        nickname = (EditText) findViewById(R.id.userinfo_nickname);
        username = (EditText) findViewById(R.id.userinfo_username);
        userinfo_isopen = (CheckBox) findViewById(R.id.userinfo_isopen);
        name = (EditText) findViewById(R.id.userinfo_name);
        gender = (RadioGroup) findViewById(R.id.userinfo_gender);
        birthday = (EditText) findViewById(R.id.userinfo_birthday);
        contactMethod = (EditText) findViewById(R.id.userinfo_contactMethod);
        contactAddress = (EditText) findViewById(R.id.userinfo_contactAddress);
        idNumber = (EditText) findViewById(R.id.userinfo_idNumber);
        weiboAddress = (EditText) findViewById(R.id.userinfo_weiboAddress);
        qq = (EditText) findViewById(R.id.userinfo_qq);
        gender_male = (RadioButton) findViewById(R.id.userinfo_gender_male);
        gender_female = (RadioButton) findViewById(R.id.userinfo_gender_female);
        saveBtn = (Button) findViewById(R.id.userinfo_save_btn);
    }

    @Override
    public void setViews() {
    }

    @Override
    public void setListeners() {
        saveBtn.setOnClickListener(clickListener);
    }
}
