/*
 * Shows a paged comment list for a code, loading the first page on a dedicated thread and later
 * pages on a thread pool. getMaCommentList fetches one page for curPage and replaces commentList
 * with it, then appends it to commentList_all. The first load signals mHandler, which builds the
 * adapter from that page and decides from commentList_all whether to show the "more" footer. Each
 * "more" click advances curPage, runs GetMoreThread on the pool, and GetMoreHandler then appends
 * the newest page to the adapter. Worker threads write commentList, commentList_all and
 * totalCount, and UI-thread handlers read them.
 */
package com.fenvabex.feng.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.model.MaComment;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpOperator;
import com.fenvabex.feng.adapter.MaCommentAdpter;
import com.fenvabex.feng.json.JSONObject;
import com.melrifen.activity.MyCodeListActivity;
import com.melrifen.bean.FMTCommentBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 功能说明：评论/回复
 * 
 * 
 */
public class MyCodeReplayActivity extends ListActivity 
{
	/**
	 * Same preference file name as the settings screen, so both activities read one shared
	 * preference store.
	 */
	private static final String FENNETIA = "fenvabex";//配置文件名称
	private static final String KEYUSERID = "userId";//配置文件属性名称
	private static final String KEYUSERPWD = "userPwd";//配置文件属性名称

	/**
	 * commentList holds only the most recently fetched page and is replaced on every fetch, while
	 * commentList_all accumulates every page and drives the footer and empty-list decisions.
	 */
	private List<FMTCommentBean> commentList = new ArrayList<FMTCommentBean>();// 评论列表(单页数据)
	private List<FMTCommentBean> commentList_all = new ArrayList<FMTCommentBean>();// 评论列表(所有数据)

	private MaCommentAdpter  commentAdapter;// 我的码评论列表适配器
	private ExecutorService executorService; // 线程池（作用：实现并发访问）
	/**
	 * Written by the loading thread and read by onDestroy on the UI thread, hence volatile.
	 */
	private volatile Looper workerLooper;
	private static int THREADPOOL_SIZE = 5; // 线程池的容量
	private ProgressDialog  progressDialog;
	
	private TextView nocomment;

	private ListView mListView = null;

	/**
	 * curPage is sent to the server as-is, so the first request asks for page 0; totalCount comes
	 * from the server's data.totalCount.
	 */
	private int totalCount = 0, curPage = 0;
	private int pageSize = 15; // 一页15条

	// footer view,用于显示“更多”或“正在加载”
	private LinearLayout list_footer = null;
	private TextView footer_more = null;
	private LinearLayout foot_loading = null;
	private LinearLayout footLayout = null;
	private Handler handler;

