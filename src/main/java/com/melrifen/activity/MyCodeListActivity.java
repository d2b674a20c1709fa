/*
 * Shows the user's code list page by page. onCreate builds a five-thread pool, reads the user id,
 * finds the views, shows a spinner and starts a Looper thread that fetches page 1; mHandler then
 * dismisses the spinner, builds the adapter and adds a "more" footer if that page was full. Each
 * footer tap bumps pageNum and runs another fetch on the pool, whose GetPhoneInfoLineHandler
 * appends the new items. getMyCodeList fills codeList with the latest page and appends it to
 * codeList_all, which item taps use to open a QuickAction menu for that code's url.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.OnActionItemClickListenerImpl;
import com.fenvabex.feng.activity.QuickAction;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.model.ListCodeBean;
import com.fenvabex.feng.activity.model.MyCode;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.adapter.MyCodeListAdapter;
import com.fenvabex.feng.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.prilelor.api.context.JsonAdapter;
import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

/**
 * 我的专属码列表
 * 
 */
public class MyCodeListActivity extends Activity implements InitViews{

	private ListView myCodeList;
	public Context context;
	private MyCodeListAdapter myCodeListAdapter;
	/**
	 * codeList holds only the most recently fetched page, null while a later page loads or after
	 * it fails; codeList_all gathers every page for item lookups.
	 */
	private List<MyCode> codeList = new ArrayList<MyCode>();
	private List<MyCode> codeList_all = new ArrayList<MyCode>();
	private ListCodeBean listCodeBean = new ListCodeBean();
	private int totalCount = 0;//总码数
	private int pageNum = 1;
	private int pageSize = 8;
	/**
	 * Zero until page 1's response supplies it; later page requests send it back as firstid.
	 */
	private int firstId=0;
	private ActivityUtil aUtil;
	private QuickAction mQuickAction;
	private OnActionItemClickListenerImpl onActionItemClickListenerImpl;
	private LinearLayout list_footer = null;	
	private TextView footer_more = null;
	private TextView my_codenum=null;
	/**
	 * 下拉更多页码的加载条
	 */
	private LinearLayout foot_loading = null;
	/**
	 * 下拉更多显示栏
	 */
	private LinearLayout footLayout = null;	
	
	private Handler handler;
	/**
	 * 加载更多所用线程池的大小
	 */
	private static int THREADPOOL_SIZE = 5;
	
