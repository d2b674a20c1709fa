/*
 * Robolectric tests that drive code creation end to end. They cover the roulette wheel that picks
 * a type, each editor with good and bad input, pickers filled from contacts, SMS, Wi-Fi scans and
 * browser bookmarks, the logo screen's styling, saving and sharing, contact image files, filling
 * an empty code, and map places. Helpers open screens through StartApp, answer provider queries
 * from the static FEED map, tap the wheel by its centre and radius, and read saved codes back with
 * a QR decoder. Globals and FEED outlive a test, so clear() resets them after each one.
 */
package com.fenvabex.feng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.feng.activity.model.CreatHistory;
import com.fenvabex.feng.activity.service.BusinessService;
import com.fenvabex.feng.activity.service.CreatHistoryService;
import com.fenvabex.feng.activity.service.ImgService;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.view.RouletteView;
import com.fennetia.core.CodeAdapter;
import com.fennetia.core.qrcode.bean.GMap;
import com.fennetia.core.qrcode.bean.Text;
import com.fennetia.core.util.PseudoBase64;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syleria.util.ImgUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prilelor.api.io.HttpClient;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StatRoutes;
import stub.StubRunner;

/** Creating a code: the wheel, the editors, the pickers, render and share, contact files, empty codes, map places. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateTest
{
	/** What the system's content providers (contacts, SMS, browser) hold: rows by "uri" or "uri selection". */
	private static final Map<String, List<Map<String, Object>>> FEED = new HashMap<String, List<Map<String, Object>>>();

	/** Robolectric's stand-in for the system providers: answers each query with the rows fed for it, in the columns asked. */
	public static class Feed extends ContentProvider
	{
		public boolean onCreate()
		{
			return true;
		}

		public Cursor query(Uri u, String[] p, String sel, String[] args, String order)
		{
			// The key is the URI alone when there is no selection, otherwise the URI, a space and
			// the selection, so fed keys must match the app's selection text exactly; an unfed key
			// yields an empty cursor.
			List<Map<String, Object>> rows = FEED.getOrDefault(u + (sel == null ? "" : " " + sel), new ArrayList<Map<String, Object>>());
			// Without a projection, the columns are the first fed row's keys in insertion order;
			// with no projection and no rows, the cursor has no columns.
			String[] cols = p != null ? p : rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
			MatrixCursor c = new MatrixCursor(cols);
			for (Map<String, Object> r : rows)
			{
				Object[] v = new Object[cols.length];
				for (int i = 0; i < cols.length; i++)
					v[i] = r.get(cols[i]);
				c.addRow(v);
			}
			return c;
		}

		public String getType(Uri u)
		{
			return null;
		}

		/**
		 * Writes have no effect: insert returns null, and delete and update report zero rows.
		 */
		public Uri insert(Uri u, ContentValues v)
		{
			return null;
		}

		public int delete(Uri u, String s, String[] a)
		{
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a)
		{
			return 0;
		}
	}

	/** Adds a row (column, value, column, value ...) under key. */
	private static void feed(String key, Object... kv)
	{
		// A LinkedHashMap keeps columns in the order given, which becomes the cursor's column
		// order when a query has no projection.
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		// kv must have even length; with an odd count, kv[i + 1] throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2)
			row.put((String) kv[i], kv[i + 1]);
		// Rows fed under the same key accumulate in the order they were added.
		FEED.computeIfAbsent(key, k -> new ArrayList<Map<String, Object>>()).add(row);
	}

	@After
	public void clear()
	{
		// Tests here change these static flags, and Globals outlives a single test, so they are
		// reset after each one.
		Globals.USERID = 0;
		Globals.ISKMA = 0;
		Globals.ISKMFZFORWARD = 0;
		Globals.isLogo = true;
		FEED.clear();
	}

	private static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	private static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	private static TabActivityManager start() throws Exception
	{
		return StartApp.firstRun();
	}

	/** Sets the text of each view id in the activity: id, text, id, text ... */
	private static void fill(Activity a, Object... idText)
	{
		for (int i = 0; i < idText.length; i += 2)
			((TextView) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
	}

	/** Opens an editor as the wheel does, fills it and presses a button; returns the activity the app started, or null. */
	private static Intent press(Class<? extends Activity> editor, int button, Object... idText) throws Exception
	{
		StartApp.open(new Intent(app(), editor));
		fill(StartApp.current(), idText);
		StartApp.current().findViewById(button).performClick();
		// The click's work has to run before the started intent is read; getNextStartedActivity
		// consumes it, and null means the editor started nothing.
		StartApp.idle(1);
		return shadowOf(app()).getNextStartedActivity();
	}

	/** A tap on the wheel at angle a (degrees clockwise from its top) and distance r from its pivot; r 0 is the go button. */
	private static void tap(View w, double a, double r)
	{
		// Polar to screen: x grows with sin and y shrinks with cos because screen y points down;
		// for example, a = 90 and r = 100 lands 100 px right of the centre at the same height.
		float x = (int) ReflectionHelpers.getField(w, "viewCenterX") + (float) (r * Math.sin(Math.toRadians(a)));
		float y = (int) ReflectionHelpers.getField(w, "viewCenterY") - (float) (r * Math.cos(Math.toRadians(a)));
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Turns the wheel of a by tapping the item k places on, waits until it stops there, and presses go. */
	private static void spinAndGo(Activity a, int k) throws Exception
	{
		StartApp.idle(1);
		RouletteView w = (RouletteView) a.findViewById(R.id.roulette_view);
		// The wheel has 12 items 30 degrees apart, so the target wraps modulo 12 (index 10, k 5
		// gives 3); at 0.8 of the radius the tap hits the ring, not the centre.
		int to = (w.getIndex() + k) % 12;
		tap(w, 30 * k, (int) ReflectionHelpers.getField(w, "radii") * 0.8);
		// Waits up to 100 rounds of 50 ms for the wheel to rest (state 0) on the target, then
		// presses go either way.
		for (int n = 0; n < 100 && (w.getIndex() != to || (int) ReflectionHelpers.getField(w, "state") != 0); n++)
			Thread.sleep(50);
		StartApp.idle(1);
		tap(w, 0, 0);
	}

	/** The text of the QR code in a bitmap. */
	private static String read(Bitmap b) throws Exception
	{
		// getPixels fills ARGB ints row by row with a stride equal to the width, the layout
		// RGBLuminanceSource reads; decode throws when no code is found.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	/** The next activity the app started (waiting for it) of class or action c, skipping others. */
	private static Intent next(String c) throws Exception
	{
		// Polls up to 100 times, idling after each empty poll. Explicit intents are matched by
		// component class and implicit ones by action, and non-matching ones are consumed and
		// dropped; returns null when nothing matches.
		for (int n = 0; n < 100; n++)
		{
			Intent i = shadowOf(app()).getNextStartedActivity();
			if (i == null)
			{
				Thread.sleep(50);
				StartApp.idle(1);
			}
			else if (c.equals(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName()))
				return i;
		}
		return null;
	}

	/** Opens the tab host the app started next, and returns the activity of its current tab. */
	private static Activity tab() throws Exception
	{
		StartApp.open(next(TabActivityManager.class.getName()));
		// The tab host runs its tabs as child activities, and the current one is the screen under
		// test.
		return ((TabActivityManager) StartApp.current()).getLocalActivityManager().getCurrentActivity();
	}

	/** Waits until the stand-in has n reports more than before. */
	private static void reports(int before, int n) throws Exception
	{
		// REPORTS grows as the app reports to the server; before is its size taken ahead of the
		// action.
		StartApp.until(() -> StatRoutes.REPORTS.size() >= before + n);
	}

	@Test
	public void wheelShowsTypeAndOpensItsEditor() throws Exception
	{
		TabActivityManager t = StartApp.firstRun();
		t.findViewById(StartApp.TABS[1]).performClick();
		Activity c = t.getLocalActivityManager().getCurrentActivity();
		StartApp.idle(1);
		RouletteView w = (RouletteView) c.findViewById(R.id.roulette_view);
		int start = w.getIndex(), r = (int) ReflectionHelpers.getField(w, "radii");
		// Starts a turn toward the item five places on (150 degrees); a second tap at the top
		// while it turns stops it early, so it must not rest on start + 5.
		tap(w, 150, r * 0.8);
		tap(w, 0, r * 0.8); // a tap on the ring while it turns stops it, short of the item tapped first
		for (int n = 0; n < 100 && (int) ReflectionHelpers.getField(w, "state") != 0; n++)
			Thread.sleep(50);
		assertTrue(w.getIndex() != (start + 5) % 12);
		// Steps from where it stopped to item start + 3, with the +12 keeping the difference
		// positive; for example, start 0 stopped at 2 gives k = 13 % 12 = 1, landing on 3.
		spinAndGo(c, (start + 15 - w.getIndex()) % 12);
		assertEquals("把短信内容进行生码，别人扫码的时候可以快速阅读短信，还能一键发送短信。", ((TextView) c.findViewById(R.id.text_view)).getText().toString());
		StartApp.follow(SmsQrActivity.class);
		// Coming from the wheel rather than from an empty code, ISKMA stays 0 and the editor hides
		// its save button.
		assertEquals(0, Globals.ISKMA);
		assertEquals(View.GONE, StartApp.current().findViewById(R.id.btn_sms_save).getVisibility());
	}

	/** The threads that poll a wheel. */
	private static long wheelThreads()
	{
		// Counts live threads that have RouletteView.run in any stack frame.
		return Thread.getAllStackTraces().values().stream().filter(st -> Arrays.stream(st).anyMatch(f -> f.getClassName().equals(RouletteView.class.getName()) && f.getMethodName().equals("run"))).count();
	}

	@Test
	public void wheelStopsPollingWhenItsScreenIsDestroyed() throws Exception
	{
		start();
		// The host opens on the create tab with the second wheel screen, so building it starts
		// exactly one polling thread.
		TabActivityManager.setCurrentView(1);
		TabActivityManager.setCurrentActivity(CreatQRActivity2.class);
		long before = wheelThreads();
		ActivityController<TabActivityManager> t = Robolectric.buildActivity(TabActivityManager.class).setup();
		assertEquals(before + 1, wheelThreads());
		// Destroying the host must end that thread; the wait ends once the count is back to
		// before.
		t.pause().stop().destroy();
		StartApp.until(() -> wheelThreads() == before);
	}

	@Test
	public void carouselWithoutLogoSavesPlainCode() throws Exception
	{
		start();
		StartApp.open(new Intent(app(), CreatQRActivity.class));
		Activity c = StartApp.current();
		// The SMS editor followed next shows what b4 selects; but_nologo sends the result to
		// CreatQRUnLogoActivity.
		c.findViewById(R.id.b4).performClick();
		c.findViewById(R.id.but_nologo).performClick();
		c.findViewById(R.id.but_go).performClick();
		StartApp.follow(SmsQrActivity.class);
		fill(StartApp.current(), R.id.sms_to, "13812345678", R.id.sms_content, "明天见");
		StartApp.current().findViewById(R.id.btn_sms_qr).performClick();
		Activity u = tab();
		assertTrue(u instanceof CreatQRUnLogoActivity);
		int before = StatRoutes.REPORTS.size();
		u.findViewById(R.id.save_button).performClick();
		// The first row of a one-row page from offset 0, taken as the code just saved.
		CreatHistory h = new CreatHistoryService(app()).getScrollData(0, 1).get(0);
		assertEquals("10", h.getType());
		// The toast names the saved file between “ and ”, and the greedy .* keeps only what lies
		// between the last such pair.
		String path = toast().replaceAll(".*“(.*)”", "$1");
		// Decoding the saved image must give the same text the history stored.
		assertEquals(h.getContent(), ImgUtil.read2D(path));
		assertTrue(h.getContent().contains("13812345678"));
		assertEquals("creat", StatRoutes.REPORTS.get(before).get("kind"));
	}

	@Test
	public void editorsMakeTheirCodes() throws Exception
	{
		// Each row holds the editor, its make button and the expected type number, followed by
		// id/text pairs for fill; for example, SMS is 10, email 7 and card 5.
		Object[][] ok = {
			{ TextQrActivity.class, R.id.btn_text_qr, 8, R.id.text_content, "你好" },
			{ PhoneQrActivity.class, R.id.btn_phone_qr, 6, R.id.phone_num, "+8613812345678" },
			{ SmsQrActivity.class, R.id.btn_sms_qr, 10, R.id.sms_to, "0912345678", R.id.sms_content, "hi" },
			{ EmailQrActivity.class, R.id.btn_email_qr, 7, R.id.email_url, "a.b@c.com", R.id.email_title, "t", R.id.email_content, "c" },
			{ WifiQrActivity.class, R.id.btn_wifi_qr, 11, R.id.wifi_name, "home", R.id.wifi_password, "pw" },
			{ WeiboQrActivity.class, R.id.btn_weibo_qr, 4, R.id.weibo_title, "me", R.id.weibo_url_address, "http://weibo.example/me" },
			{ WebSiteQrActivity.class, R.id.btn_website_qr, 1, R.id.website_url_name, "http://a.example" },
			{ WebSiteBookmarkQrActivity.class, R.id.btn_website_bookmark_qr, 2, R.id.website_title, "A", R.id.website_url, "http://a.example" },
			{ ScheduleQrActivity.class, R.id.btn_schedule_qr, 13, R.id.schedule_title, "会议" },
			{ BusinessCardQrActivity.class, R.id.btn_qr, 5, R.id.card_name, "张三", R.id.mobile_phone_content, "13912345678" } };
		Intent i = null;
		for (Object[] e : ok)
		{
			// copyOfRange from index 3 passes only the id/text pairs.
			i = press((Class<? extends Activity>) e[0], (Integer) e[1], Arrays.copyOfRange(e, 3, e.length));
			assertEquals(TabActivityManager.class.getName(), i.getComponent().getClassName());
			// Narrowed to byte to compare with Globals.TYPE; sendBackClass must name the editor
			// just used.
			assertEquals(((Integer) e[2]).byteValue(), Globals.TYPE);
			assertEquals(e[0], Globals.sendBackClass);
		}
		// Only the last intent, the card's, is opened; its image reads back as the CARD payload,
		// where the unset log appears as the text null.
		StartApp.open(i);
		Activity c = ((TabActivityManager) StartApp.current()).getLocalActivityManager().getCurrentActivity();
		assertEquals("CARD:N:张三;M:13912345678;NOTE:LOG:null;;;;", read(((BitmapDrawable) ((ImageView) c.findViewById(R.id.center_qrma)).getDrawable()).getBitmap()));
	}

	@Test
	public void editorsRefuseBadInput() throws Exception
	{
		// Each row holds the editor, its button and the expected toast, then the fields to fill,
		// with unlisted fields left empty; ten-digit 1381234567, "a@b" without a dot and "110"
		// each fail their check.
		Object[][] bad = {
			{ TextQrActivity.class, R.id.btn_text_qr, "文本内容不能为空" },
			{ PhoneQrActivity.class, R.id.btn_phone_qr, "手机号码格式不正确", R.id.phone_num, "1381234567" },
			{ SmsQrActivity.class, R.id.btn_sms_qr, "短信不能为空", R.id.sms_to, "13812345678" },
			{ EmailQrActivity.class, R.id.btn_email_qr, "邮件格式不正确", R.id.email_url, "a@b" },
			{ WifiQrActivity.class, R.id.btn_wifi_qr, "WIFI密码不能为空", R.id.wifi_name, "home" },
			{ WeiboQrActivity.class, R.id.btn_weibo_qr, "微博地址不能为空", R.id.weibo_title, "me" },
			{ WebSiteQrActivity.class, R.id.btn_website_qr, "网站地址不能为空", R.id.website_url_name, "" },
			{ WebSiteBookmarkQrActivity.class, R.id.btn_website_bookmark_qr, "网站名称不能为空", R.id.website_url, "http://a.example" },
			{ ScheduleQrActivity.class, R.id.btn_schedule_qr, "标题不能为空" },
			{ BusinessCardQrActivity.class, R.id.btn_qr, "手机号码格式不正确", R.id.card_name, "张三", R.id.mobile_phone_content, "110" } };
		for (Object[] e : bad)
		{
			// No activity may start, and the toast must name the problem; the message also labels
			// a failing assert.
			assertNull(e[2].toString(), press((Class<? extends Activity>) e[0], (Integer) e[1], Arrays.copyOfRange(e, 3, e.length)));
			assertEquals(e[2], toast());
		}
		StartApp.open(new Intent(app(), TextQrActivity.class));
		fill(StartApp.current(), R.id.text_content, "秘密");
		// Ticking encryption makes the key required; with a key set, the same button makes type 9
		// instead of 8.
		StartApp.current().findViewById(R.id.text_checkenc).performClick();
		StartApp.current().findViewById(R.id.btn_text_qr).performClick();
		assertEquals("加密密码不能为空", toast());
		fill(StartApp.current(), R.id.enctext_key, "k");
		StartApp.current().findViewById(R.id.btn_text_qr).performClick();
		assertEquals(9, Globals.TYPE);
	}

	/** Opens an editor, presses its picker button, follows the picker and taps its first row; returns the editor it opens. */
	private static Activity pick(Class<? extends Activity> editor, int button, Class<? extends Activity> picker) throws Exception
	{
		StartApp.open(new Intent(app(), editor));
		StartApp.current().findViewById(button).performClick();
		Activity p = StartApp.follow(picker);
		// The picker's adapter may be set after it opens, so the first row is clicked only once an
		// adapter exists.
		StartApp.until(() -> ((ListView) p.findViewById(android.R.id.list)).getAdapter() != null);
		ListView l = (ListView) p.findViewById(android.R.id.list);
		l.getAdapter().getView(0, null, l).performClick();
		return StartApp.follow(editor);
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pickersFillEditors() throws Exception
	{
		// Registers Feed under the contacts, SMS and browser authorities so that the pickers'
		// queries read FEED.
		for (String a : new String[] { "com.android.contacts", "sms", "browser" })
			Robolectric.setupContentProvider(Feed.class, a);
		feed("content://com.android.contacts/data/phones", "display_name", "张三", "data1", "13812345678", "contact_id", 1L);
		// The organisation row is found by contact_id 1 and its mimetype; its data4, 经理, fills the
		// card's position.
		feed("content://com.android.contacts/data contact_id=1 AND mimetype='vnd.android.cursor.item/organization'", "data1", "蜂子", "data4", "经理");
		Activity card = pick(BusinessCardQrActivity.class, R.id.phone_book, BookPhoneDemoActivity.class);
		assertEquals(Arrays.asList("张三", "13812345678", "经理"), Arrays.asList(text(card, R.id.card_name), text(card, R.id.mobile_phone_content), text(card, R.id.company_position_content)));
		assertEquals("13812345678", text(pick(PhoneQrActivity.class, R.id.to_phonebook_list, BookPhoneDemoActivity.class), R.id.phone_num));

		// Type 2 marks a sent message in Android's SMS columns.
		feed("content://sms/sent", "address", "13900000000", "body", "到了吗", "date", "1700000000000", "type", 2);
		Activity sms = pick(SmsQrActivity.class, R.id.sms_get, PhoneSmsListDemoActivity.class);
		assertEquals("13900000000/到了吗", text(sms, R.id.sms_to) + "/" + text(sms, R.id.sms_content));

		// Wi-Fi must look connected and the scan must hold one network, whose SSID fills the name.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
			ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ScanResult r = new ScanResult();
		r.SSID = "office";
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(r));
		assertEquals("office", text(pick(WifiQrActivity.class, R.id.to_wifi_list, WifiListActivity.class), R.id.wifi_name));

		// The key carries the selection "bookmark = 1", which must match the browser query's text
		// exactly.
		feed("content://browser/bookmarks bookmark = 1", "title", "蜂子", "url", "http://www.qrapp.example", "bookmark", "1");
		Activity b = pick(WebSiteBookmarkQrActivity.class, R.id.to_bookmark_list, WebSiteBookmarkListActivity.class);
		assertEquals("蜂子 http://www.qrapp.example", text(b, R.id.website_title) + " " + text(b, R.id.website_url));
		StartApp.open(new Intent(app(), WebBookMarkActivity.class));
		ListView l = (ListView) StartApp.current().findViewById(R.id.web_bookmark_listview);
		// The tapped row's URL comes back as the "url" result extra, and the screen finishes.
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		assertEquals("http://www.qrapp.example", shadowOf(StartApp.current()).getResultIntent().getStringExtra("url"));
		assertTrue(StartApp.current().isFinishing());
	}

	@Test
	public void logoScreenStylesSavesAndShares() throws Exception
	{
		start();
		Intent i = press(TextQrActivity.class, R.id.btn_text_qr, R.id.text_content, "你好 hello");
		StartApp.open(i);
		Activity c = ((TabActivityManager) StartApp.current()).getLocalActivityManager().getCurrentActivity();
		assertTrue(c instanceof CreatQRLogoActivity);
		ImageView q = (ImageView) c.findViewById(R.id.center_qrma);
		// Colour, face and logo choices; they appear in the saved code's report below as c, l, bg
		// and bgUrl.
		for (int id : new int[] { R.id.color_04, R.id.face_03, R.id.logo_02 })
			c.findViewById(id).performClick();
		int w = q.getDrawable().getIntrinsicWidth(), left = q.getLeft();
		((View) ReflectionHelpers.getField(c.findViewById(R.id.zoomcontrol), "mZoomIn")).performClick();
		assertEquals((int) (w * 1.1), q.getDrawable().getIntrinsicWidth(), 1);
		long t = SystemClock.uptimeMillis();
		// A drag of 20 px to the right must move the image's left edge by 20.
		q.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		q.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 30, 10, 0));
		assertEquals(left + 20, q.getLeft());
		int before = StatRoutes.REPORTS.size();
		c.findViewById(R.id.share_email).performClick();
		// Sharing by email first saves, which gives two reports: the saved code's stat, then the
		// share.
		reports(before, 2);
		String path = toast().replaceAll(".*“(.*)”", "$1");
		CreatHistory h = new CreatHistoryService(app()).getScrollData(0, 1).get(0);
		assertEquals(path, ActivityUtil.getCreatPicPath() + "/" + h.getFileName());
		assertEquals("8", h.getType());
		assertTrue(h.getContent().contains("你好 hello"));
		assertEquals(h.getContent(), ImgUtil.read2D(path));
		// The c field is PseudoBase64 text; decoded, it lists the user id, type 8 and the chosen
		// style.
		assertTrue(PseudoBase64.decode(StatRoutes.REPORTS.get(before).get("c")).matches("id=0&t=8&c=16450048&h=\\d+&w=\\d+&l=1&bg=1&bgUrl=sun_face3_big.jpg.*"));
		assertEquals("share/1", StatRoutes.REPORTS.get(before + 1).get("kind") + "/" + StatRoutes.REPORTS.get(before + 1).get("t"));
		// The email share is wrapped in a chooser, and the inner intent carries the saved file as
		// its stream.
		Intent mail = next(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(path)), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		c.findViewById(R.id.share_sina).performClick();
		// The Sina share gets the same file as its filepath extra.
		assertEquals(h.getContent(), ImgUtil.read2D(next(SinaShare.class.getName()).getStringExtra("filepath")));
	}

	@Test
	public void contactCodeFiles() throws Exception
	{
		Intent i = new Intent(app(), ImageActivity.class).putExtra("name", "张三").putExtra("mobile", "13812345678").putExtra("email", "z@a.example").putExtra("adress", "北京");
		StartApp.open(i);
		ImageActivity a = (ImageActivity) StartApp.current();
		// Waits up to 100 rounds of 50 ms for mHandler to be set before reading the file.
		for (int n = 0; n < 100 && a.mHandler == null; n++)
			Thread.sleep(50);
		// The code holds the extras as a query string in the order name, mobile, email, adress.
		String want = "name=张三&mobile=13812345678&email=z@a.example&adress=北京";
		assertEquals(want, ImgUtil.read2D(a.filePath + a.fileName));
		// ImgService, started with the same extras, writes the same code to test.jpg on external
		// storage.
		Robolectric.buildService(ImgService.class, i).create().startCommand(0, 1);
		assertEquals(want, ImgUtil.read2D(Environment.getExternalStorageDirectory() + "/test.jpg"));
	}

	@Test
	public void emptyCodeFilledFromEditor() throws Exception
	{
		Activity home = start().getLocalActivityManager().getCurrentActivity();
		// The listing query below asks for user 7's codes and must find this one.
		Globals.USERID = 7;
		String url = "http://qrcode.example/show.cgi?id=39000001";
		// The server holds id 39000001 as an empty code, so the service opens the empty-code
		// screen in a tab.
		new BusinessService(home).doBusiness(url);
		Activity k = tab();
		assertTrue(k instanceof CreatKmaQRActivity);
		// Seven items on is the text editor, which opens with its make button hidden so that only
		// save fills the code.
		spinAndGo(k, 7);
		Activity e = StartApp.follow(TextQrActivity.class);
		assertEquals(View.GONE, e.findViewById(R.id.btn_text_qr).getVisibility());
		fill(e, R.id.text_content, "已填的空码: a;b");
		e.findViewById(R.id.btn_text_save).performClick();
		assertEquals("空码赋值成功", toast());
		// The server now reports the code as filled (isKma 1) with type 8.
		assertTrue(new HttpClient(url, 5).post(null, null).getBody().contains("\"isKma\":1,\"type\":8"));
		assertEquals("已填的空码: a;b", ((Text) CodeAdapter.parse(url, 5)).getContent());
		HttpClient mine = new HttpClient("http://api.example/apps/listCode.action", 5); // as my codes lists them
		mine.addField("userid", "7");
		mine.addField("pagenum", "1");
		mine.addField("pagesize", "10");
		// The title is listed URL-encoded and followed by a createtime that starts with a
		// four-digit year.
		assertTrue(mine.post(null, null).getBody().matches(".*\"title\":\"" + Pattern.quote(URLEncoder.encode("已填的空码: a;b", "UTF-8")) + "\",\"createtime\":\"\\d{4}-.*"));
		// Pointing KMAID at an id the server lacks makes the same save fail with the server's
		// message.
		Globals.KMAID = "39000002";
		e.findViewById(R.id.btn_text_save).performClick();
		assertEquals("空码不存在: 39000002", toast());
	}

	@Test
	public void mapPlaceBecomesCode() throws Exception
	{
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.915);
		here.setLongitude(116.404);
		here.setTime(System.currentTimeMillis());
		// GPS enabled with a last known fix gives the location screen its place.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		TabActivityManager t = start();
		t.findViewById(StartApp.TABS[1]).performClick();
		// One item on from the wheel's first-run position is the map type.
		spinAndGo(t.getLocalActivityManager().getCurrentActivity(), 1);
		Activity m = StartApp.follow(MyLocationActivity.class);
		StartApp.idle(1);
		m.findViewById(R.id.create).performClick();
		Activity c = tab();
		assertTrue(c instanceof CreatQRLogoActivity);
		// The code's URL carries the fix as ll=latitude,longitude at zoom 12.
		assertEquals("http://ditu.google.cn/maps?ll=39.915,116.404&z=12", ((GMap) Globals.qrObj).getUrl());
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		StartApp.follow(MyLocationActivity.class).findViewById(R.id.seachlocation).performClick();
		Activity p = StartApp.follow(PoiSearchActivity.class);
		// With no geocoder results yet, the search toasts that nothing was found.
		p.findViewById(R.id.search).performClick();
		StartApp.idle(1);
		assertEquals("抱歉，未找到结果", toast());
		Address a = new Address(Locale.CHINA);
		a.setLatitude(31.2397);
		a.setLongitude(121.4998);
		a.setLocality("上海");
		// Feeds the search object's private geocoder one address, which the next search returns.
		shadowOf((Geocoder) ReflectionHelpers.getField(ReflectionHelpers.getField(p, "mSearch"), "geocoder")).setFromLocation(Arrays.asList(a));
		fill(p, R.id.searchkey, "东方明珠");
		p.findViewById(R.id.search).performClick();
		StartApp.idle(1);
		// Clearing TYPE lets the check after create show that the search path sets it to 12, the
		// map type.
		Globals.TYPE = 0;
		p.findViewById(R.id.create).performClick();
		assertTrue(tab() instanceof CreatQRLogoActivity);
		assertEquals("http://ditu.google.cn/maps?ll=31.2397,121.4998&z=12", ((GMap) Globals.qrObj).getUrl());
		assertEquals(12, Globals.TYPE);
	}
}
