/*
 * Shows the fengbag web page for the current user in a WebView and lets the page's scripts call
 * back into the app through the "injs" bridge. onCreate picks a user id, from Globals first and
 * the stored preference second, and loads the index URL. Without either id it closes. A per-page
 * Timer reports a slow connection through mhandler if loading has not finished after 25 seconds.
 * Bridge methods post UI work to handler. Card and member saves go to a single-thread executor,
 * which writes numbered SaveFileData slots, downloads their pictures and then updates the stored
 * count.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.fenvabex.feng.activity.LocationByAddress;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpOperator;
import com.fenvabex.feng.activity.util.ShowProgress;
import com.melrifen.utils.SaveFileData;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FengBagShowHtmlActivity extends Activity {
	/**
	 * Name of the preferences file and the key holding a stored user id.
	 */
	private static final String FENNETIA = "fenvabex";
	private static final String KEYUSERID = "userId";
	private WebView webView = null;
	/**
	 * Created on the UI thread; showToast and the bridge methods post to it because they are
	 * called from other threads.
	 */
	private Handler handler = new Handler();
	private Button button = null;
	/**
	 * Holds the current page's slow-load timer; replaced on each page start and cancelled in
	 * onDestroy.
	 */
	Timer timer = null;
	/**
	 * One thread runs saves one at a time in submission order, so two saves cannot read the same
	 * count and fill the same slot.
	 */
	private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fengbag_show_html_index);
		webView = (WebView) findViewById(R.id.webview);
		button = (Button) findViewById(R.id.btn_to_local);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FengBagShowHtmlActivity.this, FengBagTabActivity.class);
				FengBagShowHtmlActivity.this.startActivity(intent);
			}
		});
		this.settingWebvie();
		SharedPreferences preferences = this.getSharedPreferences(FENNETIA,MODE_APPEND);
		int userId = preferences.getInt(KEYUSERID, 0);
		String userid = String.valueOf(Globals.USERID);
		// Example: Globals.USERID 0 and no stored id finishes the activity; Globals.USERID 0 with
		// stored id 42 loads "?userid=42"; Globals.USERID 7 loads "?userid=7" whatever is stored.
		if ("0".equals(userid) && userId == 0) {
			Toast.makeText(FengBagShowHtmlActivity.this, "请登录", Toast.LENGTH_LONG).show();
			this.finish();
		} else if ("0".equals(userid)) {
			webView.loadUrl(Globals.FENGBAG_INDEXURL + "?userid=" + userId);
		} else {
			webView.loadUrl(Globals.FENGBAG_INDEXURL + "?userid=" + userid);
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Queued saves still run to completion, but no new ones are accepted.
		saveExecutor.shutdown();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void settingWebvie() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDatabaseEnabled(true);
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);
		// A cached copy is used even if expired; the network is used only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setSaveFormData(true);
		// Exposes InJavaScript to page scripts as the global object "injs".
		webView.addJavascriptInterface(new InJavaScript(), "injs");
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setBackgroundResource(R.drawable.sun_fengbag_bg);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only http or https links on the index host stay in this WebView; every other
				// link goes to an external app. Returning true stops the WebView from loading the
				// link itself.
				if (isIndexHost(url)) {
					view.loadUrl(url);
				} else {
					openExternal(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Cancelling here keeps the 25-second slow-connection message from being sent for
				// a page that has finished.
				timer.cancel();
				timer.purge();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				ShowProgress.ShowProgressOn(FengBagShowHtmlActivity.this, null,"网页加载中，请稍后");
				// Cancels the previous page's timer so only the newest page's timeout is pending.
				if (timer != null) {
					timer.cancel();
				}
				// Held in a local so the task cancels its own timer even after a later page has
				// replaced the field.
				final Timer pageTimer = new Timer();
				timer = pageTimer;
				// report a slow connection if the page is still loading after 25 seconds
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						// The timer task runs on the Timer's thread, so the message is handed to
						// mhandler to act on the UI thread.
						mhandler.sendMessage(msg);
						pageTimer.cancel();
						pageTimer.purge();
					}
				};
				pageTimer.schedule(timerTask, 25000);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(FengBagShowHtmlActivity.this);
				builder.setTitle("Alert");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(FengBagShowHtmlActivity.this);
				builder.setTitle("confirm");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Scales the 0–100 progress to the window's 0–10000 range, e.g. 50 becomes 5000.
				FengBagShowHtmlActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
				if (newProgress == 100) 
				{
					ShowProgress.ShowProgressOff();
				}
				super.onProgressChanged(view, newProgress);
			}

			public void onReceivedTitle(WebView view, String title) {
				FengBagShowHtmlActivity.this.setTitle(title);
				super.onReceivedTitle(view, title);
			}

			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the estimated size, e.g. an estimate of 5 MB yields a 10 MB quota.
				quotaUpdater.updateQuota(estimatedSize * 2);
			}

			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				AlertDialog.Builder builder = new AlertDialog.Builder(FengBagShowHtmlActivity.this);
				builder.setTitle("Location");
				builder.setMessage(origin);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The third argument false means the grant is not retained for
								// later requests.
								callback.invoke(origin, true, false);
							}
						});
				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						});
				builder.setCancelable(false);
				builder.show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the space needed, e.g. 2 MB needed yields 4 MB.
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back goes back in the page history when possible; otherwise false is returned so
				// the activity handles Back as usual.
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK
						&& webView.canGoBack()) {
					webView.goBack();
					handled = true;
				}
				return handled;
			}
		});
	}
	
	private boolean isIndexHost(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = target.getHost();
		String indexHost = Uri.parse(Globals.FENGBAG_INDEXURL).getHost();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host != null && host.equalsIgnoreCase(indexHost);
	}

	private void openExternal(String url) {
		try {
			// Hands the URL to any app that handles ACTION_VIEW; when none exists the exception is
			// printed and the link is dropped.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts to the UI-thread handler so it can be called from the save executor.
	 */
	private void showToast(final String text) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(FengBagShowHtmlActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Created on the UI thread; message 1 is the slow-load timeout, and the toast appears only
	 * while the page is still below 100 percent.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (webView.getProgress() < 100) {
					ShowProgress.ShowProgressOff();
					Toast.makeText(FengBagShowHtmlActivity.this, "网速不给力", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Methods called from page scripts; each either posts UI work to handler or queues a save on
	 * saveExecutor.
	 */
	final class InJavaScript {

		public void runOnAndroidJavaScript(final String str) {
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(FengBagShowHtmlActivity.this,"runOnAndroidJavaScript", Toast.LENGTH_LONG).show();
				}
			});
		}

		public void onSelectChange(final String loadurl) {
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(FengBagShowHtmlActivity.this, "onSelectChange", Toast.LENGTH_LONG).show();
					// Same routing rule as shouldOverrideUrlLoading: index-host links load here,
					// others open externally.
					if (isIndexHost(loadurl)) {
						webView.loadUrl(loadurl);
					} else {
						openExternal(loadurl);
					}
				}
			});
		}

		public void openMapForAndroid(final String searchstr) {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(FengBagShowHtmlActivity.this, LocationByAddress.class);
					intent.putExtra("addressData", searchstr);
					FengBagShowHtmlActivity.this.startActivity(intent);
				}
			});
		}

		public void openLocalFengbag() {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(FengBagShowHtmlActivity.this, FengBagTabActivity.class);
					FengBagShowHtmlActivity.this.startActivity(intent);
				}
			});
		}
		
		/**
		 * Scans slots 1 to cardcount for a matching cardlistid; a match only shows a toast.
		 * Otherwise it fills slot cardcount+1 and then stores the new count. Example: count 3 with
		 * no match writes FENGBAG_CARDCLASS + 4 and then saves count 4.
		 */
		public void insertCardDataFormHtml(final String cardclassid, final String cardclassname,
				final String cardlistid,final String cardlistname,final String cardlistpicurl,
				final String cardlistflag,final String cardinfocode, final String cardinfocodepicurl, 
				final String cardinfocontent, final String cardinfoname, final String cardinfodiscount,
				final String cardinfopicurl, final String cardinfoserialnum, 
				final String cardinfousetime, final String cardinfousestate,
				final String cardlistarealist, final String cardlisttypelist,
				final String cardinfoshoplist,final String userid){
			saveExecutor.execute(new Runnable() {
				public void run() {
					int cardcount = new SaveFileData(
							FengBagShowHtmlActivity.this, Globals.FENGBAG_CARDCONUNT)
							.loadIntKey("cardcount", 0);
					boolean issaved = false;
					// Slots are numbered from 1, so i = 0 reads slot 1.
					for(int i=0;i<cardcount;i++){
						String loadkey = new SaveFileData(
								FengBagShowHtmlActivity.this,
								Globals.FENGBAG_CARDCLASS + (i+1))
								.loadStringKey("cardlistid", "");
						if(loadkey.equals(cardlistid)){
							issaved=true;
							break;
						}
					}
					if(issaved){
						showToast("该电子券已经下载过，请勿重复下载");
					}else{
						showToast("正在下载");
						cardcount++;
						SaveFileData cardclassSFD = new SaveFileData(
								FengBagShowHtmlActivity.this, Globals.FENGBAG_CARDCLASS
										+ cardcount);
						new HttpOperator();
						cardclassSFD.saveStringKey("userid", userid);
						cardclassSFD.saveStringKey("cardclassid", cardclassid);
						// URLDecoder.decode(String) uses the platform default charset and turns
						// '+' into a space.
						cardclassSFD.saveStringKey("cardclassname", URLDecoder.decode(cardclassname));
						cardclassSFD.saveStringKey("cardlistid", cardlistid);
						cardclassSFD.saveStringKey("cardlistname", URLDecoder.decode(cardlistname));
						String newcardlistpicurl = null;
						try {
							// Downloads the picture into the card folder; if the call throws or
							// returns null, the remote URL is stored instead.
							newcardlistpicurl = HttpOperator.downloadFiledir(cardlistpicurl,Globals.FENGBAG_SAVEFILE_DIRURL,Globals.FENGBAG_SAVEFILE_DIRURL_CARD,null);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if(newcardlistpicurl==null){
							newcardlistpicurl = cardlistpicurl;
						}
						cardclassSFD.saveStringKey("cardlistpicurl", newcardlistpicurl);
						cardclassSFD.saveStringKey("cardlistflag", cardlistflag);
						cardclassSFD.saveStringKey("cardinfocode", cardinfocode);
						String newcardinfocodepicurl = null;
						try {
							newcardinfocodepicurl = HttpOperator.downloadFiledir(cardinfocodepicurl,Globals.FENGBAG_SAVEFILE_DIRURL,Globals.FENGBAG_SAVEFILE_DIRURL_CARD,null);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Stored as returned by downloadFiledir, which is null if the call threw.
						cardclassSFD.saveStringKey("cardinfocodepicurl", newcardinfocodepicurl);
						cardclassSFD.saveStringKey("cardinfocontent", cardinfocontent);
						cardclassSFD.saveStringKey("cardinfoname", URLDecoder.decode(cardinfoname));
						cardclassSFD.saveStringKey("cardinfodiscount", cardinfodiscount);
						String newcardinfopicurl = null;
						try {
							newcardinfopicurl = HttpOperator.downloadFiledir(cardinfopicurl,Globals.FENGBAG_SAVEFILE_DIRURL,Globals.FENGBAG_SAVEFILE_DIRURL_CARD,null);
						} catch (IOException e) {
							e.printStackTrace();
						}
						cardclassSFD.saveStringKey("cardinfopicurl", newcardinfopicurl);
						cardclassSFD.saveStringKey("cardinfoserialnum",cardinfoserialnum);
						cardclassSFD.saveStringKey("cardinfousetime",cardinfousetime);
						cardclassSFD.saveStringKey("cardinfousestate",cardinfousestate);
						// Each "|||" becomes a double quote, e.g. a|||b becomes a"b.
						cardclassSFD.saveStringKey("cardlistarealist",cardlistarealist.replace("|||","\""));
						cardclassSFD.saveStringKey("cardlisttypelist",cardlisttypelist.replace("|||","\""));
						cardclassSFD.saveStringKey("cardinfoshoplist",cardinfoshoplist.replace("|||","\""));
						showToast("保存成功！");
						// The count is written after all fields, so a slot is counted only once
						// its fields have been saved.
						SaveFileData cardcountSFD = new SaveFileData(FengBagShowHtmlActivity.this,Globals.FENGBAG_CARDCONUNT);
						cardcountSFD.saveIntKey("cardcount", cardcount);
					}
				}
			});
		}
		
		/**
		 * Works like insertCardDataFormHtml for member cards, using the member slot prefix, count
		 * key and picture folder; no "downloading" toast is shown.
		 */
		public void insertDataFormHtml(final String memberclassid, final String memberclassname,
				final String memberlistid,final String memberlistname,final String memberlistpicurl,
				final String memberlistflag,final String memberinfocode, final String memberinfocodepicurl, 
				final String memberinfocodecontent, final String memberinfocodename, 
				final String memberinfocodenum,	final String memberinfopicurl,
				final String memberinfocodeserialnum, 
				final String memberinfocodeusetime,	final String memberinfoshoplist, final String userid){
			saveExecutor.execute(new Runnable() {
				public void run() {
					int membercount = new SaveFileData(
							FengBagShowHtmlActivity.this, Globals.FENGBAG_MEMBERCONUNT)
							.loadIntKey("membercount", 0);
					boolean issaved = false;
					for(int i=0;i<membercount;i++){
						String loadkey = new SaveFileData(
								FengBagShowHtmlActivity.this,
								Globals.FENGBAG_MEMBERCLASS + (i+1))
								.loadStringKey("memberlistid", "");
						if(loadkey.equals(memberlistid)){
							issaved=true;
							break;
						}
					}
					if(issaved){
						showToast("该会员卡已经下载过，请勿重复下载");
					}else{
						membercount++;
						SaveFileData memberclassSFD = new SaveFileData(
								FengBagShowHtmlActivity.this, Globals.FENGBAG_MEMBERCLASS
										+ membercount);
						new HttpOperator();
						memberclassSFD.saveStringKey("userid", userid);
						memberclassSFD.saveStringKey("memberclassid", memberclassid);
						memberclassSFD.saveStringKey("memberclassname", URLDecoder.decode(memberclassname));
						
						memberclassSFD.saveStringKey("memberlistid", memberlistid);
						memberclassSFD.saveStringKey("memberlistname", URLDecoder.decode(memberlistname));
						String newmemberlistpicurl = null;
						try {
							newmemberlistpicurl = HttpOperator.downloadFiledir(memberlistpicurl,Globals.FENGBAG_SAVEFILE_DIRURL,Globals.FENGBAG_SAVEFILE_DIRURL_MEMBER,null);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Falls back to the remote URL when the download yields nothing; the two
						// later pictures are stored as returned.
						if(newmemberlistpicurl==null){
							newmemberlistpicurl = memberlistpicurl;
						}
						memberclassSFD.saveStringKey("memberlistpicurl", newmemberlistpicurl);
						memberclassSFD.saveStringKey("memberlistflag", memberlistflag);
						
						memberclassSFD.saveStringKey("memberinfocode", memberinfocode);
						String newmemberinfocodepicurl = null;
						try {
							newmemberinfocodepicurl = HttpOperator.downloadFiledir(memberinfocodepicurl,Globals.FENGBAG_SAVEFILE_DIRURL,Globals.FENGBAG_SAVEFILE_DIRURL_MEMBER,null);
						} catch (IOException e) {
							e.printStackTrace();
						}
						memberclassSFD.saveStringKey("memberinfocodepicurl", newmemberinfocodepicurl);
						memberclassSFD.saveStringKey("memberinfocodecontent", memberinfocodecontent);
						memberclassSFD.saveStringKey("memberinfocodename", URLDecoder.decode(memberinfocodename));
						memberclassSFD.saveStringKey("memberinfocodenum", memberinfocodenum);
						String newmemberinfopicurl = null;
						try {
							newmemberinfopicurl = HttpOperator.downloadFiledir(memberinfopicurl,Globals.FENGBAG_SAVEFILE_DIRURL,Globals.FENGBAG_SAVEFILE_DIRURL_MEMBER,null);
						} catch (IOException e) {
							e.printStackTrace();
						}
						memberclassSFD.saveStringKey("memberinfopicurl", newmemberinfopicurl);
						memberclassSFD.saveStringKey("memberinfocodeserialnum",memberinfocodeserialnum);
						memberclassSFD.saveStringKey("memberinfocodeusetime",memberinfocodeusetime);
						// Only the shop list gets the "|||" to double-quote replacement here.
						memberclassSFD.saveStringKey("memberinfoshoplist",memberinfoshoplist.replace("|||","\""));
						showToast("保存成功！");
						SaveFileData memebrcountSFD = new SaveFileData(FengBagShowHtmlActivity.this,Globals.FENGBAG_MEMBERCONUNT);
						memebrcountSFD.saveIntKey("membercount", membercount);
					}
				}
			});
		}
	}
}
