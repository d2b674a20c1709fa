/*
 * Drives the app's scanning flows under Robolectric and checks the Intent each one starts. A test
 * either shows a QR frame to CaptureActivity's camera through scan, or hands decoded text straight
 * to BusinessService.doBusiness through dispatch. Both end in next, which polls for a started
 * activity, because decoding and server calls finish on other threads. The result screen is then
 * opened with show and read or tapped through row, text, action and click. Globals and
 * TabActivityManager hold static state shared by all tests, and homeAndLoggedOut resets it after
 * each one.
 */
package com.fenvabex.feng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.fenvabex.feng.activity.service.BusinessService;
import com.fenvabex.feng.activity.service.CollectRecordService;
import com.fenvabex.feng.activity.model.ScanHistory;
import com.fenvabex.feng.activity.service.ScanHistoryService;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.CodeAdapter;
import com.fennetia.core.qrcode.bean.RichMedia;
import com.fennetia.core.util.PseudoBase64;
import com.melrifen.exception.MelrifenException;
import com.syleria.util.ImgCreatQRUtil;
import com.syleria.util.ImgUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import stub.ScanRoutes;
import stub.StatRoutes;
import stub.StubRunner;

/** Scanning with the camera, result screens, quick actions, special codes, share, the web page decoder, ride-share, member sign-up. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class ScanTest
{
	/**
	 * Codes built as S plus a two-character type and fields use the app's own format: S + "05…"
	 * reaches CardActivity and S + "0B…" the Wi-Fi screen in
	 * resultScreensShowEachTypeRescanAndGoBack.
	 */
	private static final String S = CodeAdapter.SHOW_URL;

	/**
	 * Static fields outlive each test's activities, so a user id or tab choice set here would
	 * otherwise change where the next test's codes lead.
	 */
	@After
	public void homeAndLoggedOut()
	{
		Globals.USERID = 0;
		TabActivityManager.setCurrentView(0);
		TabActivityManager.setCurrentActivity(null);
	}

	private static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	/** The scan page (as the home tab's scan button opens it) shows the camera a frame holding a QR of text; returns what the app opens. */
	private static Intent scan(String text) throws Exception
	{
		// Opening the scan page first is what gives a live camera to StartApp.camera; the cast
		// assumes the opened activity is the CaptureActivity.
		StartApp.open(new Intent(app(), CaptureActivity.class));
		Camera cam = StartApp.camera((CaptureActivity) StartApp.current());
		// Opening the page leaves started intents in the queue, and without clearing them next
		// would return one of those instead of what the scan starts.
		shadowOf(app()).clearNextStartedActivities();
		StartApp.show(cam, text);
		return next();
	}

	/** Waits for the next activity the app starts (some work runs on other threads). */
	private static Intent next() throws Exception
	{
		// At most 100 rounds of one looper idle and a 50 ms sleep, so about five seconds; on
		// timeout it returns null, and a caller's cls(null) then fails at getComponent.
		for (int n = 0; n < 100; n++)
		{
			StartApp.idle(1);
			Intent i = shadowOf(app()).getNextStartedActivity();
			if (i != null)
				return i;
			Thread.sleep(50);
		}
		return null;
	}

	/** What the scan page does with decoded text: BusinessService dispatches it. */
	private static Intent dispatch(String code) throws Exception
	{
		shadowOf(app()).clearNextStartedActivities();
		// The image path handed over sits under the app's scan-picture directory; doBusiness
		// routes on the code's text alone in these tests.
		new BusinessService(StartApp.current(), ActivityUtil.getScanPicPath() + "/t.png").doBusiness(code);
		return next();
	}

	/** Waits for a toast (the first since ShadowToast.reset()). */
	private static String toast() throws Exception
	{
		// StartApp.until waits for any toast, and the latest one's text is returned, so this is
		// the first toast only when a single toast appeared after the reset.
		StartApp.until(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	private static Activity show(Intent i) throws Exception
	{
		StartApp.open(i);
		return StartApp.current();
	}

	private static String cls(Intent i)
	{
		// The greedy ".*\\." drops everything up to the last dot, so both ".TextActivity" and a
		// fully qualified name become "TextActivity".
		return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String row(Activity a, int i)
	{
		// The row is built from the adapter with no convert view and no parent, so rows off screen
		// can be read too; the cast fails if the activity is not a ListActivity.
		return ((TextView) ((ListActivity) a).getListView().getAdapter().getView(i, null, null).findViewById(R.id.text1)).getText().toString();
	}

	/** Taps row r of a result screen and action k of the quick-action bar it pops up; returns what that starts. */
	private static Intent action(Activity a, int r, int k)
	{
		// setSelection scrolls row r into view and the idle lays it out, so r minus the first
		// visible position indexes the row's child view; tapping it opens the quick-action popup,
		// whose R.id.tracks children are the actions, in order.
		ListView l = ((ListActivity) a).getListView();
		l.setSelection(r);
		StartApp.idle(1);
		l.performItemClick(l.getChildAt(r - l.getFirstVisiblePosition()), r, 0);
		((ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks)).getChildAt(k).performClick();
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Clicks the view showing text t. */
	private static void click(Activity a, String t)
	{
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, t, View.FIND_VIEWS_WITH_TEXT);
		// The first matching view is clicked; with no match found.get(0) throws
		// IndexOutOfBoundsException.
		found.get(0).performClick();
	}

	@Test
	public void scanWithCameraOpensResultSavesAndReports() throws Exception
	{
		// firstRun returns the tab host, and its current local activity is the home tab.
		MainActivity m = (MainActivity) StartApp.firstRun().getLocalActivityManager().getCurrentActivity();
		m.findViewById(R.id.icon_scan_btn).performClick();
		assertEquals("CaptureActivity", cls(shadowOf(app()).getNextStartedActivity()));
		// Reports already stored are counted first, so get(reports) reads the one this scan adds.
		int reports = StatRoutes.REPORTS.size();
		Intent i = scan("hello scan");
		assertEquals("TextActivity", cls(i));
		assertEquals("文本内容:hello scan", row(show(i), 0));
		String image = i.getStringExtra("filePath");
		// The saved image is decoded again and must give back the scanned text.
		assertEquals("hello scan", ImgUtil.read2D(image));
		ScanHistory h = new ScanHistoryService(app()).getScrollData(0, 10).get(0);
		// Type 8 is what a plain-text code stores; the report below carries the same value as
		// type=8.
		assertEquals(image + " hello scan 8", h.getFileName() + " " + h.getContent() + " " + h.getType());
		Map<String, String> r = StatRoutes.REPORTS.get(reports);
		assertEquals("scan", r.get("kind"));
		// The report's "a" field is a PseudoBase64-encoded query string, so it is decoded before
		// its parameters are matched.
		assertTrue(PseudoBase64.decode(r.get("a")).contains("&type=8&stype=0&"));
	}

	@Test
	public void resultScreensShowEachTypeRescanAndGoBack() throws Exception
	{
		StartApp.firstRun();
		// Each entry holds a code, the activity it should open, and a string whose first character
		// is the row index and whose rest is that row's text. The two map codes differ only by
		// &z=15, and both must give the same coordinate.
		String[][] codes = { { "http://www.qrapp.example/news", "UrlActivity", "0网址:http://www.qrapp.example/news" },
				{ S + "05NAME:李雷;CELLPHONE:13800138000;", "CardActivity", "0姓名:李雷" }, { "TEL:13800138000", "PhoneActivity", "0电话号码:13800138000" },
				{ "SMSTO:13800138000:周末聚会", "ShortmessageActivity", "1短信内容:周末聚会" }, { S + "07MAIL:li@qrapp.example;TITLE:你好;", "EmailBusActivity", "0地址:li@qrapp.example" },
				{ S + "0DDATE:2024-05-01;TITLE:周会;", "ScheduleActivity", "1日程标题:周会" }, { "MEBKM:TITLE:蜂子;URL:http\\://www.qrapp.example;;", "BookMarkActivity", "1网址:http://www.qrapp.example" },
				{ S + "04TITLE:蜂子微博;URL:http\\://weibo.example/feng;", "WeiboActivity", "0微博名:蜂子微博" },
				{ S + "0CURL:http\\://ditu.google.cn/maps?ll=39.915,116.404&z=15;", "GMapActivity", "0坐标:39.915,116.404" },
				{ S + "0CURL:http\\://ditu.google.cn/maps?ll=39.915,116.404;", "GMapActivity", "0坐标:39.915,116.404" },
				{ S + "03TITLE:蜂子;URL:http\\://www.qrapp.example/app.apk;", "AppUrlActivity", "1下载地址:http://www.qrapp.example/app.apk" } };
		for (String[] c : codes)
		{
			Intent i = dispatch(c[0]);
			// Class name, index and row text are joined into one string so that a failure shows
			// all three; for the SMSTO entry, '1' - '0' gives row 1.
			assertEquals(c[1] + c[2], cls(i) + c[2].charAt(0) + row(show(i), c[2].charAt(0) - '0'));
		}
		Activity card = show(dispatch(S + "05NAME:李雷;CELLPHONE:13800138000;"));
		card.findViewById(R.id.savetocontact_card).performClick();
		Intent add = shadowOf(app()).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION + " 李雷 13800138000", add.getAction() + " " + add.getStringExtra(ContactsContract.Intents.Insert.NAME) + " " + add.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		Activity wifi = show(dispatch(S + "0BNAME:office;PASSWORD:pass1234;"));
		assertEquals("office pass1234", text(wifi, R.id.bussiness_wifiname) + " " + text(wifi, R.id.bussiness_wifipsd));
		// Connecting only succeeds if the network appears in the scan results, so one with the
		// code's SSID is installed first.
		ScanResult net = new ScanResult();
		net.SSID = "office";
		WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setScanResults(Arrays.asList(net));
		wifi.findViewById(R.id.bussiness_wifibtn).performClick();
		StartApp.idle(1);
		assertEquals("wifi:office连接成功", ShadowToast.getTextOfLatestToast());
		// The stored configuration has the SSID wrapped in double quotes, as WifiConfiguration
		// requires for plain names.
		assertEquals("\"office\"", wm.getConfiguredNetworks().get(0).SSID);

		// The screen's rescan button reopens the scan page.
		wifi.findViewById(R.id.bussiness_top_scan).performClick();
		assertEquals("CaptureActivity", cls(shadowOf(app()).getNextStartedActivity()));
		Activity phone = show(dispatch("TEL:13800138000"));
		// Returning false leaves the key to the system.
		assertFalse(phone.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // the system turns the volume
		phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on a result screen returns to the tab host with the home tab in front.
		TabActivityManager t = StartApp.follow(TabActivityManager.class);
		assertEquals(MainActivity.class, t.getLocalActivityManager().getCurrentActivity().getClass());
	}

	@Test
	public void encTextNeedsItsPassword() throws Exception
	{
		StartApp.firstRun();
		ListActivity a = (ListActivity) show(dispatch(S + "09CONTENT:今晚八点老地方;KEY:1234;"));
		// The password dialog's view is the EditText itself.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText pw = (EditText) shadowOf(d).getView();
		pw.setText("0000");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartApp.idle(1);
		assertEquals("您输入的密码不正确，请重试", ShadowToast.getTextOfLatestToast());
		// With the wrong password the list gets no adapter and the same dialog stays open, so the
		// next attempt reuses d and pw.
		assertNull(a.getListView().getAdapter());
		pw.setText("1234");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartApp.idle(1);
		assertEquals("文本内容:今晚八点老地方", row(a, 0));
	}

	@Test
	public void quickActionsOnResultRows() throws Exception
	{
		StartApp.firstRun();
		// On this card, row 0 is the name, row 4 the phone, row 7 the email, row 8 the web site
		// and row 9 the address, as the taps below use them.
		Activity card = show(dispatch(S + "05NAME:李雷;CELLPHONE:13800138000;EMAIL:li@qrapp.example;URL:www.li.example;ADDRESS:北京市朝阳区;"));
		Intent search = action(card, 0, 0);
		assertEquals(Intent.ACTION_WEB_SEARCH + " 李雷", search.getAction() + " " + search.getStringExtra("query"));
		assertEquals("tel:13800138000", action(card, 4, 0).getDataString());
		assertEquals("smsto:13800138000", action(card, 4, 1).getDataString());
		// The mail action starts a chooser, so the mailto intent is the chooser's EXTRA_INTENT.
		Intent mail = action(card, 7, 0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:li@qrapp.example", mail.getDataString());
		assertEquals("http://www.li.example", action(card, 8, 0).getDataString());
		action(card, 8, 1);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		Cursor c = new CollectRecordService(app()).getScrollDataToCursor(0, 10);
		c.moveToFirst();
		assertEquals("www.li.example CompanyWebsite", c.getString(c.getColumnIndex("url")) + " " + c.getString(c.getColumnIndex("type")));
		Intent place = action(card, 9, 0);
		assertEquals("LocationByAddress 北京市朝阳区", cls(place) + " " + place.getStringExtra("addressData"));
		Activity map = show(dispatch(S + "0CURL:http\\://ditu.google.cn/maps?ll=39.915,116.404&z=15;"));
		Activity geo = show(action(map, 0, 0));
		// The map screen centres on latitude 39.915, and 39.915 × 1,000,000 = 39915000 in
		// GeoPoint's micro-degrees.
		assertEquals(39915000, ((GeoPoint) ReflectionHelpers.getField(geo.findViewById(R.id.bmapView_geo), "center")).getLatitudeE6());
	}

	@Test
	public void specialCodesReachTheirScreens() throws Exception
	{
		StartApp.firstRun();
		assertEquals("MyZoneActivity", cls(dispatch("http://qrapp.example/apps/getUserInfo.action?id=5")));
		// The id parameter of the user-info link lands in Globals.PRESONALZONE_ID.
		assertEquals(5, Globals.PRESONALZONE_ID);
		assertEquals("ScanRegisterActivity", cls(dispatch("http://m.qrapp.example/mb/register/MEMREG.action?info=x")));
		Intent win = dispatch("http://app.qrapp.example/n_mall/path/lucky?id=L1");
		assertEquals("LuckyEventSucActivity 恭喜您抽中50元代金券", cls(win) + " " + win.getStringExtra("luckyeventinfo"));
		// The same lucky code scanned a second time gets a text result instead of the prize
		// screen, so ScanRoutes keeps state between calls; an unknown id falls back to the plain
		// URL screen.
		assertEquals("文本内容:谢谢参与，奖品已抽完", row(show(dispatch("http://app.qrapp.example/n_mall/path/lucky?id=L1")), 0));
		assertEquals("UrlActivity", cls(dispatch("http://app.qrapp.example/n_mall/path/lucky?id=none")));
		// With no user logged in, both the draw code and the app's id code lead to the login
		// screen.
		assertEquals("LoginActivity", cls(dispatch("http://www.qrapp.example/draw?sendcontent=2,102")));
		assertEquals("LoginActivity", cls(dispatch(S + "id=20200306")));
		// A user id saved in the "fenvabex" preferences counts as logged in, so the same two codes
		// now reach their screens.
		app().getSharedPreferences("fenvabex", 0).edit().putInt("userId", 7).commit(); // a remembered login
		assertEquals("LuckDrawDaDiShuActivity 102", cls(dispatch("http://www.qrapp.example/draw?sendcontent=2,102")) + " " + Globals.LUCKYDRAWRE_LUCKYID);
		assertEquals("TabActivityManager", cls(dispatch(S + "id=20200306")));
		// The id code does not name its target in the Intent; it sets TabActivityManager's static
		// cls and currentView and Globals.KMAID, which the tab host reads.
		assertEquals(CreatKmaQRActivity.class.getName() + " 1 20200306", TabActivityManager.cls.getName() + " " + TabActivityManager.currentView + " " + Globals.KMAID);
		dispatch(S + "id=20200305");
		// Another id opens dynamic content instead: its RichMedia is stored in Globals.DYNAMICMAP
		// under Globals.objectTrad.
		assertEquals("com.melrifen.activity.DynamiActivity 春季新品发布", TabActivityManager.cls.getName() + " " + ((RichMedia) Globals.DYNAMICMAP.get(Globals.objectTrad)).getTitle());
		// win is reassigned inside the expression so that the same Intent gives both the class and
		// its extra.
		assertEquals("EshopinfoActivity 88", cls(win = dispatch("eshop,shangpin,88")) + " " + win.getStringExtra("productId"));
		assertEquals("EbuyShopCommodityListActivity 12", cls(win = dispatch("ebuy,shop,12")) + " " + win.getStringExtra("typeId"));
	}

	@Test
	public void shareDecodedCodeAndReport() throws Exception
	{
		StartApp.firstRun();
		Activity r = show(dispatch("hello"));
		r.findViewById(R.id.bussiness_top_share).performClick();
		// The share screen receives the saved image path as "filePath".
		Intent share = shadowOf(app()).getNextStartedActivity();
		String file = share.getStringExtra("filePath");
		String[] buttons = { "新浪微博", "腾讯微博", "邮件", "彩信" };
		String[] want = { "SinaShare", "QQshare", Intent.ACTION_SEND + " image/png", Intent.ACTION_SEND + " image/png" };
		for (int k = 0; k < 4; k++)
		{
			int reports = StatRoutes.REPORTS.size();
			// The share screen is opened again for each button, from the same Intent.
			click(show(share), buttons[k]);
			Intent i = shadowOf(app()).getNextStartedActivity();
			// The first two buttons start in-app share activities with the path under "filepath"
			// in lower case; the others start a chooser around an ACTION_SEND that carries the
			// image as a file Uri.
			if (k < 2)
				assertEquals(want[k] + " " + file, cls(i) + " " + i.getStringExtra("filepath"));
			else
			{
				Intent in = i.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(want[k] + " " + Uri.fromFile(new File(file)), in.getAction() + " " + in.getType() + " " + in.getParcelableExtra(Intent.EXTRA_STREAM));
				// The share report arrives off the main thread, so this polls for up to about five
				// seconds; t is 1 for email and 0 for MMS.
				for (int n = 0; n < 100 && StatRoutes.REPORTS.size() == reports; n++)
					Thread.sleep(50);
				assertEquals("share t=" + (k == 2 ? 1 : 0), StatRoutes.REPORTS.get(reports).get("kind") + " t=" + StatRoutes.REPORTS.get(reports).get("t"));
			}
		}
	}

	/** The browser's bookmarks, as Android's browser provider gives them. */
	public static class Bookmarks extends ContentProvider
	{
		public boolean onCreate()
		{
			return true;
		}

		public Cursor query(Uri uri, String[] cols, String where, String[] args, String order)
		{
			// One row is returned for whatever columns the caller asks for: url, title and
			// bookmark get values, any other column null, and bookmark "1" marks the row as a
			// bookmark.
			MatrixCursor c = new MatrixCursor(cols);
			Object[] row = new Object[cols.length];
			for (int i = 0; i < cols.length; i++)
				row[i] = cols[i].equals("url") ? "http://www.qrapp.example/promo" : cols[i].equals("title") ? "蜂子活动" : cols[i].equals("bookmark") ? "1" : null;
			c.addRow(row);
			return c;
		}

		public String getType(Uri uri)
		{
			return null;
		}

		public Uri insert(Uri uri, ContentValues v)
		{
			return null;
		}

		public int delete(Uri uri, String w, String[] a)
		{
			return 0;
		}

		public int update(Uri uri, ContentValues v, String w, String[] a)
		{
			return 0;
		}
	}

	@Test
	public void webPageCodeDecodedFromScreenshot() throws Exception
	{
		StartApp.firstRun();
		// The provider is registered under the browser bookmarks authority, which is where the web
		// page's bookmark list queries.
		Robolectric.buildContentProvider(Bookmarks.class).create("browser");
		Activity w = show(new Intent(app(), WebViewActivity.class));
		ShadowToast.reset();
		w.findViewById(R.id.wv_encode).performClick();
		Thread.sleep(500); // the page's screenshot is drawn off the main thread: let it finish before the main thread runs on
		// With nothing on the page to decode, the encode button only shows a prompt toast.
		assertEquals("请输入网址", toast());
		ListView marks = (ListView) w.findViewById(R.id.web_bookmark_listview);
		assertEquals("蜂子活动", ((TextView) marks.getAdapter().getView(0, null, marks).findViewById(R.id.web_bookmark_title)).getText().toString());
		marks.performItemClick(marks.getChildAt(0), 0, 0);
		ShadowWebView page = Shadow.extract(w.findViewById(R.id.webView));
		assertEquals("http://www.qrapp.example/promo", page.getLastLoadedUrl());
		((EditText) w.findViewById(R.id.wv_urlet)).setText("www.qrapp.example/shop");
		w.findViewById(R.id.wv_browser).performClick();
		assertEquals("http://www.qrapp.example/shop", page.getLastLoadedUrl());
		// The QR drawn centred on the page body's background is what the encode button's
		// screenshot captures and decodes.
		BitmapDrawable qr = new BitmapDrawable(w.getResources(), ImgCreatQRUtil.write2D("http://www.qrapp.example/sale", Color.BLACK));
		qr.setGravity(Gravity.CENTER);
		w.findViewById(R.id.web_body).setBackground(qr);
		StartApp.idle(1);
		shadowOf(app()).clearNextStartedActivities();
		ShadowToast.reset();
		w.findViewById(R.id.wv_encode).performClick();
		Thread.sleep(500);
		// The decoded code is dispatched like a scan, opening the URL screen, with a success
		// toast.
		Intent i = next();
		assertEquals("UrlActivity 解析成功", cls(i) + " " + toast());
		assertEquals("网址:http://www.qrapp.example/sale", row(show(i), 0));
	}

	@Test
	public void rideShareCodeShowsProfile() throws Exception
	{
		StartApp.firstRun();
		Intent i = scan("http://m.qrapp.example/mb/kma/getContent.action?id=20210001");
		// A ride-share code opens the tab host, with the profile as its current activity.
		Activity p = ((TabActivityManager) show(i)).getLocalActivityManager().getCurrentActivity();
		assertEquals(ShunFengCarActivity.class, p.getClass());
		assertEquals("王师傅 男 6年 朗逸 京A12345", text(p, R.id.tv_xingming) + " " + text(p, R.id.tv_xingbie) + " " + text(p, R.id.tv_jialing) + " " + text(p, R.id.tv_xinghao) + " " + text(p, R.id.tv_chepan));
		p = ((TabActivityManager) show(scan("http://m.qrapp.example/mb/kma/getContent.action?id=20210002"))).getLocalActivityManager().getCurrentActivity();
		assertEquals("李小姐 女 求搭车去西二旗", text(p, R.id.tv_xingming) + " " + text(p, R.id.tv_xingbie) + " " + text(p, R.id.tv_xuanyan));
		// The second id is a passenger, so the car-only plate view is not in the layout.
		assertNull(p.findViewById(R.id.tv_chepan));
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("MainActivity true", TabActivityManager.cls.getSimpleName() + " " + p.isFinishing()); // and no copy stays behind the home tab
		try
		{
			// dispatch must throw MelrifenException for an unknown id; reaching the next line
			// means it did not.
			dispatch("http://m.qrapp.example/mb/kma/getContent.action?id=1");
			throw new AssertionError();
		}
		catch (MelrifenException e)
		{
			assertEquals("解析二维码失败", e.getMessage());
		}
	}

	private static ScanRegisterActivity signUpScreen(String card, String end) throws Exception
	{
		// The info parameter is a JSON fragment, URL-encoded into the link; endtime decides
		// whether sign-up is still open.
		String info = "\"memreg\":{\"doorid\":\"d1\",\"doorname\":\"一号门店\",\"shopid\":\"1\",\"shopname\":\"蜂子咖啡\",\"proname\":\"会员日报名\",\"endtime\":\"" + end + "\",\"cardid\":\"" + card + "\"}";
		return (ScanRegisterActivity) show(dispatch("http://m.qrapp.example/mb/register/MEMREG.action?info=" + URLEncoder.encode(info, "UTF-8")));
	}

	private static String submit(ScanRegisterActivity a, String phone) throws Exception
	{
		((EditText) a.findViewById(R.id.scan_register_name)).setText("韩梅梅");
		((EditText) a.findViewById(R.id.scan_register_phone)).setText(phone);
		((EditText) a.findViewById(R.id.scan_register_age)).setText("28");
		((EditText) a.findViewById(R.id.scan_register_address)).setText("北京市海淀区");
		a.findViewById(R.id.scan_register_gender_female).performClick();
		// Both are reset so the checks below see only what this click produces.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		a.findViewById(R.id.scan_register_comment_btn).performClick();
		// While there is no toast and the latest dialog's message still ends with "中!", the
		// submission is taken to be in progress; the loop waits up to about five seconds.
		for (int n = 0; n < 100 && ShadowToast.getLatestToast() == null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("中!"); n++)
			Thread.sleep(50);
		// The outcome is the toast if one appeared, or else the last dialog's message.
		return ShadowToast.getLatestToast() != null ? ShadowToast.getTextOfLatestToast() : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void memberEventSignUp() throws Exception
	{
		StartApp.firstRun();
		int before = ScanRoutes.SIGNUPS.size();
		ScanRegisterActivity a = signUpScreen("c100", "2099-12-31");
		assertEquals("提交信息成功！请注意接收短彩凭证或从蜂夹中查询凭证！", submit(a, "13900139000"));
		Map<String, String> r = ScanRoutes.SIGNUPS.get(before);
		// The female gender button sends memgender 2, and the card id comes from the scanned info.
		assertEquals("韩梅梅 13900139000 2 北京市海淀区 c100", r.get("memname") + " " + r.get("memmobile") + " " + r.get("memgender") + " " + r.get("memaddr") + " " + r.get("cardid"));
		// Sending the same phone number again is refused.
		assertEquals("该手机号已报名  提交信息失败，请从新提交！", submit(a, "13900139000"));
		assertEquals("手机号码格式不正确", submit(a, "12345"));
		// Neither the duplicate nor the malformed number added a sign-up.
		assertEquals(before + 1, ScanRoutes.SIGNUPS.size());
		// An end time in the past makes the screen show a dialog saying the project has ended,
		// instead of the form.
		signUpScreen("c101", "2020-01-31");
		assertEquals("报名注册项目名：会员日报名，时间截止到：2020-01-31。项目已经结束，您不能参与报名注册活动。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
