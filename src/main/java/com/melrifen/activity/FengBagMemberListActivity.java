/*
 * Lists the member cards stored on the device for one type, whose id arrives as the "typeid"
 * intent extra. onCreate finds the views, shows a spinner dialog and starts a worker thread that
 * loads the list through setViews and then signals mHandler. mHandler runs on the UI thread,
 * closes the dialog and either binds the list or shows the placeholder image. The worker then
 * keeps its own Looper running. loaderQuit and loaderLooper are shared with onDestroy under the
 * activity's lock, so the looper is stopped whichever side runs first.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.util.Globals;
import com.melrifen.FengBagAction;
import com.melrifen.adapter.FengBagMemberListAdapter;
import com.melrifen.bean.FBMemberList;

import java.util.List;

public class FengBagMemberListActivity extends Activity implements InitViews{
	public Context context;
	private ImageView fengBagImg;
	private ListView memberListView;
	protected List<FBMemberList> listMember;
	protected FengBagMemberListAdapter memberListAdapter;
	protected String typeid;
	private ProgressDialog progressDialog;
	private Handler mHandler;//可发消息也可接受消息
	private Looper loaderLooper;
	private boolean loaderQuit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fengbag_sun_member_list_index);
		Intent intent = getIntent();
		// Null when the extra is absent; it is passed on unchanged to the list query.
		typeid = intent.getStringExtra("typeid");
		// The views must be found before the handler shows or hides them; setViews here also loads
		// the list once on the UI thread before the worker loads it again.
		getViews();
		setViews();
		setListeners();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("加载数据中");
		progressDialog.show();
		// Built on the UI thread, so handleMessage runs there even though the worker thread sends
		// the message.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
			 progressDialog.dismiss();
			 // A null list and an empty list both show the placeholder image instead of the list;
			 // only a non-empty list gets an adapter.
			 if (listMember == null) {
				 Toast.makeText(FengBagMemberListActivity.this, "本地读取数据失败，请重试！", Toast.LENGTH_SHORT).show();
				 fengBagImg.setVisibility(View.VISIBLE);
				 memberListView.setVisibility(View.GONE);
			 }else if (listMember.size() == 0) {
				 Toast.makeText(FengBagMemberListActivity.this, "本地暂无数据", Toast.LENGTH_SHORT).show();
				 fengBagImg.setVisibility(View.VISIBLE);
				 memberListView.setVisibility(View.GONE);
			 }else {
			     memberListAdapter = new FengBagMemberListAdapter(FengBagMemberListActivity.this, listMember);
				 memberListView.setAdapter(memberListAdapter);
			 } 
			}
		}; 
		Thread thread=new Thread(new loadDataThreah());
		thread.start();
	}
	
	class loadDataThreah implements Runnable{
		@Override
		public void run() {
			// Gives this thread a message queue so Toasts or handlers created during setViews can
			// work; it must come before Looper.loop.
			Looper.prepare();
			setViews();//加上Looper.prepare();与Looper.loop();可以添加Toast等
    		mHandler.sendEmptyMessage(0);
    		// Uses the same lock as onDestroy: if the activity is already destroyed the thread
    		// returns without looping, otherwise it publishes its looper so onDestroy can quit it.
    		synchronized (FengBagMemberListActivity.this) {
    			if (loaderQuit) {
    				return;
    			}
    			loaderLooper = Looper.myLooper();
    		}
    		// Blocks until onDestroy calls quit on this looper.
    		Looper.loop();
		}
	}

	@Override
	protected void onDestroy() {
		synchronized (this) {
			// Set first, so a worker that has not yet reached its check will see it and skip the
			// loop.
			loaderQuit = true;
			if (loaderLooper != null) {
				loaderLooper.quit();
			}
		}
		super.onDestroy();
	}

	@Override
	public void getViews() {
		memberListView = (ListView)findViewById(R.id.member_listview);
		fengBagImg = (ImageView)findViewById(R.id.fengbag_img);
	}
	
	@Override
	public void setViews() {
		FengBagAction fengBagAction = new FengBagAction(FengBagMemberListActivity.this);
		// Queries by the global user id and typeid; the result may be null, which the handler
		// reports as a read failure.
		listMember = fengBagAction.getMemberlistList(Globals.USERID, typeid, 0);
	}
	
	@Override
	public void setListeners() {
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

}
