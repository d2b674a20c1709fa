/*
 * Shows the personal center screen: onResume reads the current user from Globals or from shared
 * preferences, copies it back into Globals and switches the views between a logged-in and a
 * logged-out layout. For a logged-in user it shows the cached static avatar bitmap or starts a
 * PicTask with the image view and avatar address. It also starts a worker thread that posts the
 * user id to the count service and stores the scan and code counts in fields. The worker then
 * sends message 0 to mHandler, which runs on the UI thread and writes the nickname and both counts
 * into the text views. Row clicks open other screens, mostly through TabActivityManager, and
 * logout clears the stored user and re-runs onResume.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.json.JSONObject;
import com.fennetia.core.qrcode.bean.Url;

import java.io.File;

import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

public class IndividualCentersActivity extends Activity implements InitViews {

    private Button logout;
    private TextView centerText1;
    private TextView centerText2;
    private ImageView fenglogoImg;
    private ImageView userinfoImg;
    private TextView usernameTv;
    private TextView usersmacount;
    private TextView visitedCount;
    private LinearLayout userinfo_all;
    private String nickName;

    private RelativeLayout updateLoginItem;
    private RelativeLayout userInfoDetail;
    private RelativeLayout updatePwdItem;
    private RelativeLayout myCodeListItem;
    private RelativeLayout myCollectItem;
    private RelativeLayout mycommentItem;
    private RelativeLayout zoneItem;

    private final static String FENNETIA = "fenvabex";
    private final static String KEYUSERID = "userId";
    private final static String KEYUSERNAME = "userName";
    private final static String KEYNICKNAME = "nickName";

    /**
     * Id of the current user as resolved in onResume; 0 means logged out, and both getCount and
     * the zone row read it.
     */
    private int userId1;
    /**
     * Looper of the running count thread, kept so a newer thread or onDestroy can quit it;
     * volatile because the worker writes it and the UI thread reads it.
     */
    private volatile Looper workerLooper;
    private int code_totalCount = 0;  // 被扫总次数
    private int personalcode_Count = 0; // 个人二维码创建数量
    /**
     * Avatar shared by every instance of this activity through getBitmap and setBitmap; while it
     * stays null, each logged-in onResume starts a new PicTask.
     */
    static Bitmap bitmap;
    private String fileName;
    /**
     * Local avatar file under the home path; message 1 decodes this path and logout deletes the
     * same file.
     */
    public static final String USERIMAGE_FILEPATH = ActivityUtil.getHomePath() + "/userImage.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.individual_centers);
        getViews();
        setViews();
        setListeners();
    }

    /** * 位数前面补零 */
    private String addZero(String userid) {
    	// Left-pads to ten characters with zeros, e.g. "123" has length 3, so seven zeros are
    	// prepended giving "0000000123"; null gives "" and strings of ten or more characters come
    	// back unchanged.
    	String result;
        if (userid == null) {
        	result = "";
        }else{
        	int lens= userid.length();
            if(lens < 10){
            	for (int i = 0; i < 10 - lens ; i++) {
            		userid = "0" + userid;
    			}
            	result = userid;
            }else{
            	result = userid;
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Quits the count thread's loop so that thread can end with the activity; the local copy
        // keeps the volatile field from changing between the check and the call.
        Looper looper = workerLooper;
        if (looper != null) {
            looper.quit();
        }
        super.onDestroy();
    }

    /**
     * Runs on every return to this screen, so the layout and counts are rebuilt each time and a
     * new count thread starts on each resume while logged in.
     */
    protected void onResume() {
        super.onResume();
        String userName;
        // A nonzero Globals.USERID wins; otherwise the values saved at login with the remember box
        // are used, or zero and empty strings if none were saved.
        if (Globals.USERID != 0) {
            userId1 = Globals.USERID;
            nickName = Globals.USERNICK;
            userName = Globals.USERNAME;
        } else {
            SharedPreferences mySharedPreference;
            mySharedPreference = getSharedPreferences(FENNETIA,
                    MODE_APPEND);
            userId1 = mySharedPreference.getInt(KEYUSERID, 0);
            nickName = mySharedPreference.getString(KEYNICKNAME, "");
            userName = mySharedPreference.getString(KEYUSERNAME, "");
        }

        userinfoImg.setVisibility(View.VISIBLE);
        centerText2.getPaint().setFlags(8);//下划线  

        // Writing the values back makes a user restored from preferences visible through Globals
        // to the other screens.
        if (userId1 != 0) { 
            fenglogoImg.setVisibility(View.GONE);
            Globals.USERID = userId1;
            Globals.USERNAME = userName;
            Globals.USERNICK = nickName;
            // The avatar address carries the user id padded by addZero, e.g. id 42 becomes
            // 0000000042.
            String url = "http://f.app.example/apps/avatar.cgi?id="+addZero(String.valueOf(Globals.USERID));
            if(bitmap == null){
            	new PicTask().execute(userinfoImg,url);
            }else{
            	userinfoImg.setImageBitmap(bitmap);
            }
            updatePwdItem.setVisibility(View.VISIBLE);
            userinfo_all.setVisibility(View.VISIBLE);
            updateLoginItem.setVisibility(View.GONE);
            userInfoDetail.setVisibility(View.VISIBLE);
            logout.setVisibility(View.VISIBLE);
            mycommentItem.setVisibility(View.VISIBLE);
            zoneItem.setVisibility(View.VISIBLE);
            
            // The network call runs off the UI thread; its result reaches the views only through
            // mHandler message 0.
            new Thread(new loadDateThreah()).start();
        } else {
            // Logged-out layout hides the user rows and counts; logout is INVISIBLE rather than
            // GONE, so it still takes its layout space.
            fenglogoImg.setVisibility(View.VISIBLE);
            updateLoginItem.setVisibility(View.VISIBLE);
            centerText1.setText("你还没登录，请");
            userInfoDetail.setVisibility(View.GONE);
            updatePwdItem.setVisibility(View.GONE);
            logout.setVisibility(View.INVISIBLE);
            userinfo_all.setVisibility(View.GONE);
            mycommentItem.setVisibility(View.GONE);
            zoneItem.setVisibility(View.GONE);
        }

    }

    /**
     *  用来加载数据的线程
     *
     */
    class loadDateThreah implements Runnable {

        @Override
        public void run() {
            // The worker needs its own Looper because getCount may call Toast.makeText, which
            // fails on a thread without one.
            Looper.prepare();
            // Registers this thread's Looper and quits the one left by an earlier resume, so the
            // older thread stops looping.
            Looper previous = workerLooper;
            workerLooper = Looper.myLooper();
            if (previous != null) {
                previous.quit();
            }
            getCount();// 获取被扫描次数
            mHandler.sendEmptyMessage(0);
            // Keeps the thread alive to process its toasts until its Looper is quit by a later
            // count thread or by onDestroy.
            Looper.loop();
        }

    }

    /**
     *  加载数据的接口
     * 
     */
    public void getCount() {
        // Posts userId1 to the count service and waits for the reply, so it is only called from
        // the worker thread.
        HttpClient hc = new HttpClient("http://app.example/apps/getCodeCount.action", 30);
        hc.addField("userId", userId1);
        HttpResult hRet = hc.post(null, null);
        System.out.println("http-status=[" + hRet.getStatus() + "], body=["
                + hRet.getBody() + "], message=" + hRet.getError());

        String bodyJson;
        if (hRet != null) {
            bodyJson = hRet.getBody();
            if (bodyJson != null && !"".equals(bodyJson)) {
                // Parse errors are swallowed, leaving both counts at their earlier values, which
                // start at 0.
                try {
                    JSONObject json = new JSONObject(bodyJson);
                    // Status 0 means success: data.numscan goes to code_totalCount and
                    // data.numcode to personalcode_Count; any other status toasts the server
                    // message if it is non-empty.
                    if (json.getInt("status") == 0) {
                        code_totalCount = json.getJSONObject("data").getInt("numscan");
                        personalcode_Count = json.getJSONObject("data").getInt("numcode");
                    } else {
                        String errorInfo = json.getString("message");
                        if (errorInfo != null && !errorInfo.equals("")) {
                            Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {

                }
            } else {
                // An empty body and a null result both give the same network toast and leave the
                // counts unchanged.
                Toast.makeText(this, "网络异常,请检查您的手机网络！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "网络异常,请检查您的手机网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created while the activity is constructed on the UI thread, so handleMessage runs there and
     * may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    usernameTv.setText(nickName);
                    // Counts are shown as plain decimal strings, so a failed fetch shows 0 or the
                    // earlier value.
                    usersmacount.setText(personalcode_Count + "");
                    visitedCount.setText(code_totalCount + "");
                    break;
                case 1:
                    // Message 1 reloads the avatar from the local file and keeps the current image
                    // if the file is missing or cannot be decoded.
                    Bitmap imgBitmap = BitmapFactory.decodeFile(USERIMAGE_FILEPATH);
                    if (imgBitmap != null) {
                        userinfoImg.setImageBitmap(imgBitmap);

                    }
                    break;
            }
        }
    };

    /**
     *  点击事件监听器
     *
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // One Intent is prepared here and each case sets its own target class.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.userinfo_image:
                    intent.setClass(IndividualCentersActivity.this, UserImageSetupActivity.class);
                    startActivity(intent);
                    break;

                case R.id.c_txt_2:
                    // Resetting ISKMA makes LoginActivity show its default logo and text and,
                    // after a successful login, not open CreatKmaQRActivity.
                    Globals.ISKMA = 0;
                    intent.setClass(IndividualCentersActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;

                case R.id.center_layout_2:
                    // Most rows pass 2 to setCurrentView, set the hosted activity class and then
                    // start TabActivityManager.
                    TabActivityManager.setCurrentView(2);
                    TabActivityManager.setCurrentActivity(UserInfoDetailActivity.class);
                    intent.setClass(IndividualCentersActivity.this,
                            TabActivityManager.class);
                    startActivity(intent);
                    break;

                case R.id.center_layout_3:
                	TabActivityManager.setCurrentView(2);
                	// This class is stored in Globals.sendBackClass before the password screen
                	// opens, as the code list and zone rows also do.
                	Globals.sendBackClass = IndividualCentersActivity.class;
                    TabActivityManager.setCurrentActivity(ModifyPwdActivity.class);
                    intent.setClass(IndividualCentersActivity.this, TabActivityManager.class);
                    startActivity(intent);

                    break;

                case R.id.center_layout_4:
                    SharedPreferences mySharedPreference;
                    mySharedPreference = getSharedPreferences(FENNETIA,
                            MODE_APPEND);
                    // Rechecks the login here instead of using userId1, falling back to the saved
                    // preference; with no user the row leads to LoginActivity.
                    int userId = Globals.USERID != 0 ? Globals.USERID : mySharedPreference
                            .getInt(KEYUSERID, 0);
                    TabActivityManager.setCurrentView(2);
                    Globals.sendBackClass = IndividualCentersActivity.class;
                    if (userId != 0) {
                        TabActivityManager.setCurrentActivity(MyCodeListActivity.class);
                        intent.setClass(IndividualCentersActivity.this,
                                TabActivityManager.class);
                    } else {
                        intent.setClass(IndividualCentersActivity.this,
                                LoginActivity.class);
                    }
                    startActivity(intent);
                    break;

                case R.id.center_layout_5:
                    TabActivityManager.setCurrentView(2);
                    TabActivityManager.setCurrentActivity(CollectActivity.class);
                    intent.setClass(IndividualCentersActivity.this, TabActivityManager.class);
                    startActivity(intent);
                    break;
                
                case R.id.center_layout_mycoment:
                	TabActivityManager.setCurrentView(2);
                	TabActivityManager.setCurrentActivity(MyCommentActivity.class);
                    intent.setClass(IndividualCentersActivity.this,TabActivityManager.class);
                    startActivity(intent);
                    break;
                case R.id.center_layout_zone:
                	// The zone row wraps an address built from userId1 in a Url object, handed
                	// over through Globals.qrObj before PersonalSpaceShare opens.
                	String zoneUrlStr="http://qrapp.example/apps/getUserInfo.action?userId="+userId1;
                	Url url=new Url();
                	url.setContent(zoneUrlStr);
                	Globals.qrObj = url;
                	TabActivityManager.setCurrentView(2);
                	Globals.sendBackClass = IndividualCentersActivity.class;
                    TabActivityManager.setCurrentActivity(PersonalSpaceShare.class);
                    intent.setClass(IndividualCentersActivity.this, TabActivityManager.class);
                    startActivity(intent);
                    break;
                case R.id.logout:
                    SharedPreferences mySharedPreferences = getSharedPreferences(
                            FENNETIA, MODE_APPEND);
                    SharedPreferences.Editor editor = mySharedPreferences.edit();

                    // Logout overwrites the saved user with 0 and empty strings, the same defaults
                    // onResume treats as logged out.
                    editor.putInt(KEYUSERID, 0);
                    editor.putString(KEYUSERNAME, "");
                    editor.putString(KEYNICKNAME, "");
                    editor.commit();
                    Globals.USERID = 0;
                    Globals.USERNAME = "";
                    Globals.USERNICK = "";
                    Globals.TOKEN = "";
                    Globals.ISKMA = 0;
                    // Calling onResume directly re-runs the layout switch, which now takes the
                    // logged-out branch because USERID is 0.
                    onResume();

                    //登出后删除本地用户头像
                    File file = new File(ActivityUtil.getHomePath() + "/userImage.jpg");
                    // Deletes the file at the same path as USERIMAGE_FILEPATH, and only when it
                    // exists.
                    if (file.exists()) {
                        file.delete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Accessors for the shared static avatar, letting other screens read or replace it.
     */
    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        IndividualCentersActivity.bitmap = bitmap;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is delegated entirely to ActivityUtil with this activity.
        return ActivityUtil.onKeyDown(keyCode, event, this);
    }

    @Override
    public void getViews() {
        logout = (Button) findViewById(R.id.logout);
        centerText1 = (TextView) findViewById(R.id.c_txt_1);
        centerText2 = (TextView) findViewById(R.id.c_txt_2);
        updateLoginItem = (RelativeLayout) findViewById(R.id.center_layout_1);
        userInfoDetail = (RelativeLayout) findViewById(R.id.center_layout_2);
        updatePwdItem = (RelativeLayout) findViewById(R.id.center_layout_3);
        myCodeListItem = (RelativeLayout) findViewById(R.id.center_layout_4);
        myCollectItem = (RelativeLayout) findViewById(R.id.center_layout_5);
        mycommentItem = (RelativeLayout) findViewById(R.id.center_layout_mycoment);
        zoneItem = (RelativeLayout) findViewById(R.id.center_layout_zone);
        userinfoImg = (ImageView) findViewById(R.id.userinfo_image);
        usernameTv = (TextView) findViewById(R.id.userinfo_detail_username);
        usersmacount = (TextView) findViewById(R.id.userinfo_detail_usersmacount);
        visitedCount = (TextView) findViewById(R.id.userinfo_detail_visitedCount);
        userinfo_all = (LinearLayout) findViewById(R.id.userinfo_all);
        // Initial nickname comes from Globals, or from preferences when Globals holds an empty
        // string; onResume reassigns it from its own sources.
        if (!"".equals(Globals.USERNICK)) {
            nickName = Globals.USERNICK;
        } else {
            SharedPreferences mySharedPreference = getSharedPreferences(
                    FENNETIA, MODE_APPEND);
            nickName = mySharedPreference.getString(KEYNICKNAME, "");
        }
        fenglogoImg = (ImageView) findViewById(R.id.fenglogo);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void setListeners() {
        // The avatar and the clickable rows share clickListener, which dispatches on the view id.
        userinfoImg.setOnClickListener(clickListener);
        centerText2.setOnClickListener(clickListener);
        userInfoDetail.setOnClickListener(clickListener);
        updatePwdItem.setOnClickListener(clickListener);
        myCodeListItem.setOnClickListener(clickListener);
        myCollectItem.setOnClickListener(clickListener);
        logout.setOnClickListener(clickListener);
        mycommentItem.setOnClickListener(clickListener);
        zoneItem.setOnClickListener(clickListener);
        userInfoDetail.setOnClickListener(clickListener);

    }

}