	/**
	 * Created as a field on the UI thread, so handleMessage runs there. It only handles the
	 * first-page result. With 15 or more accumulated comments the footer is shown; with 14 it is
	 * removed.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			progressDialog.dismiss();//加载完后消除
			if (commentList_all != null
					&& commentList_all.size() >= pageSize)// 判断是否显示"更多"
			{
				footLayout.setVisibility(View.VISIBLE);
				footer_more.setVisibility(View.VISIBLE);
				
				// The footer is added before setAdapter below; older ListView versions accept
				// footers only before an adapter is set.
				mListView.addFooterView(list_footer);
			}
			else
			{
				mListView.removeFooterView(list_footer);
				footLayout.setVisibility(View.GONE);
				footer_more.setVisibility(View.GONE);
				foot_loading.setVisibility(View.GONE);
			}
			
			if (commentList_all != null && commentList_all.size() > 0)
			{
				commentAdapter = new MaCommentAdpter(commentList, MyCodeReplayActivity.this);
				nocomment.setVisibility(View.GONE);
				mListView.setAdapter(commentAdapter);
			}
			else if(commentList_all != null && commentList_all.size() == 0)
			{
				nocomment.setVisibility(View.VISIBLE);
				Toast.makeText(MyCodeReplayActivity.this, "服务器当前没有数据", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(MyCodeReplayActivity.this, "网络异常,请检查您的手机网络!",Toast.LENGTH_SHORT).show();
			}
			// The loading thread sends what 0, so only the general handling above applies to it.
			switch (msg.what)
			{
			case 1:
				commentAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mycodereplay);
		setUpViews();
		init();
		
		//数据加载器
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("正在读取数据中!");
		progressDialog.show();
		
		// Assigned before the thread starts because mHandler uses mListView.
		mListView = getListView();
		mListView.setCacheColorHint(Color.parseColor("#00000000"));
	
		Thread thread = new Thread(new loadDateThreah());
		thread.start();
		
		// footer_more was inflated in init(), so this line has to run after init().
		footer_more.setOnClickListener(clickListener);// 为加载更多设置点击事件监听器
	}

	private void setUpViews()
	{
		// Pool used only for "more" requests; onDestroy shuts it down.
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
	}

	@Override
	protected void onDestroy()
	{
		// Ends the loading thread's Looper.loop, which otherwise keeps that thread blocked after
		// the first page.
		if (workerLooper != null)
		{
			workerLooper.quit();
		}
		executorService.shutdown();
		super.onDestroy();
	}

	private void init()
	{
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		footer_more = (TextView) list_footer.findViewById(R.id.footer_more);
		foot_loading = (LinearLayout) list_footer
				.findViewById(R.id.footer_loading);
		footLayout = (LinearLayout) list_footer
				.findViewById(R.id.foot_layout);
		
		nocomment = (TextView)findViewById(R.id.noComment_now);
		
	}
	


	/**
	 * Does blocking network I/O, so it must run off the UI thread; its toasts are posted with
	 * runOnUiThread. A null response or a parse failure leaves commentList and commentList_all
	 * unchanged.
	 */
	public void getMaCommentList()
	{
		int userId = 0;
		String userPwd = "";

		// 从配置文件中取出userId和userPwd
		SharedPreferences mySharedPreference = getSharedPreferences(
				FENNETIA,
				Context.MODE_APPEND);

		if (Globals.USERID != 0)
		{
			userId = Globals.USERID;
		}
		else
		{
			userId = mySharedPreference.getInt(KEYUSERID, 0);
		}
		if (!Globals.USERPWD.equals(""))
		{
			userPwd = Globals.USERPWD;
		}
		else
		{
			userPwd = mySharedPreference.getString(KEYUSERPWD, "");
		}

		Map<Object, Object> mapParams = new HashMap<Object, Object>();//在数据字典中添加参数及其值
		try
		{
			mapParams.put("token", Globals.TOKEN);
			mapParams.put("maId", Globals.FENG_DYNAMICCOMMENT_ID_URL);
			// Sent as-is: the first load sends 0, and each "more" click sends the value
			// incremented in clickListener.
			mapParams.put("curPage", curPage);
			mapParams.put("pageSize", pageSize);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		HttpResponse response = null;
		HttpEntity entity = null;
		
		// 发送GET请求
		response = HttpOperator.doGet(
				"http://app-server.example/apps/listCodeComment.action", mapParams);

		if(response != null)
		{
			entity = response.getEntity();// 取得httpEntity对象
		}
		else
		{
			// Further pages load on a pool thread without a Looper, so the toast is shown on
			// the UI thread.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(MyCodeReplayActivity.this, "网络异常,请检查您的手机网络！",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		if (entity != null)
		{
			try
			{
				// 对httpEntity对象进行解析
				byte[] bytes = EntityUtils.toByteArray(entity);
				String msg = EncodingUtils.getString(bytes, "UTF-8");
				
				// 将里面的内容信息提取出来
				JSONObject json_response = new JSONObject(msg);

				// 当状态为0时,提取数据；否则弹出信息提示
				if (json_response.getInt("status") != 0)
				{
					// 提取错误信息提示
					final String errorInfo = json_response.getString("msg");
					if (errorInfo != null && !errorInfo.equals(""))
					{
						// The server's message is shown only when it is non-empty; an empty
						// message fails silently.
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								Toast.makeText(MyCodeReplayActivity.this, errorInfo,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				else
				{
					// 读取总数与跟帖数据
					totalCount = json_response.getJSONObject("data").getInt(
							"totalCount");
					String list = json_response.getJSONObject("data").getString(
							"commentList");
		
					// An empty list string skips parsing, so commentList keeps whatever it held:
					// the initial empty list, or the fresh empty list set by GetMoreThread.
					if (!list.equals(""))
					{
						GsonBuilder gsonBuilder = new GsonBuilder();
						Gson gson = gsonBuilder.create();
						// 类型转换
						Type tp = new TypeToken<LinkedList<MaComment>>(){}.getType();
						// Gson builds a LinkedList of MaComment from the commentList JSON array,
						// which then replaces the current page.
						commentList = gson.fromJson(list, tp);
						commentList_all.addAll(commentList);
						if (commentList == null)
						{

						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The first Back press calls back() and consumes the event; repeated Back events from a held
	 * key are also consumed without acting, and other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
      	  	 back();
             return true;
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
	
	    /**
	     * Finishes this screen, sets tab index 2 and MyCodeListActivity as the
	     * TabActivityManager's current view, and then starts TabActivityManager, so those static
	     * values are in place before it launches.
	     */
	    public  void back()
	    {
	    	this.finish();
	    	TabActivityManager.setCurrentView(2);
	        TabActivityManager.setCurrentActivity(MyCodeListActivity.class);
	        Intent intent = new Intent();  
	        intent.setClass(this,TabActivityManager.class);  
	        startActivity(intent);
	    }
	    
	 /**
	  * Prepares a Looper on this thread and publishes it in workerLooper, fetches the first page,
	  * and signals mHandler. It then blocks in Looper.loop until onDestroy quits it.
	  */
	 class loadDateThreah implements Runnable
	{

		@Override
		public void run()
		{
			Looper.prepare();
			workerLooper = Looper.myLooper();
			getMaCommentList();
			mHandler.sendEmptyMessage(0);
			Looper.loop();
		}

	}

	// 为列表的"更多"按钮设置监听器
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.footer_more:
				// curPage is incremented before the check. With totalCount 3, the third click sets
				// curPage to 3, which hides and removes the footer without sending a request.
				curPage++;
				if (curPage >= totalCount)
				{
					footLayout.setVisibility(View.GONE);
					footer_more.setVisibility(View.GONE);
					foot_loading.setVisibility(View.GONE);

					mListView.removeFooterView(list_footer);
					Toast.makeText(MyCodeReplayActivity.this, "服务器没有新数据了，休息下吧",Toast.LENGTH_SHORT).show();
				}else
				{
					foot_loading.setVisibility(View.VISIBLE);
					footer_more.setVisibility(View.GONE);
					// Created on the UI thread so its messages are handled there; each click
					// replaces the shared handler field that GetMoreThread posts to.
					handler = new GetMoreHandler();
					// Submitted as a Runnable, so run() executes on a pool thread and the Thread
					// object is never started.
					executorService.submit(new GetMoreThread());
				}
				break;
			default:
				break;
			}
		}
	};

	// 多线程操作
	class GetMoreThread extends Thread
	{
		@Override
		public void run()
		{
			// A page that fails leaves this empty, so the last page is not added again.
			commentList = new ArrayList<FMTCommentBean>();
			getMaCommentList();
			// Posts to the handler created for this click, and GetMoreHandler reads commentList
			// once the fetch has finished.
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	}

	// handler异步返回更新ui
	class GetMoreHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Appends only the newest page, since commentList was replaced by this fetch. It then
			// shows the "more" link again and hides the loading indicator.
			for (int i = 0; i < commentList.size(); i++)
			{
				commentAdapter.addItem(commentList.get(i));
			}
			commentAdapter.notifyDataSetChanged();
			footer_more.setVisibility(View.VISIBLE);
			foot_loading.setVisibility(View.GONE);

		}
	}
}
