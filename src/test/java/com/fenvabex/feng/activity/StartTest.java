/*
 * Drives the app with StartApp's helpers against the stub backend and checks the start path and
 * the tab shell. It covers the first-run intro against the splash that restores a saved user id,
 * the root activity of each of the five tabs, and back from a text result returning to the History
 * tab. It also covers the home page's buttons with the background report and version check, the
 * exit prompt on back, and the older tab host. Globals.USERID is static, so a test that sets it
 * puts it back to 0.
 */
package com.fenvabex.feng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.Text;
import com.melrifen.activity.IndividualCentersActivity;
import com.melrifen.activity.LoginActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.AppRoutes;
import stub.StatRoutes;
import stub.StubRunner;

/** The start and the tab shell, run as StartApp runs the app. */
@RunWith(StubRunner.class)
public class StartTest
{
	private static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Consumes the next queued started-activity intent and gives its short class name, which keeps
	 * a leading dot for classes in the app's package (".CaptureActivity") but is the full name for
	 * classes elsewhere, such as LoginActivity.
	 */
	private static String next()
	{
		return shadowOf(app()).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void launchFirstRunThenSplashRestoresUser() throws Exception
	{
		assertEquals(MainActivity.class, StartApp.firstRun().getLocalActivityManager().getCurrentActivity().getClass());
		assertEquals(Arrays.asList("FirstActivity", "ViewPagerActivity", "TabActivityManager"), StartApp.OPENED);
		assertNull(shadowOf(app()).getNextStartedActivity()); // the tap on the last page opens the tabs once
		// A saved user id under "fenvabex" with the static cleared makes the second launch go
		// through the splash instead of the intro, and the run checks the id is read back into
		// Globals.
		app().getSharedPreferences("fenvabex", 0).edit().putInt("userId", 7).commit();
		Globals.USERID = 0;
		TabActivityManager t = StartApp.launch(TabActivityManager.class);
		assertEquals(Arrays.asList("FirstActivity", "FengActivity", "TabActivityManager"), StartApp.OPENED);
		assertEquals(7, Globals.USERID);
		assertEquals(0, t.getTabHost().getCurrentTab());
		assertEquals(MainActivity.class, t.getLocalActivityManager().getCurrentActivity().getClass());
		// Cleared again so the restored id does not carry into later tests.
		Globals.USERID = 0;
	}

	@Test
	public void tabBarAndResultBackToHistory() throws Exception
	{
		TabActivityManager t = StartApp.firstRun();
		List<Class<?>> want = Arrays.asList(MainActivity.class, CreatQRActivity2.class, IndividualCentersActivity.class, HistoryActivity.class, MoreActivity.class);
		// Runs from tab 4 down to 0, so the loop ends back on the home tab.
		for (int i = 4; i >= 0; i--)
		{
			t.findViewById(StartApp.TABS[i]).performClick();
			assertEquals(want.get(i), t.getLocalActivityManager().getCurrentActivity().getClass());
		}
		Text text = new Text();
		text.setContent("hello");
		// A text result opened over the tabs with forwardPage 1; back from it must bring the tab
		// screen back on tab 3, History.
		StartApp.open(new Intent(app(), TextActivity.class).putExtra("text", text).putExtra("forwardPage", 1));
		StartApp.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		t = StartApp.follow(TabActivityManager.class);
		assertEquals(3, t.getTabHost().getCurrentTab());
		assertEquals(HistoryActivity.class, t.getLocalActivityManager().getCurrentActivity().getClass());
	}

	@Test
	public void homeButtonsAndBackgroundWork() throws Exception
	{
		// Reports already stored by earlier tests; the new one is then found at this index.
		int uploads = StatRoutes.REPORTS.size();
		MainActivity m = (MainActivity) StartApp.firstRun().getLocalActivityManager().getCurrentActivity();
		assertEquals("com.com.fenvabex.feng.CALENDARBROADCASTRECEIVER", shadowOf(app()).getBroadcastIntents().get(0).getAction());
		m.findViewById(R.id.icon_scan_btn).performClick();
		assertEquals(".CaptureActivity", next());
		m.findViewById(R.id.expandBtn).performClick();
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		int[] icons = { R.id.ebuy_icon, R.id.fengfile_icon, R.id.fengxingyun_icon };
		String[] opens = { ".EbuyMainUnLoginActivity", LoginActivity.class.getName(), LoginActivity.class.getName() };
		for (int i = 0; i < 3; i++)
		{
			pop.findViewById(icons[i]).performClick();
			assertEquals(opens[i], next());
		}
		// Waits up to 100 × 50 ms = 5 s for the home page's stat report; the relaunch and 500 ms
		// pause then check that only one report arrived, of kind "mobile".
		for (int n = 0; n < 100 && StatRoutes.REPORTS.size() == uploads; n++)
			Thread.sleep(50);
		StartApp.launch(TabActivityManager.class);
		Thread.sleep(500);
		assertEquals(uploads + 1, StatRoutes.REPORTS.size());
		assertEquals("mobile", StatRoutes.REPORTS.get(uploads).get("kind"));
		// The stub offers version 1.1 only for this check and goes back to 1.0 for later tests;
		// the prompt naming 1.1 appears once the main looper has run.
		AppRoutes.VERSIONS.put("0", "1.1");
		m.updateApp();
		AppRoutes.VERSIONS.put("0", "1.0");
		StartApp.idle(1);
		assertEquals("发现新版本1.1，是否下载更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void backOnEachTabRootAsksToExit() throws Exception
	{
		TabActivityManager t = StartApp.firstRun();
		for (int tab : StartApp.TABS)
		{
			t.findViewById(tab).performClick();
			// Cleared so the dialog read below is the one from this tab's back press, not from the
			// tab before.
			ShadowAlertDialog.reset();
			t.getLocalActivityManager().getCurrentActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("确定要退出蜂子二维码客户端吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
	}

	@Test
	public void olderTabHostStartsAndSwipes() throws Exception
	{
		// The older tab host is opened directly, not through the launcher; resolving it first
		// checks that the manifest declares it.
		Intent i = new Intent(app(), MainTabActivity.class);
		assertNotNull(app().getPackageManager().resolveActivity(i, 0));
		StartApp.open(i);
		MainTabActivity t = (MainTabActivity) StartApp.current();
		assertEquals(MainActivity.class, t.getLocalActivityManager().getCurrentActivity().getClass());
		// A right-to-left swipe moves it from the home tab to the next one.
		StartApp.swipe(t, 0.9f, 0.1f);
		assertEquals(CreatQRActivity2.class, t.getLocalActivityManager().getCurrentActivity().getClass());
		t.findViewById(R.id.radio_button4).performClick();
		assertEquals(MoreActivity.class, t.getLocalActivityManager().getCurrentActivity().getClass());
	}
}
