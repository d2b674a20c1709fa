/*
 * Robolectric tests for the More tab and for screens reached elsewhere: feedback, invitations,
 * scanner settings, app update, coupon reminders, the portal page's bridge, the boot daemon and
 * its log, the picture viewer, SMS, the camera and the member shop list. `start()` runs the app
 * from scratch and keeps the tab host in the static `tabs`, and `more()` then switches to the
 * fifth tab. Tests read records that the server routes collect, such as `MoreRoutes.FEEDBACK` and
 * `ShopRoutes.SHOPS`. Tests that change `AppRoutes` put back the values they changed in a
 * `finally` block, so the other tests still see the app as up to date.
 */
package com.fenvabex.feng.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvabex.feng.activity.ebuy.bean.ShopBean;
import com.fenvabex.feng.activity.model.FengCalendar;
import com.fenvabex.feng.activity.service.CalendarService;
import com.melrifen.activity.PhoneWebViewActivity;
import com.melrifen.activity.test;
import com.melrifen.data.DBHandler;
import com.melrifen.service.DaemonService;
import com.melrifen.utils.FileIO;
import com.syleria.zoom.PicShower;
import com.syleria.zoom.ZoomState;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.AppRoutes;
import stub.MoreRoutes;
import stub.ShopRoutes;
import stub.StubRunner;

/** The More tab, coupon reminders, portal page, daemon, picture viewer, SMS, camera, member shop list. */
@RunWith(StubRunner.class)
public class MoreTest
{
	/**
	 * Reassigned by every `start()`. `scannerReadsTheSettings` uses it to go back to the home tab
	 * while the settings screen stays open.
	 */
	private static TabActivityManager tabs;

	private static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	private static TabActivityManager start() throws Exception
	{
		return tabs = StartApp.firstRun();
	}

