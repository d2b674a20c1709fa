/*
 * Loads one news item by id off the UI thread and shows its title, time, content and picture.
 * onCreate reads the id, finds the views, shows a spinner dialog and creates the Handler, and only
 * then starts a worker thread. The worker fills newInfo via setViews and posts an empty message.
 * The Handler, bound to the UI thread's Looper, then fills the views with URL-decoded fields, or
 * shows a failure toast if newInfo is null, and dismisses the dialog in both branches.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.ExpressNewsInfo;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;

import java.net.URLDecoder;

public class EbuyLetterDetailActivity extends Activity implements InitViews {
	//定义相关变量
	private TextView letterTitle = null;
	private TextView letterTime = null;
	private TextView letterContent = null;
	private ImageView letterConImg = null;
	private Handler mHandler = null;
	private ProgressDialog progressDialog = null;
	/**
	 * The initial value is overwritten by the msgId extra in onCreate, so only the extra is used
	 * for loading.
	 */
	private String msgId = "1ab5025c-b2c5-432f-93df-28595b285a32";
	/**
	 * Written by the worker thread in setViews and read in handleMessage after the message
	 * arrives; null there means the load produced nothing.
	 */
	private ExpressNewsInfo newInfo = null;
	private AsyncUrlImageLoader asyncUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_letter_detail);
		asyncUrl = new AsyncUrlImageLoader();
		msgId = this.getIntent().getStringExtra("msgId");
		//加载组件
		getViews();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("加载数据中");
		progressDialog.show();
		//定义Handler
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				if(newInfo!=null){
					//设置标题
					letterTitle.setText(URLDecoder.decode(newInfo.getTitle()));
					//设置发布时间
					letterTime.setText(URLDecoder.decode(newInfo.getRealizetime()));
					//设置内容
					letterContent.setText(URLDecoder.decode(newInfo.getContent()));
					//设置图片
					getHttpBitmap(letterConImg,URLDecoder.decode(newInfo.getPicurl()));
					progressDialog.dismiss();
				}
				else{
					progressDialog.dismiss();
					Toast.makeText(EbuyLetterDetailActivity.this, "网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			}
		};
		//异步加载数据
		Thread thread = new Thread(new loadDataThreah());
		thread.start();
	}

	@Override
	public void getViews() {
		letterTitle = (TextView)findViewById(R.id.letter_title);
		letterTime = (TextView)findViewById(R.id.letter_time);
		letterConImg = (ImageView)findViewById(R.id.letter_conimg);
		letterContent = (TextView)findViewById(R.id.letter_content);
		
	}

	@Override
	public void setViews() {
		// Runs on the worker thread, so it only stores the result and touches no views.
		EbuyAction ebuyAction = new EbuyAction(this);
		newInfo = ebuyAction.getExpressNewsInfo(msgId);
	}

	@Override
	public void setListeners() {
		
	}
	
	//异步加载数据的线程
	class loadDataThreah implements Runnable{

		@Override
		public void run() {
			Looper.prepare();
			setViews();
			// The message carries no data; the handler reads the shared newInfo field instead.
			mHandler.sendEmptyMessage(0);
			Looper.myLooper().quit();
			Looper.loop();
		}
		
	}
	
	//网络上获取图片
	public void getHttpBitmap(ImageView imageview, String picurl) {
		Drawable amazingImg = asyncUrl.loadDrawable(picurl,imageview);
		// A null result from the loader shows the loading_circle image in place of the picture.
		if(amazingImg == null){
			imageview.setImageResource(R.drawable.loading_circle);
		}else{
			imageview.setImageDrawable(amazingImg);
		}
	}
	

}
