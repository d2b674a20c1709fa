/*
 * Hosts a WebView that opens the WAP payment page for an order and lets that page call back into
 * the app. onCreate configures the WebView and installs clients for navigation, dialogs, storage
 * quota, location and progress. It then either finishes, when no user id is known, or loads the
 * payment URL with the order fields from the launching Intent as query parameters. The later
 * setWebChromeClient call replaces the first one, so only its progress handler stays active. Page
 * scripts reach the inner bridge object as injs, and each bridge method posts its work to the UI
 * thread through the shared handler. Three of the four bridge methods first check that the page is
 * still on the payment host.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpOperator;
import com.fenvabex.feng.activity.util.SaveFileData;

import java.io.IOException;

public class EbuyZFBwapPayShowHtmlActivity extends Activity{
	private WebView webView = null;
	
	/**
	 * Preference key and file name under which the logged-in user id is kept; EmailBusActivity
	 * reads the same pair as literals.
	 */
	private static final String KEYUSERID = "userId";
	private static final String FENNETIA = "fenvabex";
	/**
	 * Created with the Activity on the UI thread, so Runnables posted from bridge methods, which
	 * the WebView calls on its own thread, run where views, Toasts and finish() may be used.
	 */
	private Handler handler = new Handler();
	private Button button = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fengbag_show_html_index);
		webView = (WebView)findViewById(R.id.webview);
		
		// Registers the bridge under the name injs, so page scripts call it as
		// injs.methodName(...).
		webView.addJavascriptInterface(new InJavaScript(), "injs");
		WebSettings webSettings =webView.getSettings();
		/* webview的一些常用设置 */
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		
        webSettings.setDatabaseEnabled(true);
        // Private app directory used as the storage location for the page's Web SQL databases,
        // which are enabled just above.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);  
        webSettings.setGeolocationEnabled(true);
        
		// Every navigation, including redirects from the payment page, stays in this WebView, so
		// webView.getUrl() follows it and isPayPageLoaded sees the real current host.
		webView.setWebViewClient(new WebViewClient(){
			 @Override
		      public boolean shouldOverrideUrlLoading(WebView view, String url) {
		          //默认true，防止系统浏览器打开
		          view.loadUrl(url);
		          return true;
		      }
			 
			 @Override
		      public void onPageFinished(WebView view, String url) {
			     super.onPageFinished(view, url);
			     
			 }
			 @Override
		      public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
		});
		
		//alert 以及Progress的回调
		webView.setWebChromeClient(new WebChromeClient() {
			// Shows the page's alert() text natively. Returning true tells the WebView the dialog
			// is handled, and because the dialog can't be cancelled, the JsResult the page's
			// script is waiting on is always confirmed through OK.
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(EbuyZFBwapPayShowHtmlActivity.this);
				b.setTitle("Alert");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}
			//confirm对话框
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// OK makes confirm() return true in the page and Cancel makes it return false. The
				// dialog can't be dismissed any other way, so one of the two always resolves the
				// waiting JsResult.
				AlertDialog.Builder b = new AlertDialog.Builder(EbuyZFBwapPayShowHtmlActivity.this);
				b.setTitle("confirm");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}
			
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The WebView reports progress as 0 to 100 while the window progress bar runs 0 to
				// 10000, so a value of 42 becomes 4200.
				getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress*100);
			
			
				super.onProgressChanged(view, newProgress);
			}
			
			/*** 加载普通静态页面的标题***/
			@Override
			public void onReceivedTitle(WebView view, String title) {
				EbuyZFBwapPayShowHtmlActivity.this.setTitle(title);
				super.onReceivedTitle(view, title);
			}
			
			
		    @Override
		    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
		            long currentQuota, long estimatedSize, long totalUsedQuota,
		            WebStorage.QuotaUpdater quotaUpdater) {
		    	// Grants twice the size the page estimated, e.g. an estimate of 5 MB yields a 10
		    	// MB quota.
		    	quotaUpdater.updateQuota(estimatedSize * 2);
		    }

		    //定位

			@Override
			  public void onGeolocationPermissionsShowPrompt(final String origin,
					  final GeolocationPermissions.Callback callback) {
				// Asks the user whether origin may use location. The third invoke argument, false,
				// means the choice isn't remembered, so the prompt appears again on the next
				// request.
				AlertDialog.Builder b = new AlertDialog.Builder(EbuyZFBwapPayShowHtmlActivity.this);
				b.setTitle("Location");
				b.setMessage(origin);
				b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false);
					}
				});
				b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				});
				b.setCancelable(false);
				b.show();
			    super.onGeolocationPermissionsShowPrompt(origin, callback);
			  }
			 
		    @Override
		    public void onReachedMaxAppCacheSize(
		    		long spaceNeeded,
		            long totalUsedQuota,
		            WebStorage.QuotaUpdater quotaUpdater)
		    {
		    	// Same doubling as for databases, applied to the space the application cache
		    	// needs, e.g. 2 MB needed grants 4 MB.
		    	quotaUpdater.updateQuota(spaceNeeded * 2);
		    }
		    
		});		

		// Back first walks the WebView's own history. Once nothing is left to go back to,
		// returning false lets the Activity handle the key.
		webView.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if (event.getAction() == KeyEvent.ACTION_DOWN) {  
	                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  
	                    webView.goBack();  
	                    return true;  
	                }  
	            }  
	            return false;  
		    }
		});

		// 替换上面的WebChromeClient，只保留进度显示
		webView.setWebChromeClient(new WebChromeClient() {
		    public void onProgressChanged(WebView view, int progress) {
		        // Activities and WebViews measure progress with different scales.
		        // The progress meter will automatically disappear when we reach 100%
		        EbuyZFBwapPayShowHtmlActivity.this.setProgress(progress * 100);
		    }
		});
		
		// 登陆检查
		Intent intent = this.getIntent();
		// Globals.USERID as text, so the "0" test below means no id is held in memory; the stored
		// preference is the second source checked.
		String userid = String.valueOf(Globals.USERID);
		//要传的数据：
		String total_lee = intent.getStringExtra("total_lee");
		String subject = intent.getStringExtra("subject");
		String orderid = intent.getStringExtra("orderid");
		String paystatus = intent.getStringExtra("paystatus");
		String payway = intent.getStringExtra("payway");
		intent.getStringExtra("storeId");
		intent.getStringExtra("merchantId");
		intent.getStringExtra("channelId");
		intent.getStringExtra("productId");
		
		// The user counts as logged in if either the in-memory id or the stored userId preference
		// is non-zero. Only when both are 0 does the Activity show the login hint and finish
		// without loading anything.
		SharedPreferences mySharedPreference = getSharedPreferences(FENNETIA, Activity.MODE_APPEND);
		int userId = mySharedPreference.getInt(KEYUSERID, 0);
		if("0".equals(userid)&&userId==0)
		{
			Toast.makeText(EbuyZFBwapPayShowHtmlActivity.this, "该功能需要登录后使用，请登录", Toast.LENGTH_LONG).show();
			finish();
		}else{
			Toast.makeText(EbuyZFBwapPayShowHtmlActivity.this, "正在访问支付平台，请等待", Toast.LENGTH_LONG).show();
			
	    // The query string is built by plain concatenation in the order subject, total_lee,
	    // orderid, paystatus, payway. A missing extra appears as the text null.
	    webView.loadUrl(Globals.ZFBWAP_PAYURL+"?subject="+subject+"&total_lee="+total_lee+"&orderid="+orderid+"&paystatus="+paystatus+"&payway="+payway);
		}
		
	}
	
	
	/**
	 * True only when the WebView's current URL has the same host as Globals.ZFBWAP_PAYURL,
	 * compared ignoring case. No loaded URL, or a pay URL without a host, gives false. Bridge
	 * methods use it so that calls arriving after the page has left that host do nothing.
	 */
	private boolean isPayPageLoaded() {
		String current = webView.getUrl();
		if (current == null) {
			return false;
		}
		String payHost = Uri.parse(String.valueOf(Globals.ZFBWAP_PAYURL)).getHost();
		return payHost != null && payHost.equalsIgnoreCase(Uri.parse(current).getHost());
	}
	
	/**
	 * Bridge object exposed to page JavaScript as injs. Each method hands its work to handler
	 * instead of touching the UI on the WebView's calling thread.
	 */
	final class InJavaScript {
		/*** 在js中调用java 支付结果回调 ***/
		public void updatePayCallback(final String orderid, final String paystatus, final String payway) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!isPayPageLoaded()) {
						return;
					}
					// A paystatus that is null or not an integer leaves status at 0 and counts as
					// not paid. Either way the Activity finishes after the Toast.
					int status = 0;
					try {
						status = Integer.parseInt(paystatus);
					} catch (Exception e) {}
					// 17 表示支付完成
					if (status == 17) {
						Toast.makeText(EbuyZFBwapPayShowHtmlActivity.this,"支付完成！",Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(EbuyZFBwapPayShowHtmlActivity.this,"支付未完成，请重试！",Toast.LENGTH_LONG).show();
					}
					finish();
				}
			});
		}
		
		public void runOnAndroidJavaScript(final String str) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(EbuyZFBwapPayShowHtmlActivity.this,"runOnAndroidJavaScript",Toast.LENGTH_LONG).show();
				}
			});
		}
		
		/*** 在js中调用java 加载本地页面***/
		public void openLocalFengbag() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!isPayPageLoaded()) {
						return;
					}
					// Opens FengBagMemberClassActivity on top of this screen; the payment page
					// stays underneath, because finish() isn't called here.
					Intent intent = new Intent(EbuyZFBwapPayShowHtmlActivity.this, FengBagMemberClassActivity.class);
					startActivity(intent);
				}
			});
		}
		/*** 在js中调用java 添加数据 ***/
		public void insertDataFormHtml(final String memberclassid,final String memberclassname,final String memberlistid,final String memberlistname,
				final String memberlistpicurl,final String memberinfocode,final String memberinfocodepicurl,final String memberinfocodecontent,
				final String memberinfocodename,final String memberinfocodenum,final String memberinfopicurl,final String memberinfocodeserialnum,
				final String memberinfocodeusetime,final String userid) {
			// Stores one member record sent by the page in a new numbered SaveFileData file,
			// downloading its three pictures to local storage and keeping the string each download
			// returns.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!isPayPageLoaded()) {
						return;
					}
					String s=""+memberclassid;
					//要保存的文件数据
			      	SaveFileData[] sfd =new SaveFileData[1];
			      	
			      	//哪个保存的文件的数据
			      	int membercount=1;
			      	String s1=memberinfopicurl;
			      	//查找哪个保存的文件名字的个数索引
			      	sfd[0]=new SaveFileData(EbuyZFBwapPayShowHtmlActivity.this,Globals.FENGBAG_MEMBERCONUNT);
			      	// The slot number is the count read from the Globals.FENGBAG_MEMBERCONUNT file
			      	// plus one, with 0 used when the count is absent. For example, a stored 3
			      	// sends this record to the file named Globals.FENGBAG_MEMBERCLASS followed by
			      	// 4.
			      	membercount=sfd[0].loadIntKey("membercount", 0);
			      	membercount=membercount+1;
			      	        	
						// 保存数据
			        	sfd[0]=new SaveFileData(EbuyZFBwapPayShowHtmlActivity.this,Globals.FENGBAG_MEMBERCLASS+membercount);
			        	
			        	// One HttpOperator serves all three picture downloads below. Each
			        	// downloadFiledir call returns a String that is stored in place of the
			        	// page's URL.
			        	HttpOperator httpOperator = new HttpOperator();
						sfd[0].saveStringKey("userid", userid);
			        	sfd[0].saveStringKey("memberclassid", memberclassid);
			        	sfd[0].saveStringKey("memberclassname", memberclassname);
			        	sfd[0].saveStringKey("memberlistid", memberlistid);
			        	sfd[0].saveStringKey("memberlistname", memberlistname);
						String newmemberlistpicurl=null;
						try {
							newmemberlistpicurl=httpOperator.downloadFiledir(memberlistpicurl,Globals.FENGBAG_SAVEFILE_DIRURL,Globals.FENGBAG_SAVEFILE_DIRURL_MEMBER,null);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// If the list picture download threw or returned null, the original URL
						// from the page is stored instead.
						if(newmemberlistpicurl==null)
						{
							newmemberlistpicurl=memberlistpicurl;
						}
						sfd[0].saveStringKey("memberlistpicurl", newmemberlistpicurl);
			        	
						sfd[0].saveStringKey("memberinfocode", memberinfocode);
			        	String newmemberinfocodepicurl=null;
						try {
							newmemberinfocodepicurl = httpOperator.downloadFiledir(memberinfocodepicurl,Globals.FENGBAG_SAVEFILE_DIRURL,Globals.FENGBAG_SAVEFILE_DIRURL_MEMBER,null);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// This picture has no fallback, so if the download threw, null is stored
						// for this key; memberinfopicurl below is handled the same way.
						sfd[0].saveStringKey("memberinfocodepicurl", newmemberinfocodepicurl);
						sfd[0].saveStringKey("memberinfocodecontent", memberinfocodecontent);
						sfd[0].saveStringKey("memberinfocodename", memberinfocodename);
						sfd[0].saveStringKey("memberinfocodenum", memberinfocodenum);
						String newmemberinfopicurl=null;
						try {
							newmemberinfopicurl = httpOperator.downloadFiledir(memberinfopicurl,Globals.FENGBAG_SAVEFILE_DIRURL,Globals.FENGBAG_SAVEFILE_DIRURL_MEMBER,null);
						} catch (IOException e) {
							e.printStackTrace();
						}
						sfd[0].saveStringKey("memberinfopicurl", newmemberinfopicurl);
			        	
						sfd[0].saveStringKey("memberinfocodeserialnum", memberinfocodeserialnum);
						sfd[0].saveStringKey("memberinfocodeusetime", memberinfocodeusetime);
						
			        	
			      
						Toast.makeText(EbuyZFBwapPayShowHtmlActivity.this,"保存成功！",Toast.LENGTH_LONG).show();
				          sfd[0].saveIntKey("membercount", membercount);
				}
			});
		};
		
		 
	}

}