	/** The More tab after a first run. */
	private static MoreActivity more() throws Exception
	{
		start();
		tabs.findViewById(StartApp.TABS[4]).performClick();
		return (MoreActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps the row of the More tab holding the view id and opens what it starts. */
	private static Activity row(MoreActivity m, int id) throws Exception
	{
		((View) m.findViewById(id).getParent()).performClick();
		// `getNextStartedActivity` consumes the queued intent, which `StartApp` then opens.
		StartApp.open(shadowOf(app()).getNextStartedActivity());
		return StartApp.current();
	}

	private static void type(Activity a, int id, String text)
	{
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	private static String day(int fromToday)
	{
		// 86400000 ms make one day, and the `L` keeps the product in long arithmetic. For example,
		// `day(-1)` is yesterday's date in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
	}

	@Test
	public void feedbackIsSent() throws Exception
	{
		Activity f = row(more(), R.id.more_feedback_name);
		// The count is taken before submitting, so the checks below look at exactly the one new
		// record at index n.
		int n = MoreRoutes.FEEDBACK.size();
		type(f, R.id.feedback_content, "希望支持条形码");
		f.findViewById(R.id.btn_feedback_submit).performClick();
		// Submitting without contact details is rejected, and no record is added.
		assertEquals("联系方式不能为空", toast());
		type(f, R.id.feedback_type, "建议");
		type(f, R.id.feedback_conn, "13800000001");
		f.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals("提交反馈成功", toast());
		assertEquals(n + 1, MoreRoutes.FEEDBACK.size());
		assertEquals("希望支持条形码", MoreRoutes.FEEDBACK.get(n).get("content"));
		assertEquals("13800000001", MoreRoutes.FEEDBACK.get(n).get("connection"));
	}

	@Test
	public void inviteFriendsBySmsAndEmail() throws Exception
	{
		Activity r = row(more(), R.id.referral_firends_name);
		String words = r.getString(R.string.setting_recommend_words);
		((View) r.findViewById(R.id.referral_firend_sms).getParent()).performClick();
		Intent sms = shadowOf(app()).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(words, sms.getStringExtra("sms_body"));
		((View) r.findViewById(R.id.referral_firend_email).getParent()).performClick();
		// The email intent is wrapped in a chooser, and the real send intent is carried in
		// `EXTRA_INTENT`.
		Intent mail = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(words, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Scans as set: first the defaults (no lamp, a beep), then lamp on and bell off, on a camera with a torch. */
	@Test
	public void scannerReadsTheSettings() throws Exception
	{
		Camera.Parameters phone = Camera.open().getParameters();
		// Gives the camera a torch mode that the scanner can switch on.
		shadowOf(phone).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		List<ShadowMediaPlayer> beeps = new ArrayList<ShadowMediaPlayer>();
		// A 100 ms clip lets the beep be prepared and played, and the listener collects every
		// player that gets created.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.add(shadow));
		Activity s = row(more(), R.id.more_setup_name);
		CheckBox lamp = (CheckBox) s.findViewById(R.id.setup_lamp), bell = (CheckBox) s.findViewById(R.id.setup_bell);
		assertFalse(lamp.isChecked());
		assertTrue(bell.isChecked());
		TabActivityManager host = tabs;
		// Round 0 scans with the defaults. The clicks at the end of round 0 turn the lamp on and
		// the bell off for round 1, which expects the torch and no second player.
		for (int k = 0; k < 2; k++)
		{
			host.findViewById(StartApp.TABS[0]).performClick();
			host.getLocalActivityManager().getCurrentActivity().findViewById(R.id.icon_scan_btn).performClick();
			CaptureActivity c = StartApp.follow(CaptureActivity.class);
			Camera cam = StartApp.camera(c);
			assertEquals(k == 1, Camera.Parameters.FLASH_MODE_TORCH.equals(cam.getParameters().getFlashMode()));
			// The frame given to the camera encodes the text, and the capture screen finishes once
			// it has read it.
			StartApp.show(cam, "扫码设置" + k);
			StartApp.until(() -> c.isFinishing());
			StartApp.follow(TextActivity.class); // the text scanned shows on its result screen
			assertEquals(1, beeps.size());
			// Playback may already be over by now, so the finished states are accepted too.
			assertTrue(EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED, State.END).contains(beeps.get(0).getState()));
			// The settings screen is still alive behind the tabs, so clicking its boxes changes
			// the settings for the next round.
			lamp.performClick();
			bell.performClick();
		}
	}

	@Test
	public void helpAboutAndRecommendations() throws Exception
	{
		MoreActivity m = more();
		Activity help = row(m, R.id.more_help_name);
		assertTrue(help instanceof MoreOperationHelpActivity);
		Activity about = row(m, R.id.more_about_us_name);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.feng_version_num)).getText().toString());
		Activity rec = row(m, R.id.more_recommend_name);
		assertEquals(0, ((ListView) rec.findViewById(R.id.recommend_list)).getAdapter().getCount());
	}

	@Test
	public void updateDownloadsTheNewPackage() throws Exception
	{
		MoreActivity m = more();
		// The server now offers version 1.1 under key "0", along with a package body for the
		// download.
		AppRoutes.VERSIONS.put("0", "1.1");
		AppRoutes.APK = "PK new package".getBytes("UTF-8");
		try
		{
			// Clearing the shadow makes sure the dialog found below is the update prompt and not
			// an older one.
			ShadowAlertDialog.reset();
			((View) m.findViewById(R.id.more_update_name).getParent()).performClick();
			assertEquals("开始检测服务器版本！", toast());
			StartApp.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本1.1，是否下载更新？", shadowOf(d).getMessage().toString());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent[] install = new Intent[1];
			// The lambda needs a final holder, so the one-element array carries the intent out.
			// Non-VIEW starts are consumed and skipped.
			StartApp.until(() -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The file the install intent points at holds exactly the bytes that were served.
			assertArrayEquals(AppRoutes.APK, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		}
		finally
		{
			AppRoutes.VERSIONS.put("0", "1.0");
			AppRoutes.APK = null;
		}
	}

	@Test
	public void updateCheckWhenLatestAndFailedDownload() throws Exception
	{
		MoreActivity m = more();
		// The server's version "1.0" matches the app's, so no dialog appears.
		m.updateApp();
		assertEquals("您当前已经是最新版本", toast());
		AppRoutes.VERSIONS.put("0", "2.0");
		try
		{
			m.updateApp();
			StartApp.idle(1);
			// Confirming the update to 2.0 ends in the download-failure toast.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			StartApp.until(() -> "下载失败，请检查网络后重试".equals(toast()));
		}
		finally
		{
			AppRoutes.VERSIONS.put("0", "1.0");
		}
	}

	/** Starts the reminder service as the alarm does and returns the notification it posts. */
	private static Notification remind(Intent service) throws Exception
	{
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first means an earlier notification cannot satisfy the wait below.
		nm.cancelAll();
		Robolectric.buildService(CalendarService.class, service).create().startCommand(0, 1);
		StartApp.until(() -> shadowOf(nm).getNotification(19172439) != null);
		return shadowOf(nm).getNotification(19172439);
	}

	private static List<String> titles(Notification n)
	{
		List<String> t = new ArrayList<String>();
		// The tap intent carries the listed coupons as a serialized list under "mycalendarList".
		for (FengCalendar c : (List<FengCalendar>) shadowOf(n.contentIntent).getSavedIntent().getSerializableExtra("mycalendarList"))
			t.add(c.getTitle());
		return t;
	}

	@Test
	public void couponReminderFromBroadcastToDetailAndSettings() throws Exception
	{
		// The reminder service looks up coupons for this stored user name. The coupons expire in 2
		// days, in 1 day, and yesterday.
		app().getSharedPreferences("fenvabex", 0).edit().putString("userName", "13900000007").commit();
		MoreRoutes.coupon("13900000007", "蛋糕店八折券", day(2));
		MoreRoutes.coupon("13900000007", "明天到期的券", day(1));
		MoreRoutes.coupon("13900000007", "已过期的券", day(-1));
		// an earlier day's alarm is there; today's broadcast hands the service today's date
		PendingIntent.getService(app(), 0, new Intent(app(), CalendarService.class).putExtra("date", "2000-01-01 10:00:00"), 0);
		// the home screen sends the broadcast; the receiver sets the alarm with the sender's context
		Activity home = start().getLocalActivityManager().getCurrentActivity();
		// Firing the alarm that the home screen's broadcast set up starts the reminder service.
		shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(CalendarService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getStringExtra("date").startsWith(day(0)));
		Notification note = remind(service);
		// The expired coupon is left out of the reminder.
		assertEquals(Arrays.asList("蛋糕店八折券", "明天到期的券"), titles(note));
		StartApp.open(shadowOf(note.contentIntent).getSavedIntent());
		CalendarNotifyDetailActivity d = (CalendarNotifyDetailActivity) StartApp.current();
		assertEquals(2, d.getListView().getAdapter().getCount());
		d.findViewById(R.id.notifydetail_back).performClick();
		CalendarActivity c = StartApp.follow(CalendarActivity.class);
		ListView l = (ListView) c.findViewById(R.id.mylistview);
		StartApp.until(() -> l.getAdapter() != null && l.getAdapter().getCount() == 2);
		c.findViewById(R.id.calendar_setting).performClick();
		CalendarSettingActivity set = StartApp.follow(CalendarSettingActivity.class);
		((Spinner) set.findViewById(R.id.spinner1)).setSelection(2);
		StartApp.idle(1);
		assertEquals(2, app().getSharedPreferences("fenvabex", 0).getInt("calendar_notifydays", 0));
		// the next day's reminder looks one day ahead
		app().getSharedPreferences("fenvabex", 0).edit().remove(day(0)).commit();
		// Removing the key named by today's date lets the service post again for today.
		assertEquals(Arrays.asList("明天到期的券"), titles(remind(service)));
	}

	@Test
	public void portalPageAndItsBridge() throws Exception
	{
		start();
		StartApp.open(new Intent(app(), PhoneWebViewActivity.class));
		WebView w = (WebView) StartApp.current().findViewById(R.id.phone_wv);
		String url = shadowOf(w).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:8080/portal-mis/html/wap/index.html", url);
		String page;
		try (InputStream in = new URL(url).openStream())
		{
			page = new String(in.readAllBytes(), "UTF-8");
		}
		Object bridge = shadowOf(w).getJavascriptInterface("phonewap");
		List<String> toasts = new ArrayList<String>();
		// Only calls with a single argument made of digits, or an empty one, are matched. Each is
		// called through the bridge's one-String method with that name.
		for (Matcher m = Pattern.compile("phonewap\\.(\\w+)\\('(\\d*)'\\)").matcher(page); m.find();)
		{
			Method call = bridge.getClass().getMethod(m.group(1), String.class);
			call.setAccessible(true);
			call.invoke(bridge, m.group(2));
			StartApp.idle(1);
			toasts.add(toast());
		}
		// Nine calls were made. `containsAll` ignores order and repeats, so only the listed texts
		// are required.
		assertEquals(9, toasts.size());
		assertTrue(toasts.containsAll(Arrays.asList("101", "hello 资讯列表页面!", "2011", "hello 实体商城页面!   id==201", "3011", "hello 虚拟商城页面!    id==301", "hello 商城商户介绍页面!    id==401")));
		// A link to another site is handed to an outside VIEW activity, while a link within the
		// portal stays in the WebView.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://www.qrapp.example/");
		assertEquals(Uri.parse("http://www.qrapp.example/"), shadowOf(app()).getNextStartedActivity().getData());
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url + "#news");
		assertEquals(url + "#news", shadowOf(w).getLastLoadedUrl());
	}

	@Test
	public void daemonLogsTheDeviceOnEachAlarm() throws Exception
	{
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		StartApp.idle(1);
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm a = shadowOf(am).getNextScheduledAlarm();
		// The boot receiver schedules a repeating alarm every 10000 ms.
		assertEquals(10000, a.interval);
		a.operation.send();
		StartApp.idle(1);
		Intent s = shadowOf(app()).getNextStartedService();
		assertEquals(DaemonService.class.getName(), s.getComponent().getClassName());
		int n = new DBHandler(app()).getList().size();
		Robolectric.buildService(DaemonService.class, s).create().startCommand(0, 1);
		List<String> logs = new DBHandler(app()).getList();
		assertEquals(n + 1, logs.size());
		// Each daemon run adds one log row ending with the device model, the module and the
		// message.
		assertTrue(logs.get(n).endsWith("model=" + Build.MODEL + ",module=DaemonService,msg=daemon"));
		StartApp.open(new Intent(app(), test.class));
		// Opening the `test` activity also adds one row.
		assertEquals(n + 2, new DBHandler(app()).getList().size());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the log file on the card reads back entry by entry
		FileIO.WriteTo("module=a");
		FileIO.WriteTo("module=b");
		// Entries come back joined by newlines, with the latest last.
		assertTrue(FileIO.ReadFrom().endsWith("module=a\nmodule=b"));
	}

	@Test
	public void pictureZoomAndPan() throws Exception
	{
		start();
		StartApp.open(new Intent(app(), PicShower.class).putExtra("bigurl", "http://api.shop.example/ebuy/pic/more-n5.png"));
		PicShower p = (PicShower) StartApp.current();
		// The zoom state appears only after the picture has loaded, and at that point the loading
		// view is hidden.
		StartApp.until(() -> ReflectionHelpers.getField(p, "mZoomState") != null);
		ZoomState z = ReflectionHelpers.getField(p, "mZoomState");
		assertEquals(View.INVISIBLE, p.findViewById(R.id.reading).getVisibility());
		((ViewGroup) p.findViewById(R.id.picshower_zoom)).getChildAt(1).performClick();
		assertEquals(1.25f, z.getZoom(), 0.001f);
		View v = p.findViewById(R.id.zoomview);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		// A 100 px drag to the left pans right by 100 / width / zoom. For a 480 px view that gives
		// 0.5 + 100/480/1.25 ≈ 0.667, and there is no vertical move, so Y stays at 0.5.
		assertEquals(0.5f + 100f / v.getWidth() / 1.25f, z.getPanX(), 0.001f);
		assertEquals(0.5f, z.getPanY(), 0.001f);
	}

	@Test
	public void sendSmsAndTakePhoto() throws Exception
	{
		start();
		StartApp.open(new Intent(app(), SendSMSActivity.class));
		Activity s = StartApp.current();
		// the phone's SIM: subscription 1
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
		// Clearing first makes the null check below show that the bad number sent nothing.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		type(s, R.id.feedback_conn, "abc#");
		type(s, R.id.feedback_content, "晚上七点见");
		s.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals("电话号码不符合格式！！！", toast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		type(s, R.id.feedback_conn, "13800000002");
		s.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals("恭喜你，短信发送成功！", toast());
		assertEquals("13800000002", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		// A short message goes out as a single part.
		assertEquals(Arrays.asList("晚上七点见"), shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());

		StartApp.open(new Intent(app(), CamerActivity.class));
		CamerActivity c = (CamerActivity) StartApp.current();
		SurfaceView v = (SurfaceView) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
		// The surface callbacks are fired by hand so that the activity opens its camera.
		for (SurfaceHolder.Callback cb : shadowOf(v).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(v.getHolder());
		// the phone's camera takes JPEG pictures
		Camera cam = ReflectionHelpers.getField(c, "camera");
		Camera.Parameters ps = cam.getParameters();
		ps.setPictureFormat(ImageFormat.JPEG);
		cam.setParameters(ps);
		shadowOf(c).clickMenuItem(0);
		// Menu item 0 takes the picture. The screen returns result code 23 with the path of the
		// saved file.
		assertEquals(23, shadowOf(c).getResultCode());
		assertTrue(new File(shadowOf(c).getResultIntent().getStringExtra("picName")).isFile());
	}

	@Test
	public void memberShopList() throws Exception
	{
		start();
		StartApp.open(new Intent(app(), com.melrifen.activity.MainActivity.class));
		ListView l = (ListView) StartApp.current().findViewById(R.id.shop_listview);
		StartApp.until(() -> l.getAdapter() != null);
		// The list shows at most 8 shops, however many the server holds.
		assertEquals(Math.min(8, ShopRoutes.SHOPS.size()), l.getAdapter().getCount());
		// The first item's name must appear in the JSON of the first entry that `SHOPS` yields.
		assertTrue(String.valueOf(ShopRoutes.SHOPS.values().iterator().next()).contains("\"name\":\"" + ((ShopBean) l.getAdapter().getItem(0)).getName() + "\""));
	}
}
