/*
 * Shows a roulette of twelve QR code types for the quick-code flow and opens the matching
 * generator activity when one is chosen. RouletteView reports index changes to onIndexChanged,
 * which posts the index through a Handler; the handler writes the matching charSequences entry
 * into the text view. onGo marks the launch as quick code through Globals.ISKMA and the "iskm"
 * extra, then starts the activity for that index. Back returns to the tab host, and
 * Globals.ISKMFZFORWARD chooses which tab it opens.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.NetUtil;
import com.fenvabex.feng.activity.view.RouletteView;
import com.melrifen.activity.DynamicQrUpdateActivity;
import com.melrifen.activity.LoginActivity;
import com.melrifen.activity.MyCodeListActivity;

public class CreatKmaQRActivity extends Activity implements RouletteView.OnIndexChangedListener {

    private TextView textView;
    /**
     * Twelve description texts, one per roulette index; entry i describes the generator that onGo
     * opens for index i, so any reorder must change both together.
     */
    private CharSequence[] charSequences = {"把wifi的名称和密码制作成为二维码，别人用蜂子扫描的时候就可以一键链接WIFI。",
                                            "把自己的地理位置或指定的位置生成二维码，这样别人用蜂子扫描的时候就能快速的找到你分享的地理位置。",
                                            "你可以把你喜欢的图片、文字、视频、音频放在二维码里面，别人用蜂子扫描的时候就能看见你声色具备的信息啦。这可是蜂子的独家功能哦！",
                                            "把短信内容进行生码，别人扫码的时候可以快速阅读短信，还能一键发送短信。",
                                            "把你的名片生成二维码，把它分享到微博、邮箱签名、社交网站等等，别人就有机会了解更多你的信息。",
                                            "把你的日程计划生成二维码，这样别人用蜂子扫描的时候不但可以查看你的日程计划，还能一键储存到他的日程计划中去。",
                                            "你可以把你喜欢的网页生成二维码，别人用蜂子一扫就能看见你分享的网页。",
                                            "把网址生成二维码，别人用蜂子一扫就能直接登陆网站，不再有手机上输入大串网址的烦恼。",
                                            "你可以把自己的微博网址生成二维码，别人用蜂子一扫就能直接跳转到你的微博上去。",
                                            "把你想说的话放在二维码里面，别人用蜂子一扫就能看见你的留言啦。",
                                            "把邮件进行生码，这样别人用蜂子扫码的时候就能一键阅读邮件内容，还可以直接发送邮件。",
                                            "你可以把自己的电话号码生成二维码，别人用蜂子一扫就能直接拨打或者存入通讯录。"};

    private Handler handler;
    /**
     * Set in onResume so that the first index message after each resume shows the null_code string
     * instead of a description.
     */
    private boolean isInit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_qr);

        // With no network only the toast is shown, so neither textView nor handler is assigned on
        // this path.
        if (!NetUtil.checkNet(this)) {
            Toast toast = Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_LONG);
            toast.show();
        } else {
            RouletteView rouletteView = (RouletteView) findViewById(R.id.roulette_view);
            rouletteView.setNotifySkimIndex(true);
            rouletteView.setOnIndexChangedListener(this);

            // Index 2 is the generator that onGo maps to DynamicQrUpdateActivity.
            rouletteView.setDefaultIndex(2);

            textView = (TextView) findViewById(R.id.text_view);

            // msg.what carries the roulette index, so the text view is updated on the main thread
            // from the queued message.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (textView != null) {
                        // Example: after a resume, the first index change (say 5) shows null_code
                        // and clears the flag; the next change to 6 shows charSequences[6].
                        if (isInit) {
                            textView.setText(getString(R.string.null_code));
                            isInit = false;
                        } else {
                            textView.setText(charSequences[msg.what]);
                        }
                    }
                    // Returning false lets the Handler's own handleMessage run as well; the text
                    // has already been set.
                    return false;
                }
            });
        }

    }

    /**
     * Bitmaps are freed while paused and rebuilt in onResume, so the pair must stay matched.
     */
    protected void onPause() {
        super.onPause();
        RouletteView rouletteView = (RouletteView) findViewById(R.id.roulette_view);
        rouletteView.releaseBitmaps();
    }

    @Override
    protected void onResume() {
        super.onResume();

        RouletteView rouletteView = (RouletteView) findViewById(R.id.roulette_view);
        rouletteView.reloadBitmaps();

        // Makes the next message show null_code again.
        isInit = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only Back is consumed here and navigates; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A value of 2 sends Back to tab 2; any other value returns to MainActivity in tab 0.
            if (Globals.ISKMFZFORWARD == 2) {
                SharedPreferences mySharedPreference = getSharedPreferences("fenvabex",Activity.MODE_APPEND);
                int userid = 0;
                // An in-memory user id takes priority; otherwise the saved "userId" is read, where
                // 0 means nobody is logged in.
                if(Globals.USERID!=0){
                    userid=Globals.USERID;
                }else{
                    userid = mySharedPreference.getInt("userId", 0);
                }
                Intent intent = new Intent();
                TabActivityManager.setCurrentView(2);
                // A known user goes to the code list and an unknown one to login.
                if(userid!=0){
                    TabActivityManager.setCurrentActivity(MyCodeListActivity.class);
                }else {
                    TabActivityManager.setCurrentActivity(LoginActivity.class);
                }
                intent.setClass(this, TabActivityManager.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent();
                TabActivityManager.setCurrentView(0);
                TabActivityManager.setCurrentActivity(MainActivity.class);
                intent.setClass(this, TabActivityManager.class);
                startActivity(intent);
                finish();
            }
            // Back is consumed here, so the default handling does not also close the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onIndexChanged(int selectIndex) {
        handler.sendEmptyMessage(selectIndex);
    }

    @Override
    public void onGo(int selectedIndex) {
        Intent intent = new Intent();
        // Both the extra and Globals.ISKMA mark this start as quick code for the generator
        // screens.
        intent.putExtra("iskm", "1");
        Globals.ISKMA = 1;
        // The case numbers follow the charSequences order.
        switch (selectedIndex) {
        case 0:
            intent.setClass(this, WifiQrActivity.class);
            break;
        case 1:
            intent.setClass(this, MyLocationActivity.class);
            break;
        case 2:
            intent.setClass(this, DynamicQrUpdateActivity.class);
            break;
        case 3:
            intent.setClass(this, SmsQrActivity.class);
            break;
        case 4:
            intent.setClass(this, BusinessCardQrActivity.class);
            break;
        case 5:
            intent.setClass(this, ScheduleQrActivity.class);
            break;
        case 6:
            intent.setClass(this, WebSiteBookmarkQrActivity.class);
            break;
        case 7:
            intent.setClass(this, WebSiteQrActivity.class);
            break;
        case 8:
            intent.setClass(this, WeiboQrActivity.class);
            break;
        case 9:
            intent.setClass(this, TextQrActivity.class);
            break;
        case 10:
            intent.setClass(this, EmailQrActivity.class);
            break;
        case 11:
            intent.setClass(this, PhoneQrActivity.class);
            break;
        }
        startActivity(intent);
    }
}
