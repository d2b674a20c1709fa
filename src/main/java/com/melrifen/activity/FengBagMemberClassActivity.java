/*
 * Shows the member class list for the current user. onCreate binds the list view and placeholder
 * image and loads the list once directly. It then shows a spinner dialog and starts a worker
 * thread that reloads the list through FengBagAction.getMemberClassList and messages mHandler. On
 * the main thread the handler dismisses the dialog and either binds a FengBagMemberClassAdapter or
 * hides the list behind the placeholder image.
 */
package com.melrifen.activity;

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

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.util.Globals;
import com.melrifen.FengBagAction;
import com.melrifen.adapter.FengBagMemberClassAdapter;
import com.melrifen.bean.FBMember;

import java.util.List;

public class FengBagMemberClassActivity extends Activity implements InitViews{

	//数据对象
	public Context context;
	protected List<FBMember> listMemberType;
	protected FengBagMemberClassAdapter memberTypeListAdapter;
	private ListView memberTypeListView;
	private ImageView fengBagImg ;
	private ProgressDialog progressDialog;
	
   
	
   private View.OnClickListener clickListener =  new View.OnClickListener(){
	   
		public void onClick(View v) {
			switch (v.getId()) {
			
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fengbag_sun_member_class_index);
		getViews();
		setViews();
		setListeners();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("加载数据中");
		progressDialog.show();
		// Assigned before the worker starts, since run reads mHandler. It is created on the main
		// thread with the default constructor, so handleMessage updates views on the UI thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				// A null list is reported as a read failure and an empty list as no data. Both
				// show the placeholder and hide the list, and only a non-empty list gets an
				// adapter.
				if(listMemberType == null){
					Toast.makeText(FengBagMemberClassActivity.this, "本地读取数据失败，请重试！", Toast.LENGTH_SHORT).show();
					fengBagImg.setVisibility(View.VISIBLE);
					memberTypeListView.setVisibility(View.GONE);
				}else if(listMemberType.size() == 0){
					Toast.makeText(FengBagMemberClassActivity.this, "本地暂无数据", Toast.LENGTH_SHORT).show();
					fengBagImg.setVisibility(View.VISIBLE);
					memberTypeListView.setVisibility(View.GONE);
				}else{
					memberTypeListAdapter = new FengBagMemberClassAdapter(FengBagMemberClassActivity.this, listMemberType);
					memberTypeListView.setAdapter(memberTypeListAdapter);
				}
			}
		};
		
		//开启线程加载数据
		Thread thread=new Thread(new loadDataThreah());
		thread.start();
	}
	
	public void getViews() {
		memberTypeListView = (ListView)this.findViewById(R.id.member_type_listview);
		fengBagImg = (ImageView)findViewById(R.id.fengbag_img);
	}
	public void setViews() {
		FengBagAction fengBagAction = new FengBagAction(this);
		// Runs on the main thread from onCreate and again on the worker thread. Each call replaces
		// listMemberType.
		listMemberType = fengBagAction.getMemberClassList(Globals.USERID,0);
	}
	public void setListeners() {
	}
   
	
    
	private Handler mHandler;
	class loadDataThreah implements Runnable{

		public void run() {
			//更新UI
			Looper.prepare();
			// The message follows the load, so the handler reads listMemberType only after this
			// assignment.
			setViews();
			mHandler.sendEmptyMessage(0);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
}
