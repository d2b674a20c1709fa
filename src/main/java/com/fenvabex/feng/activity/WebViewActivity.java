/*
 * Shows the device browser's bookmarks in a list, loads a typed or picked address into a WebView
 * with a timer-driven progress strip, and can screenshot the page to read a code from it. Bookmark
 * rows come from a content-provider cursor whose positions match the list built by bookmark(), so
 * a tap maps back to its URL. LoadUrl() stores the address box text in urlStr, which the capture
 * thread later reads to decide whether a page was requested. Progress callbacks, a java.util.Timer
 * task and a main-thread Handler share the progress fields. currentView records whether the page
 * or the list is showing, and Back uses it.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CacheManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.service.BusinessService;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.ScreenShot;
import com.fenvabex.feng.activity.util.WebUtil;
import com.syleria.util.ImgUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网页视图
 * 
 * */
public class WebViewActivity extends Activity {

	/**
	 * Before doBusiness runs, the capture thread gives it the decoded text, the saved image path,
	 * scan type 2 and forward page 0.
	 */
	public BusinessService businessService;
	private EditText urlEt;
	private Button browserBtn;
	private WebView webview;
	private String urlStr;
	private Button encodeBtn;
	/**
	 * Bookmark rows, most visited first, with one list entry per row, so a list position is also a
	 * cursor position. It is closed in onDestroy.
	 */
	public Cursor cursor;
	public ListView web_bookmarkLv;
	public TextView web_bookmarkBar;
	public ArrayList<WebUtil> list;
	private String fileName;
	/**
	 * Tick period in milliseconds of the task that advances the drawn progress.
	 */
	protected static final long REFRESHTIME = 350;
	public ProgressDialog myDialog = null;
	private Timer timer = new Timer();
	/**
	 * True while the WebView is shown in place of the bookmark list.
	 */
	public boolean currentView = false;
	private RelativeLayout processLayout = null;
	private LoadingProcessView lpv = null;
	private int processHeight = 15;
	/**
	 * Rebuilt after each closeTimer, because a java.util.TimerTask that has been scheduled or
	 * cancelled cannot be scheduled again.
	 */
	private TimerTask progressTask = null;
	/**
	 * Value drawn by the loading view; only the timer task raises it, and closeTimer resets it to
	 * 0.
	 */
	private int currentProgress = 0;
	/**
	 * Makes sure the task is scheduled only once per load cycle.
	 */
	private boolean isProgressVisible = false;
	/**
	 * Handler message codes: LOADFINISH hides the progress strip and ISLOADING redraws the loading
	 * view.
	 */
	private final int LOADFINISH = 0;
	private final int ISLOADING = 1;
	/**
	 * Amount added per tick. It is static, as is realProgress, so every instance shares both.
	 */
	private static int increase = 5;
	/**
	 * Target the drawn progress creeps toward, computed from the WebView's reported progress.
	 */
	private static int realProgress = 0;
	protected final int FINISH = 100;
	public int WEB_HISTORY = 3051;
	public int WEB_BOOKMARK = 3052;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		lpv = new LoadingProcessView(this);
		businessService = new BusinessService(this);
		processLayout = (RelativeLayout) findViewById(R.id.widget_progress);
		// Fixes the progress strip at 15 pixels; the loading view then fills it.
		processLayout.getLayoutParams().height = processHeight;
		processLayout.addView(lpv, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		web_bookmarkLv = (ListView) findViewById(R.id.web_bookmark_listview);
		web_bookmarkBar = (TextView) findViewById(R.id.web_bookmark_bar);
		web_bookmarkLv.setCacheColorHint(0);
		ContentResolver resolver = getContentResolver();//初始化ContentResolver
		Uri myUri = Browser.BOOKMARKS_URI;
		String[] columns = Browser.HISTORY_PROJECTION;
		String order = Browser.BookmarkColumns.VISITS + " DESC";
		String where = Browser.BookmarkColumns.BOOKMARK + " = 1";//收藏为1的记录
		// Only rows flagged as bookmarks are fetched, ordered by visit count, highest first.
		cursor = resolver.query(myUri, columns, where, null, order);//将记录插入游标中
		list = new ArrayList<WebUtil>();
		// Fills list before the adapter is set, because getCount reads its size.
		bookmark();
		web_bookmarkLv.setAdapter(new myAdapter());
		web_bookmarkLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Works only because list and cursor share positions; the adapter's getItem and
				// getItemId give nothing usable.
				cursor.moveToPosition(position);
				String url = cursor.getString(cursor
						.getColumnIndex(Browser.BookmarkColumns.URL));
				urlEt.setText(url);
				web_bookmarkLv.setVisibility(View.GONE);
				web_bookmarkBar.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				currentView = true;
				LoadUrl();
			}
		});
		webview = (WebView) findViewById(R.id.webView);
				// 当触摸不是网页选择时强制显示软键盘
		webview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Returning false lets the WebView still handle the touch after taking focus.
				webview.requestFocus();
				return false;
			}
		});
		// Tells the user to place the code image in the middle of the screen, since the capture
		// step reads a screenshot of what is shown.
		Toast.makeText(WebViewActivity.this, "请将网页中的二维码图片置于屏幕中央",
				Toast.LENGTH_SHORT).show();
		urlEt = (EditText) findViewById(R.id.wv_urlet);
		urlEt.setText("http://");
		Editable etext = urlEt.getText();
		Selection.setSelection(etext, etext.length());
		urlEt.findFocus();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 这里通过输入法控制类InputMethodManager弹出软键盘方法
		InputMethodManager imm = (InputMethodManager) 
				getSystemService(Context.INPUT_METHOD_SERVICE);   
		imm.showSoftInput(urlEt, 0);
		// toggleSoftInput flips the keyboard's current state rather than forcing it open.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		urlEt.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Focus goes to the page only when the WebView holds child views, otherwise to the
				// list. Returning false keeps normal editing.
				if(webview.getChildCount() > 0){
					webview.requestFocus();
				}else{
					web_bookmarkLv.requestFocus();
				}
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				return false;
			}
		});
		browserBtn = (Button) findViewById(R.id.wv_browser);
		browserBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				web_bookmarkLv.setVisibility(View.GONE);
				web_bookmarkBar.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				currentView = true;
				LoadUrl();
			}
		});

		encodeBtn = (Button) findViewById(R.id.wv_encode);
		encodeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is cancelable. Cancelling it leaves this activity and reopens the tab
				// manager at view 0 with this class recorded.
				myDialog = ProgressDialog.show(WebViewActivity.this, "",
						"正在处理...", true, true);
				myDialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
						TabActivityManager.setCurrentView(0);
						TabActivityManager.setCurrentActivity(WebViewActivity.class);
						Intent intent = new Intent();
						intent.setClass(WebViewActivity.this, TabActivityManager.class);
						startActivity(intent);
					}
				});
				// The screenshot and decode run off the main thread. Results come back only as
				// handler codes 111, 112 and 113, and each code dismisses the dialog on the main
				// thread.
				new Thread() {
					@Override
					public void run() {
						try {

							// The screenshot is taken before urlStr is checked.
							fileName = ScreenShot.shoot(WebViewActivity.this);
							if (urlStr != null && urlStr.length() > 0
									&& !"http://".equals(urlStr)) {
								if (fileName != null && fileName.trim().length() > 0) {
									String content = ImgUtil.read2D(fileName);
									// Called right after the decode, whether or not any text was
									// found.
									ActivityUtil.deleteMorePic(fileName);
									if (content == null
											|| content.trim().length() <= 0) {
										handler.sendEmptyMessage(112);
									} else {
										// The decoded text is written to a newly named image under
										// the scan picture path, and that same path is handed to
										// businessService.
										String name = ActivityUtil.getPicFileName();
										ImgUtil.write2D(ActivityUtil.getScanPicPath() + "/" + name, content);
										businessService.setFilePath(ActivityUtil.getScanPicPath() + "/" + name);
										businessService.setScanType(2);
										businessService.setForwardPage(0);
										businessService.doBusiness(content);
										handler.sendEmptyMessage(111);
									}
								} else {
									handler.sendEmptyMessage(112);
								}
							} else {
								handler.sendEmptyMessage(113);
							}
						} catch (Exception e) {
							// Any failure still sends 112, so the dialog is never left open.
							handler.sendEmptyMessage(112);
						}
					}
				}.start();
			}
		});
		// Keeps the progress strip hidden until the first progress callback shows it.
		handler.sendMessage(handler.obtainMessage(LOADFINISH));
	}

	/**
	 * Ends a load cycle: draws 100, zeroes the drawn value and clears the task, so the next
	 * progress callback starts a new task and schedules it.
	 */
	private void closeTimer() {
		if (progressTask != null)
			progressTask.cancel();
		if (lpv != null)
			lpv.setProgress(100, false);
		currentProgress = 0;
		isProgressVisible = false;
		progressTask = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event acts; held repeats do nothing here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// From the page, Back returns to the bookmark list and drops the WebView's child
			// views. From the list, it leaves for the tab manager's main view.
			if (currentView){
				web_bookmarkLv.setVisibility(View.VISIBLE);
				web_bookmarkBar.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
				processLayout.setVisibility(View.GONE);
				if(webview.getChildCount() > 0){
					webview.removeAllViews();
				}
				currentView = false;
			}else{
				finish();
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(MainActivity.class);
				Intent intent = new Intent();
				intent.setClass(WebViewActivity.this, TabActivityManager.class);
				startActivity(intent);
			}
			// The cache is cleared on both branches.
			delcache();
		}
		// Back, held repeats included, is reported as handled; other keys keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/** 清除WebView缓存 */
	public void delcache() {

		// Only the direct entries of the cache folder are deleted before the folder itself, and
		// File.delete removes a folder only once it is empty.
		File file = CacheManager.getCacheFileBaseDir();
		if (file != null && file.exists() && file.isDirectory()) {
			for (File item : file.listFiles()) {
				item.delete();
			}
			file.delete();
		}
		// Removes the WebView database files by name through Context.deleteDatabase.
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
	}

	/**
	 * Appends one WebUtil per cursor row to list and returns it. A null cursor returns null and
	 * leaves list untouched.
	 */
	public ArrayList<WebUtil> bookmark() {
		WebUtil webUtil;
		String bookmark_url = null;
		String bookmark_title = null;
		if (cursor != null) {
			int flag = cursor.getColumnIndex(Browser.BookmarkColumns.BOOKMARK);// 获取该字段所在列的序号
			cursor.moveToFirst();// 移动到第一条记录
			// 当游标指向第一条记录时，遍历整个游标
			if (cursor.moveToFirst() && cursor.getCount() > 0) {
				while (!cursor.isAfterLast()) {// 当cursor没有越过最后一条记录，则进入循环体
					webUtil = new WebUtil();
					if (cursor.getString(flag).equals("1")) {// 判断收藏字段是否为1
						// 获取网址和标题字段的值
						bookmark_url = cursor
								.getString(cursor
										.getColumnIndex(Browser.BookmarkColumns.URL));
						bookmark_title = cursor
								.getString(cursor
										.getColumnIndex(Browser.BookmarkColumns.TITLE));
					}
					// 插入到WebUtil类
					webUtil.setUrl(bookmark_url);
					webUtil.setTitle(bookmark_title);
					list.add(webUtil);
					cursor.moveToNext();// 将cursor移动到下一条记录
				}
			}
		} else {
			return null;
		}
		return list;
	}

	/**
	 * Applies the WebView settings and clients on every call, then loads the address box text.
	 */
	public void LoadUrl() {
		//启用webview的支持缩放的功能
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setPluginsEnabled(true);
 		webview.getSettings().setSaveFormData(true);//保存表单数据
 		webview.getSettings().setLoadsImagesAutomatically(true);//照片自动加载
		webview.setInitialScale(150);//初始化缩放比例
		urlStr = urlEt.getText().toString();//获取输入框的值
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				// Above 30 percent, each callback also asks the handler for a redraw.
				if (newProgress > 30)
					handler.sendMessage(handler.obtainMessage(ISLOADING));
				if (progressTask == null) {
					progressTask = new TimerTask() {
						
						@Override
						public void run() {
							
							// Runs on the timer's thread. Example: with realProgress 85, a drawn
							// value of 75 rises to 80, but a step to 85 is not below the target,
							// so it is undone and the bar holds at 80.
							currentProgress += increase;
							if (currentProgress < realProgress && lpv != null) {
								lpv.setProgress(currentProgress, true);
								handler.sendMessage(handler.obtainMessage(ISLOADING));
							} else
								currentProgress -= increase;
						}
					};
				}

				// 如果有进度条时，直接跳过
				if (!isProgressVisible) {
					
					isProgressVisible = true;
					if (processLayout != null) {
						
						processLayout.setVisibility(View.VISIBLE);
					}
					
					// First tick after 20 ms, then one every 350 ms.
					timer.schedule(progressTask, 20, REFRESHTIME);
				}
				// Maps 0–100 onto 75–100. For example, 0 gives 300>>2 = 75, 40 gives 340>>2 = 85,
				// 99 gives 99, and only 100 gives 100.
				realProgress = (newProgress + 300) >> 2;
				// The cycle also closes once the drawn value reaches 95. Without a 100 report the
				// strip stays up, and the next callback starts a new task.
				if (currentProgress >= 95 || realProgress == 100) {
					closeTimer();
					if (newProgress == 100) {
						if (lpv != null)
							lpv.setProgress(newProgress, false);
						handler.sendMessage(handler.obtainMessage(LOADFINISH));
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webview.setWebViewClient(new WebViewClient(){
			//点击网页中得连接时不会通过系统浏览器打开。
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps link navigation inside this WebView and mirrors the new address into the
				// box.
				urlEt.setText(url);
				view.loadUrl(url);
				return true;
			}
		});
		
		
		if(null != urlStr && urlStr.trim().length() > 0){
			if(urlStr.equals("http://")){
				Toast.makeText(WebViewActivity.this, "请输入网址",
						Toast.LENGTH_SHORT).show();
			} else if (URLUtil.isNetworkUrl(urlStr)) {
				webview.loadUrl(urlStr);
			} else {
				urlStr = "http://" + urlStr;
				webview.loadUrl(urlStr);
			} 
		}else{
			Toast.makeText(WebViewActivity.this, "请输入网址",
					Toast.LENGTH_SHORT).show();
		} 	
	}

	/**
	 * Rows follow list by position. getItem and getItemId return no data, so clicks rely on
	 * position alone.
	 */
	class myAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(WebViewActivity.this);
		WebUtil util = null;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.web_bookmark_item, null);
			TextView urlTV = (TextView) view
					.findViewById(R.id.web_bookmark_url);
			TextView titleTV = (TextView) view
					.findViewById(R.id.web_bookmark_title);
			util = list.get(position);
			
			titleTV.setText(util.getTitle());
			urlTV.setText(util.getUrl());
			return view;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (webview != null) {
			// The activity finishes as soon as it stops, so it never resumes from the background.
			// Any open dialog is dismissed first.
			webview.clearView();
		}
		if (myDialog != null) {
			myDialog.dismiss();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// No more progress callbacks may schedule on the cancelled timer.
		webview.setWebChromeClient(null);
		// Cancelling the Timer also drops any scheduled progress task.
		timer.cancel();
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Created as a field while the activity is built, so messages from the timer and capture
	 * threads are handled on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOADFINISH:
				if (processLayout != null)
					processLayout.setVisibility(View.GONE);
				break;
			case ISLOADING:
				if (lpv != null) {
					
					lpv.invalidate();
				}
				break;
			// Capture results: 111 means the text was read and processed, 112 means nothing
			// readable or a failure, 113 means no address was entered.
			case 111:
				Toast.makeText(WebViewActivity.this, "解析成功", Toast.LENGTH_SHORT)
				.show();
				myDialog.dismiss();
				break;
			case 112:
				Toast.makeText(WebViewActivity.this, "无法解析当前网址内的二维码信息",
						Toast.LENGTH_SHORT).show();
				myDialog.dismiss();
				break;
			case 113:
				Toast.makeText(WebViewActivity.this, "请输入网址", Toast.LENGTH_SHORT)
				.show();
				myDialog.dismiss();
				break;
			}
		}
	};
}
