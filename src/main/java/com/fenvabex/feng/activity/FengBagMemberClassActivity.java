/*
 * Loads the current user's member class list through FengBagAction while a spinner dialog is
 * shown, then fills the list view or shows a fallback image. The read runs on a worker thread,
 * which posts one empty message to a handler made on the main thread, so all view changes happen
 * on the UI thread. listMemberType is the state the two share: the worker writes it through
 * setViews and the handler reads it once the message arrives. setViews is also called once on the
 * main thread during onCreate, before the worker starts.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.util.Globals;
import com.melrifen.FengBagAction;
import com.melrifen.adapter.FengBagMemberClassAdapter;
import com.melrifen.bean.FBMember;

import java.util.List;

public class FengBagMemberClassActivity extends Activity implements InitViews {

    public Context context;

    /**
     * Null means the read failed and an empty list means there is no data; the handler shows a
     * different toast for each.
     */
    protected List<FBMember> listMemberType;

    protected FengBagMemberClassAdapter memberTypeListAdapter;

    private ListView memberTypeListView;

    private ImageView fengBagImg;

    private ProgressDialog progressDialog;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fengbag_sun_member_class_index);
        getViews();
        setViews();
        setListeners();

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("加载数据中");
        progressDialog.show();

        // Created in onCreate, so it is bound to the main looper and handleMessage runs on the UI
        // thread; the message's contents are ignored.
        mHandler = new Handler() {
            @Override

            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                // Both failure cases show the image and hide the list, so only a non-empty result
                // leaves the list visible.
                if (listMemberType == null) {
                    Toast.makeText(FengBagMemberClassActivity.this, "本地读取数据失败，请重试！", Toast.LENGTH_SHORT).show();
                    fengBagImg.setVisibility(View.VISIBLE);
                    memberTypeListView.setVisibility(View.GONE);
                } else if (listMemberType.size() == 0) {
                    Toast.makeText(FengBagMemberClassActivity.this, "本地暂无数据", Toast.LENGTH_SHORT).show();
                    fengBagImg.setVisibility(View.VISIBLE);
                    memberTypeListView.setVisibility(View.GONE);

                } else {
                    // The adapter is built only here, once the data is known to be non-empty.
                    memberTypeListAdapter = new FengBagMemberClassAdapter(FengBagMemberClassActivity.this,
                            listMemberType);
                    memberTypeListView.setAdapter(memberTypeListAdapter);
                }
            }
        };
        Thread thread = new Thread(new loadDataThreah());
        thread.start();
    }

    @Override
    public void getViews() {
        memberTypeListView = (ListView) findViewById(R.id.member_type_listview);
        fengBagImg = (ImageView) findViewById(R.id.fengbag_img);
    }

    @Override
    public void setViews() {
        FengBagAction fengBagAction = new FengBagAction(FengBagMemberClassActivity.this);
        listMemberType = fengBagAction.getMemberClassList(Globals.USERID, 0);;
    }

    @Override
    public void setListeners() {

    }

    // 事件触发
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
            default:
                break;
            }
        }
    };

    class loadDataThreah implements Runnable {
        public void run() {
            Looper.prepare(); // 不能少 Without calling Looper.prepare() to give this thread a looper first.

            // Refills listMemberType on this worker thread before the handler is notified, so the
            // handler reads the fresh result.
            setViews();
            mHandler.sendEmptyMessage(0);
            // Posts a quit request to this thread's own queue; the loop started below runs it
            // first and then returns, so the thread ends instead of looping forever.
            new Handler().post(new Runnable() {
                public void run() {
                    Looper.myLooper().quit();
                }
            });
            Looper.loop();
        }
    }
}
