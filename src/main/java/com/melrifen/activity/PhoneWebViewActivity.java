/*
 * Hosts the portal's WAP page, built from Globals.SERVER_IP on port 8080, in a WebView with
 * JavaScript enabled. Page scripts call into the "phonewap" bridge, whose methods post toasts
 * through mHandler. MyWebViewClient keeps links with the portal's scheme, host and port inside the
 * WebView and hands any other link to an outside app. It also dismisses the progress dialog when a
 * page finishes and reports load errors. Back steps through the WebView history before leaving.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenvabex.feng.activity.R;

public class PhoneWebViewActivity extends Activity {

	private WebView phonewv;
	private ProgressDialog progressBar;
	private AlertDialog alertDialog;
	/**
	 * Bound to the UI thread at construction; bridge methods post through it because the WebView
	 * calls them on another thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Portal start page, and also the base that isPortalUrl compares links against.
	 */
	private String  url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_zhuye);

		phonewv = (WebView) findViewById(R.id.phone_wv);
		// 进度条
		progressBar = ProgressDialog.show(PhoneWebViewActivity.this, null,
				"正在进入网页，请稍后…");
		// Cancelable, so the user can close it before the page finishes.
		progressBar.setCancelable(true);
		alertDialog = new AlertDialog.Builder(this).create();

		url = "http://" + com.fenvabex.feng.activity.util.Globals.SERVER_IP + ":8080/portal-mis/html/wap/index.html";
		
		// 配置一些WebView的参数
		phonewv.getSettings().setJavaScriptEnabled(true);
		phonewv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		phonewv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		phonewv.getSettings().setAllowFileAccess(true);
		phonewv.getSettings().setSaveFormData(true);
		phonewv.getSettings().setLoadsImagesAutomatically(true);
		phonewv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		phonewv.setWebViewClient(new MyWebViewClient());

		// JavaScript参数
		SetJavaScript();

		phonewv.loadUrl(url);

	}

	public void SetJavaScript() {

		// Each public method here can be called from page script as phonewap.name(...), and each
		// shows a toast on the UI thread.
		phonewv.addJavascriptInterface(new Object() {
			// 资讯点击事件
			public void newsClickOnAndroid(final String id) {
				mHandler.post(new Runnable() {
					public void run() {
						// 展示的Toast ID为待扩展参数
						Toast.makeText(PhoneWebViewActivity.this, id,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			// 资讯列表页面
			public void newsListClickOnAndroid(final String id) {
				mHandler.post(new Runnable() {
					public void run() {

						Toast.makeText(PhoneWebViewActivity.this,
								"hello 资讯列表页面!", Toast.LENGTH_SHORT).show();

					}
				});
			}

			// 实体商城商品点击事件
			public void entityMallCommodityClickOnAndroid(final String id) {
				mHandler.post(new Runnable() {
					public void run() {
						// 展示的Toast ID为待扩展参数
						Toast.makeText(PhoneWebViewActivity.this, id,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			// 实体商城详情点击事件
			public void entityMallClickOnAndroid(final String id) {
				mHandler.post(new Runnable() {
					public void run() {

						Toast.makeText(PhoneWebViewActivity.this,
								"hello 实体商城页面!" + "   id==" + id,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			// 虚拟商城商品点击事件
			public void digitalMallCommodityClickOnAndroid(final String id) {
				mHandler.post(new Runnable() {
					public void run() {
						// 展示的Toast ID为待扩展参数
						Toast.makeText(PhoneWebViewActivity.this, id,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			// 虚拟商城详情界面
			public void digitalMallClickOnAndroid(final String id) {
				mHandler.post(new Runnable() {
					public void run() {

						Toast.makeText(PhoneWebViewActivity.this,
								"hello 虚拟商城页面!" + "    id==" + id,
								Toast.LENGTH_SHORT).show();
					}
				});

			}

			// 商户商城点击事件
			public void merchantIntroduction(final String id) {
				mHandler.post(new Runnable() {
					public void run() {

						Toast.makeText(PhoneWebViewActivity.this,
								"hello 商城商户介绍页面!" + "    id==" + id,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			// 网络连接错误提示
			public void interneterror() {
				mHandler.post(new Runnable() {
					public void run() {

						Toast.makeText(PhoneWebViewActivity.this,
								"当前网络不可用！!", Toast.LENGTH_SHORT).show();
					}
				});
			}

		}, "phonewap");

	}

	// 后退键返回到上级目录
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while there is one; otherwise the default handling closes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && phonewv.canGoBack()) {
			phonewv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isPortalUrl(String target) {
		if (target == null) {
			return false;
		}
		Uri base = Uri.parse(url);
		Uri uri = Uri.parse(target);
		return base.getScheme() != null
				&& base.getScheme().equalsIgnoreCase(uri.getScheme())
				&& base.getHost() != null
				&& base.getHost().equalsIgnoreCase(uri.getHost())
				&& base.getPort() == uri.getPort();
	}

	public int getwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int i = (int) dm.density;
		int nowWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		return nowWidth;
	}

	class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// isPortalUrl uses the url field as its base, not this parameter.
			if (isPortalUrl(url)) {
				view.loadUrl(url);
			} else {
				try {
					// Any other scheme or host goes to an outside app; if no app can handle it,
					// the exception is only logged.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Returning true in both cases means the WebView never follows a link by itself;
			// portal links are loaded explicitly above.
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			// onPageFinished can fire for every page loaded, so the dialog is dismissed only while
			// it is still showing.
			if (progressBar.isShowing()) {
				progressBar.dismiss();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast.makeText(PhoneWebViewActivity.this, "网页加载出错！", Toast.LENGTH_LONG).show();
			// One AlertDialog is reused; each error replaces its title, message and OK button, and
			// OK just closes it.
			alertDialog.setTitle("ERROR");
			alertDialog.setMessage(description);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			alertDialog.show();
		}

	}

}
