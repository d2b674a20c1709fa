/*
 * Opens a payment page in a WebView, with a query built from intent extras, but only when a user
 * id is known. It also exposes a JavaScript bridge named "injs" that the page can call back into.
 * The chrome client turns the page's alert, confirm and geolocation prompts into native dialogs
 * and enlarges storage quotas on request. Each bridge method posts its work to the main-thread
 * handler and does nothing unless isPageFromPayHost accepts the page currently shown.
 * updatePayCallback reports the payment result and closes the screen. insertDataFormHtml saves a
 * member record, with its pictures downloaded, under a counter-numbered SaveFileData name.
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

public class EbuyYDPayShowHtmlActivity extends Activity {
	
	private static final String FENNETIA="fenvabex";
	private static final String KEYUSERID="userId";
	
	private WebView webView=null;
	/**
	 * Created with the activity on the main thread. Bridge methods are called by WebView on its
	 * own thread, so they post through this handler to show toasts, start activities, finish and
	 * call webView.getUrl on the UI thread.
	 */
	private Handler handler=new Handler();
	private Button button=null;
	/**
	 * Kept from the showUrl extra so isPageFromPayHost also accepts pages from that host.
	 */
	private String payShowUrl=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fengbag_show_html_index);
		webView = (WebView) findViewById(R.id.webview);  
		// Exposed to page scripts as window.injs; every method on it checks the current page host
		// before acting.
		webView.addJavascriptInterface(new InJavaScript(), "injs");  
		WebSettings webSettings = webView.getSettings();  
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);  
        webSettings.setDatabaseEnabled(true);  
		// A private app directory named "database" is set as the WebView's HTML5 database path.
		String dir = this.getApplicationContext().getDir("database", Context. MODE_PRIVATE).getPath();  
		
		webSettings.setDatabasePath( dir);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		
        webView.setWebViewClient(new WebViewClient() {  
            
            // Loads every link inside this same view; returning true tells WebView the navigation
            // was handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);  
                return true;  
            }  
              
            public void onPageFinished(WebView view, String url) {  
                    super.onPageFinished(view, url);  
            }  
              
            public void onPageStarted(WebView view, String url,  
                    Bitmap favicon) {  
                super.onPageStarted(view, url, favicon);  
            }    
        });  
        
        
         // 若要出现 alert 对话框需要重写 WebChromeClient() 中的 onJsAlert()
      webView.setWebChromeClient(new WebChromeClient() {  
        
      // The dialog cannot be cancelled and confirms the result only from its OK button, so the
      // page script stays blocked until OK is tapped.
      @Override
      public boolean onJsAlert(WebView view, String url, String message,  
              final android.webkit.JsResult result) {  
              // 覆盖WebChromeClient的onJsAlert()方法即可屏蔽系统对话框  
      AlertDialog.Builder builder = new AlertDialog.Builder(EbuyYDPayShowHtmlActivity.this);  
      builder.setTitle("Alert");  
      builder.setMessage(message);  
      builder.setPositiveButton(android.R.string. ok,  
              new AlertDialog.OnClickListener() {  
              public void onClick(DialogInterface dialog,int which) {  
                      result.confirm();
              }
      });  
      builder.setCancelable(false);  
      builder.create();  
      builder.show();  
      return true;
      }  
        
      // OK calls result.confirm and Cancel calls result.cancel, which the page receives as true or
      // false from confirm().
      @Override
      public boolean onJsConfirm(WebView view, String url, String message,  
              final android.webkit.JsResult result) {  
      AlertDialog.Builder builder = new AlertDialog.Builder(EbuyYDPayShowHtmlActivity.this);  
        
      builder.setTitle("confirm");  
      builder.setMessage(message);  
      builder.setPositiveButton(android.R.string.ok,  
              new AlertDialog.OnClickListener() {  
                      public void onClick(DialogInterface dialog, int which) {  
                              result.confirm();  
                      }  
              });  
      builder.setNegativeButton(android.R.string. cancel,  
              new AlertDialog.OnClickListener() {  
                      public void onClick(DialogInterface dialog, int which) {  
                              result.cancel();  
                      }  
              });  
      builder.setCancelable(false);  
      builder.create();  
      builder.show();  
      return true ;  
     }  
       
      public void onProgressChanged(WebView view, int progress) {
    	// Scales the page's 0–100 progress to the window's 0–10000 progress range; for example, 50
    	// becomes 5000.
    	EbuyYDPayShowHtmlActivity.this.getWindow().setFeatureInt( Window.FEATURE_PROGRESS, progress*100);  

      super .onProgressChanged(view,progress);
     }
       
      // This is to deal with the html title tag specified within the webpage
      public void onReceivedTitle(WebView view, String title) {
    	  EbuyYDPayShowHtmlActivity.this.setTitle(title);
    	  super.onReceivedTitle(view, title);
      }
       
      // for html5 database support
      @Override
      public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,  
                      long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {  
              // Grants twice the estimated size; for example, an estimate of 5 MB gives a 10 MB
              // quota.
              quotaUpdater.updateQuota(estimatedSize * 2);  
      }  
      
      @Override
      public void onGeolocationPermissionsShowPrompt(final String origin,  
              final GeolocationPermissions.Callback callback) {  
      // Asks the user for each origin; the third argument to invoke is false, so the choice is not
      // kept for later requests.
      AlertDialog.Builder builder = new AlertDialog.Builder(EbuyYDPayShowHtmlActivity.this);
      builder.setTitle("Location");
      builder.setMessage(origin);
      builder.setPositiveButton(android.R.string.ok,
              new AlertDialog.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                              callback.invoke(origin, true, false);
                      }
              });
      builder.setNegativeButton(android.R.string.cancel,
              new AlertDialog.OnClickListener() {
                      public void onClick(DialogInterface dialog, int which) {
                              callback.invoke(origin, false, false);
                      }
              });
      builder.setCancelable(false);
      builder.show();
      super.onGeolocationPermissionsShowPrompt(origin, callback);
      } 
            
      @Override
      public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
              WebStorage.QuotaUpdater quotaUpdater) {
    	  // Grants twice the space the app cache needs.
    	  quotaUpdater.updateQuota(spaceNeeded * 2);
      }           
  }); 
        
      webView.setOnKeyListener(new View.OnKeyListener() {
          public boolean onKey(View v, int keyCode, KeyEvent event) {
              // On key-down, Back steps through the WebView history first; it returns false
              // otherwise so that the activity's normal key handling runs.
              if (event.getAction() == KeyEvent.ACTION_DOWN) {
                  if (keyCode == KeyEvent.KEYCODE_BACK) {
                      if (webView.canGoBack()) {
                          webView.goBack();
                          return true;
                      }
                  }
              }

              return false;
          }
      });
      
      
      Intent intent = getIntent();
      String amount = intent.getStringExtra("amount");
      String orderId = intent.getStringExtra("orderId");
      String productDesc = intent.getStringExtra("productDesc");
      String merchantAbbr = intent.getStringExtra("merchantAbbr");
      String productId = intent.getStringExtra("productId");
      String productName = intent.getStringExtra("productName");
      String productNum = intent.getStringExtra("productNum");
      String showUrl = intent.getStringExtra("showUrl");
      payShowUrl = showUrl;
      String paystatus = intent.getStringExtra("paystatus");
      String payway = intent.getStringExtra("payway");
      
      // The global id as text; together with the stored id, "0" marks a user who is not logged in.
      String userid=String.valueOf(Globals.USERID);
      String userToken="";
      String storeId = intent.getStringExtra("storeId");
      String merchantId = intent.getStringExtra("merchantId");
      String channelId = intent.getStringExtra("channelId");
      String jfproductId = intent.getStringExtra("jfproductId");
      
      SharedPreferences mySharedPreference=getSharedPreferences(FENNETIA, 32768);
		int userId=mySharedPreference.getInt(KEYUSERID, 0);
		
	  // When both ids are zero the screen shows a login prompt and closes without loading
	  // anything.
	  if("0".equals(userid)&&userId==0)
      {
      	Toast.makeText(this, "该功能需要登录后使用，请登录", Toast.LENGTH_LONG).show();
		finish();
      }
	  else
      {
	      Toast.makeText(this, "正在访问支付平台，请等待", Toast.LENGTH_LONG).show();
	      // Builds the request by appending the extras as name=value pairs, in a fixed order, to
	      // Globals.YDZF_PAYURL.
	      webView.loadUrl(Globals.YDZF_PAYURL+"?amount="+amount+"&orderId="+orderId+"&productDesc="+productDesc+"&merchantAbbr="+merchantAbbr+"&productId="+productId+"&productName="+productName+"&productNum="+productNum+"&userToken="+userToken+"&showUrl="+showUrl+"&paystatus="+paystatus+"&payway="+payway);
      }
      
	}
	
	/**
	 * Returns true only when the current page has a host equal, ignoring case, to the host of
	 * Globals.YDZF_PAYURL or of payShowUrl. A null URL, or a URL without a host, gives false.
	 */
	private boolean isPageFromPayHost() {
		String current = webView.getUrl();
		if (current == null) {
			return false;
		}
		String host = Uri.parse(current).getHost();
		if (host == null) {
			return false;
		}
		if (host.equalsIgnoreCase(Uri.parse(String.valueOf(Globals.YDZF_PAYURL)).getHost())) {
			return true;
		}
		return payShowUrl != null && host.equalsIgnoreCase(Uri.parse(payShowUrl).getHost());
	}
	
	final class InJavaScript {  
	    
		public void updatePayCallback(String orderid,final String paystatus,String payway)
		{
			handler.post(new Runnable() {
				  public void run() {
					  if (!isPageFromPayHost()) {
						  return;
					  }
					  // A null or non-numeric paystatus leaves status at 0. Only the value 17
					  // shows the completion toast, and the screen finishes in either case.
					  int status=0;
					  try{
						  status=Integer.parseInt(paystatus);
					  }
					  catch (Exception e) {
					  }
					  if(status==17)
					  {
						  Toast.makeText(EbuyYDPayShowHtmlActivity.this, "支付完成！", Toast.LENGTH_LONG).show();
					  }
					  else
					  {
						  Toast.makeText(EbuyYDPayShowHtmlActivity.this, "支付未完成，请重试！", Toast.LENGTH_LONG).show();
					  }
					  
					  finish();
				  }
			});
		}
		
	    public void runOnAndroidJavaScript(final String str) {  
	        handler.post(new Runnable() {  
	            public void run() {  
	            	if (!isPageFromPayHost()) {
	            		return;
	            	}
	            	// After the host check passes, it shows a fixed toast.
	            	Toast.makeText(EbuyYDPayShowHtmlActivity.this, "runOnAndroidJavaScript", Toast.LENGTH_LONG).show();
	            }  
	        });  
	    }
	    
	    
	    public void openLocalFengbag() {//跳转到本地蜂袋，
	        handler.post(new Runnable() {  
	            public void run() {
	            	if (!isPageFromPayHost()) {
	            		return;
	            	}
	            	
	            	// Opens the local member class screen on top of this one without finishing it.
	            	Intent intent=new Intent(EbuyYDPayShowHtmlActivity.this, FengBagMemberClassActivity.class);
	            	startActivity(intent);
	            }  
	        });  
	    }
	    
	    
	    public void insertDataFormHtml(final String memberclassid,final String memberclassname,
				final String memberlistid,final String memberlistname,final String memberlistpicurl,
				final String memberinfocode,final String memberinfocodepicurl,final String memberinfocodecontent,
				final String memberinfocodename,final String memberinfocodenum,final String memberinfopicurl,
				final String memberinfocodeserialnum,final String memberinfocodeusetime,final String userid) {
	    	 handler.post(new Runnable() {  
		            public void run() {  
		            	if (!isPageFromPayHost()) {
		            		return;
		            	}
		            	
		            	String classIdText = "" + memberclassid;
		            	String memberInfoPicUrlCopy = memberinfopicurl;
		            	// The counter file holds the number of saved records, and the new record
		            	// goes under FENGBAG_MEMBERCLASS plus the next count. For example, a
		            	// stored count of 2 writes to the name ending in 3.
		            	SaveFileData membercountSFD = new SaveFileData(EbuyYDPayShowHtmlActivity.this,Globals.FENGBAG_MEMBERCONUNT);
						int membercount = membercountSFD.loadIntKey("membercount", 0);
						membercount = membercount + 1;
						
						SaveFileData memberclassSFD = new SaveFileData(EbuyYDPayShowHtmlActivity.this, Globals.FENGBAG_MEMBERCLASS
								+membercount);
						HttpOperator httpOperator=new HttpOperator();
						
						memberclassSFD.saveStringKey("userid", userid);
						memberclassSFD.saveStringKey("memberclassid", memberclassid);
						memberclassSFD.saveStringKey("memberclassname", memberclassname);
						memberclassSFD.saveStringKey("memberlistid", memberlistid);
						memberclassSFD.saveStringKey("memberlistname", memberlistname);
					
						String newmemberlistpicurl=null;
	            		// Downloads the list picture into the member folder and stores the local
	            		// path returned. If the download throws or returns null, the remote URL is
	            		// stored instead.
	            		try 
	            		{
	            			newmemberlistpicurl=HttpOperator.downloadFiledir(memberlistpicurl, Globals.FENGBAG_SAVEFILE_DIRURL, Globals.FENGBAG_SAVEFILE_DIRURL_MEMBER, null);
	            		}
	            		catch (IOException e) 
	            		{
	            			e.printStackTrace();
	            		}
	            		if(newmemberlistpicurl==null){
	            			newmemberlistpicurl=memberlistpicurl;
	            		}
	            		memberclassSFD.saveStringKey("memberlistpicurl", newmemberlistpicurl);
						
						memberclassSFD.saveStringKey("memberinfocode", memberinfocode);
						
						// Unlike the list picture, there is no fallback for this picture: the
						// stored value is whatever downloadFiledir returned, or null after an
						// IOException.
						String newmemberinfocodepicurl=null;
						
	            		try 
	            		{
	            			newmemberinfocodepicurl=HttpOperator.downloadFiledir(memberinfocodepicurl, Globals.FENGBAG_SAVEFILE_DIRURL, Globals.FENGBAG_SAVEFILE_DIRURL_MEMBER, null);
	            		} 
	            		catch (IOException e) 
	            		{
	            			e.printStackTrace();
	            		}
						memberclassSFD.saveStringKey("memberinfocodepicurl", newmemberinfocodepicurl);
						memberclassSFD.saveStringKey("memberinfocodecontent", memberinfocodecontent);
						memberclassSFD.saveStringKey("memberinfocodename", memberinfocodename);
						memberclassSFD.saveStringKey("memberinfocodenum", memberinfocodenum);
						
						String newmemberinfopicurl=null;
						try 
	            		{
	            			newmemberinfopicurl=HttpOperator.downloadFiledir(memberinfopicurl, Globals.FENGBAG_SAVEFILE_DIRURL, Globals.FENGBAG_SAVEFILE_DIRURL_MEMBER, null);
	            		} 
	            		catch (IOException e) 
	            		{
	            			e.printStackTrace();
	            		}
						memberclassSFD.saveStringKey("memberinfopicurl", newmemberinfopicurl);
						memberclassSFD.saveStringKey("memberinfocodeserialnum", memberinfocodeserialnum);
						memberclassSFD.saveStringKey("memberinfocodeusetime", memberinfocodeusetime);
						
						
						Toast.makeText(EbuyYDPayShowHtmlActivity.this,"保存成功！",Toast.LENGTH_LONG).show();
						
						// The raised count is saved only after every field is written, so the next
						// call gets the next suffix.
						membercountSFD.saveIntKey("membercount", membercount);
		            }  
		        }); 
		}
	    
	} 
}