	private ProgressDialog progressDialog;
	private ExecutorService executorService;
	private volatile Looper workerLooper;
	private static final String FENNETIA = "userprefs";
	private static final String KEYUSERPWD = "userPwd";
	private static final String KEYUSERID = "userId";	
	private int userId = 0;	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_code_list);
		context = this;
		// setUpViews creates the pool and init sets userId before any fetch can read them;
		// getViews must come before setListeners, which attaches to footer_more.
		setUpViews();
		init();
		getViews();		
		setViews();		
		setListeners();

		    progressDialog = new ProgressDialog(MyCodeListActivity.this);
		    //设置进度条风格，风格为圆形，旋转的
		    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    //设置ProgressDialog 标题
		    progressDialog.setTitle("请稍等");
		    //设置ProgressDialog 提示信息
		    progressDialog.setMessage("正在读取数据中!");
		   // 让ProgressDialog显示
		    progressDialog.show();
		    
		 
			aUtil = new ActivityUtil(this);
			aUtil.initMap();// 需要初始化

			mQuickAction = new QuickAction(this);
			onActionItemClickListenerImpl = new OnActionItemClickListenerImpl(this);
		    
		    // Page 1 loads off the UI thread; mHandler dismisses the progress dialog once it is
		    // done.
		    Thread thread = new Thread(new loadDateThreah());  
		    thread.start();  
		

	}
	
	private void setUpViews() {
		// 线程池
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
	}

	@Override
	protected void onDestroy() {
		if (workerLooper != null) {
			workerLooper.quit();
		}
		// shutdown stops new page fetches from being accepted; one already running still finishes
		// and posts to its handler.
		executorService.shutdown();
		super.onDestroy();
	}
	
	public void init(){
		int userId ;
		// Globals.USERID wins when non-zero; otherwise the stored id is used, and 0 when none is
		// stored.
		SharedPreferences mySharedPreference= super.getSharedPreferences(FENNETIA, 32768);		
		if(Globals.USERID != 0){
			userId = Globals.USERID;								
		}else{
			userId = mySharedPreference.getInt(KEYUSERID,0);
		}
		this.userId = userId;		
	}
	

	public void getMyCodeList() {
		
		HttpClient hc = new HttpClient(	"http://shop.example/apps/listCode.action", 30);

        hc.addField("userid", userId);
        hc.addField("pagenum", pageNum);
        hc.addField("pagesize", pageSize);
        // firstid is only sent once page 1 has set it, so the first request goes without it.
        if(firstId >0){
        	hc.addField("firstid", firstId);
        }
        HttpResult hRet = hc.post(null, null);
        String bodyJson = null;
        if(hRet != null){
        	System.out.println("http-status=[" + hRet.getStatus()
        			+ "], body=[" + hRet.getBody() + "], message="
        			+ hRet.getError());
        	bodyJson = hRet.getBody();	        	
        }else{
        	Toast.makeText(this, "网络异常,请检查您的手机网络！", Toast.LENGTH_LONG).show();
        }
		if (bodyJson != null && !"".equals(bodyJson)) {
			JSONObject json;
			int status;
			try {
				json = new JSONObject(bodyJson);
				status = json.getInt("status");
				// Only page 1's firstid is kept, so every later page request carries the value
				// from the first response.
				if(pageNum ==1){
					firstId = json.getInt("firstid");
				}
				
				if (status == 0) {		
					JsonAdapter parser = JsonAdapter.parse(bodyJson);
					if(parser != null){
						listCodeBean=parser.get(ListCodeBean.class);
					}
					
					// For a page of 8 items codeList gets those 8 and codeList_all grows by 8; a
					// non-zero status leaves codeList as it was, which is null on pool fetches.
					codeList = listCodeBean.getData();
					         
					if(codeList!=null){
						codeList_all.addAll(codeList);
					}
					
				}else{
					final String errorInfo = json.getString("message");
					if(errorInfo != null && !errorInfo.equals("")){
						// Further pages load on a pool thread without a Looper, so the toast is
						// shown on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(MyCodeListActivity.this, errorInfo, Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}				
									
		}else{
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MyCodeListActivity.this, "服务器连接异常，请重试！", Toast.LENGTH_SHORT).show();
				}
			});
		} 
	}	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		myCodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past codeList_all.size() are skipped, which covers a tap on the
				// footer row added after the items.
				if (position < codeList_all.size()) {

					// A fresh QuickAction is built per tap with three actions looked up by key in
					// aUtil, then replaces mQuickAction so its content and url belong to the
					// tapped code.
					QuickAction mQuickActiontemp= new QuickAction(MyCodeListActivity.this);

					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("lookdetail"));
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("resetcontent"));
					mQuickActiontemp.addActionItem(aUtil.getActionItemByKey("comment"));
					mQuickAction = mQuickActiontemp;
					
					// 设置actionbar动作区listview的每一行的动作内容
					mQuickAction.setOnclickItemContent("mycode:"+codeList_all.get(position).getUrl());
					mQuickAction.setMycode_url(codeList_all.get(position).getUrl());
					
					// 设置actionbar动作区listview的每一行的点击监听
					mQuickAction.setOnActionItemClickListener(onActionItemClickListenerImpl);
					
					// 显示出actionbar
					mQuickAction.show(view);
				}


		    }
		});		
		
	}	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		
		// Back returns to the personal centre in tab 2 and finishes this activity.
		if (keyCode==KeyEvent.KEYCODE_BACK){
			
			// 返回个人中心
			android.content.Intent intent = new android.content.Intent();
			TabActivityManager.setCurrentView(2);
			TabActivityManager.setCurrentActivity(IndividualCentersActivity.class);
			intent.setClass(this, TabActivityManager.class);
			startActivity(intent);
			finish();
			return true;
		} 
		
		return super.onKeyDown(keyCode, event);
	}	
	

	@Override
	public void getViews() {
		list_footer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, null);
		footer_more = (TextView) list_footer.findViewById(R.id.footer_more);
		my_codenum = (TextView) findViewById(R.id.my_codenum);
		foot_loading = (LinearLayout) list_footer.findViewById(R.id.footer_loading);
		footLayout = (LinearLayout) list_footer.findViewById(R.id.foot_layout);
		myCodeList = (ListView) findViewById(R.id.my_code_listview);
		
	}

	@Override
	public void setViews() {
		
	}

	@Override
	public void setListeners() {
		footer_more.setOnClickListener(clickListener);
	}
	
	
	/*
	 * 加载更多的事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 更多
			case R.id.footer_more:
				// pageNum is bumped before the check, so the next fetch requests the following
				// page.
				pageNum++;
				
				// A last page shorter than pageSize means the server has no more: with pageSize 8,
				// a page of 5 hides and removes the footer instead of fetching.
				if(codeList.size() < pageSize){
	        		footLayout.setVisibility(View.GONE);
	        		footer_more.setVisibility(View.GONE);
	            	foot_loading.setVisibility(View.GONE);
	            	myCodeList.removeFooterView(list_footer);
	            	Toast.makeText(MyCodeListActivity.this,"服务器没有新数据了，休息下吧",Toast.LENGTH_LONG).show();
					break;
	        	}
				foot_loading.setVisibility(View.VISIBLE);
				footer_more.setVisibility(View.GONE);
				// A new handler is made on the UI thread for each fetch, so the pool thread's
				// message is handled on the main Looper where views may be changed.
				handler = new MyCodeListActivity.GetPhoneInfoLineHandler();
				// GetPhoneInfoTimeLineThread is only used as a Runnable here; its run executes on
				// a pool thread, not a thread of its own.
				executorService.submit(new MyCodeListActivity.GetPhoneInfoTimeLineThread());
				break;
			}

		}
	};
	
	
	/**
	 * 显示列表
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// The footer appears only when page 1 filled a page: 8 or more codes show it, 5 remove
			// it.
			if (codeList_all != null  && codeList_all.size() >=pageSize) {
				footLayout.setVisibility(View.VISIBLE);
				footer_more.setVisibility(View.VISIBLE);
				myCodeList.addFooterView(list_footer);
			} else {
				myCodeList.removeFooterView(list_footer);
				footLayout.setVisibility(View.GONE);
				footer_more.setVisibility(View.GONE);
				foot_loading.setVisibility(View.GONE);
			}
			if (codeList_all != null && codeList_all.size() > 0) {
				// The adapter starts from page 1's list; later pages are added to it item by item
				// through addItem.
				myCodeListAdapter = new MyCodeListAdapter(MyCodeListActivity.this, codeList);
				myCodeList.setAdapter(myCodeListAdapter);
			} else if(codeList_all.size() ==0){
				my_codenum.setText("当前没有你的专属码");
				Toast.makeText(MyCodeListActivity.this,"服务器当前没有数据",Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(MyCodeListActivity.this,"网络异常,请检查您的手机网络!",10).show();
			}
		}
	};
	
	class GetPhoneInfoLineHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            //UI界面的更新等相关操作
        	if(codeList == null){
        		// A null codeList means the fetch failed or returned no list, so the footer is
        		// removed for good.
        		myCodeList.removeFooterView(list_footer);
            	Toast.makeText(MyCodeListActivity.this,"服务器没有新数据了，休息下吧",Toast.LENGTH_LONG).show();
        	}
            else if (codeList != null && codeList.size() > 0) {
                for (int i = 0; i < codeList.size(); i++) {
                	//增加队尾的Item
                	myCodeListAdapter.addItem(codeList.get(i));
                }
                myCodeListAdapter.notifyDataSetChanged();
                // Restores the "more" button and hides the loading bar that the footer tap showed.
                footer_more.setVisibility(View.VISIBLE);
				foot_loading.setVisibility(View.GONE);
            }
        }

    };
    
    class GetPhoneInfoTimeLineThread extends Thread {

        @Override
        public void run() {

            // A page that fails leaves codeList null, so the last page is not added again.
            codeList = null;
            //加载列表数据
            getMyCodeList();
            
            //新建消息，并且立即发送
            Message msg = handler.obtainMessage();
            handler.sendMessage(msg);
        }

    };
	
	class loadDateThreah implements Runnable {  
		
		public void run() {   
			// The Looper lets getMyCodeList create toasts on this thread, and it is kept in
			// workerLooper so onDestroy can quit loop, which otherwise keeps the thread alive.
			Looper.prepare();
			workerLooper = Looper.myLooper();
			getMyCodeList();
			mHandler.sendEmptyMessage(0);
			Looper.loop();

		}  
	}
	
}
