/*
 * Robolectric tests that drive the app the way a user would, from the home tab into the lucky-draw
 * games, the lucky-event success screen, the web wallet page and the local wallet screens. They
 * check what those screens show, the shared preferences the app writes, and the win records kept
 * in `LuckyRoutes`. Logins are set straight into the static `Globals` fields, and `logout` clears
 * them after each test. Work that the app does on background threads is awaited with
 * `StartApp.until` before the next step. `runPage` stands in for the page's JavaScript: it finds
 * each `injs.…(…)` call in the fetched HTML and makes that call on the WebView's bridge object by
 * reflection.
 */
package com.fenvabex.feng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.feng.activity.model.LuckyEvent;
import com.fenvabex.feng.activity.util.Globals;
import com.melrifen.activity.FengBagCardInfoActivity;
import com.melrifen.activity.FengBagIsuseShopListActivity;
import com.melrifen.activity.FengBagListCardActivity;
import com.melrifen.activity.FengBagMemberInfoActivity;
import com.melrifen.activity.FengBagMemberListActivity;
import com.melrifen.activity.FengBagShowHtmlActivity;
import com.melrifen.activity.FengBagTabActivity;
import com.melrifen.activity.LoginActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.LuckyRoutes;
import stub.StubRunner;

/** Lucky draws and lucky events; the web wallet page and the local wallet. */
@RunWith(StubRunner.class)
public class LuckyWalletTest
{
	/**
	 * The eight slots of the draws list, in screen order. Index i here lines up with index i of
	 * the games, taps and prizes arrays in `playEachGameToItsResult`.
	 */
	private static final int[] BOOKS = { R.id.book1, R.id.book2, R.id.book3, R.id.book4, R.id.book5, R.id.book6, R.id.book7, R.id.book8 };

	@After
	public void logout()
	{
		// These flags are static, so without this reset one test's login or lucky-event mode would
		// carry into the next test.
		Globals.USERID = 0;
		Globals.ISLUCKYEVENT = 0;
	}

	private static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	/** What LoginActivity sets for a logged-in user. */
	private static void login(int id)
	{
		Globals.USERID = id;
		// For example, id 11 gives the user name "13800001011", and id 1002 gives "13800002002".
		Globals.USERNAME = "1380000" + (1000 + id);
		Globals.USERNICK = "蜂友" + id;
	}

	/** Waits for the app's threads to start an activity of class c, and opens it. */
	private static <T extends Activity> T started(Class<T> c) throws Exception
	{
		// The peek does not consume the queued start, so `follow` can take it afterwards. Only the
		// head of the queue is checked, so a start of another class queued first must be consumed
		// before this wait can end.
		StartApp.until(() -> shadowOf(app()).peekNextStartedActivity() != null && shadowOf(app()).peekNextStartedActivity().getComponent().getClassName().equals(c.getName()));
		return StartApp.follow(c);
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The app from its start, the home tab's pop-up icon tapped, followed to the screen it opens. */
	private static <T extends Activity> T fromHome(int icon, Class<T> c) throws Exception
	{
		// `firstRun` returns the tab host, and its current local activity is the home tab.
		MainActivity m = (MainActivity) StartApp.firstRun().getLocalActivityManager().getCurrentActivity();
		m.findViewById(R.id.expandBtn).performClick();
		// The icon lives in the pop-up's content view, not in the activity, so it is looked up
		// there.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(icon).performClick();
		return StartApp.follow(c);
	}

	private static FengXingYunPlayActivity draws() throws Exception
	{
		FengXingYunPlayActivity list = fromHome(R.id.fengxingyun_icon, FengXingYunPlayActivity.class);
		// The slot titles arrive from the server asynchronously, so an empty first slot means the
		// list has not loaded yet.
		StartApp.until(() -> text(list, R.id.book1).length() > 0);
		return list;
	}

	/** Taps row i of a list as the user would, and follows the app to the screen of class c. */
	private static <T extends Activity> T row(Activity a, int list, int i, Class<T> c) throws Exception
	{
		ListView lv = (ListView) a.findViewById(list);
		StartApp.until(() -> lv.getAdapter() != null);
		// Clicking a freshly built row view fires only a listener that the adapter set on that
		// view, not the ListView's item-click listener.
		lv.getAdapter().getView(i, null, lv).performClick();
		return StartApp.follow(c);
	}

	/** A page fetched from the stand-in. */
	private static String fetch(String url) throws Exception
	{
		try (InputStream in = new URL(url).openStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The wallet page the screen loaded, fetched from the stand-in; each link's bridge call is made as its JS makes it. */
	private static void runPage(FengBagShowHtmlActivity w) throws Exception
	{
		WebView v = (WebView) w.findViewById(R.id.webview);
		// The HTML is fetched again from the URL the WebView last loaded, so the test reads the
		// same page the screen got.
		String html = fetch(shadowOf(v).getLastLoadedUrl());
		Object injs = shadowOf(v).getJavascriptInterface("injs");
		// Matches calls ending just before a closing double quote, as in an onclick attribute,
		// with no double quote inside the arguments. For example,
		// `onclick="injs.save('a','b\'c')"` gives the name "save" and the arguments `'a','b\'c'`.
		Matcher call = Pattern.compile("injs\\.(\\w+)\\(([^\"]*)\\)\"").matcher(html);
		while (call.find())
		{
			List<Object> args = new ArrayList<Object>();
			// Each single-quoted argument may contain backslash escapes. Only `\'` is turned back
			// into a quote, so the example yields "a" and "b'c".
			for (Matcher a = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'").matcher(call.group(2)); a.find();)
				args.add(a.group(1).replace("\\'", "'"));
			// Every public method with the call's name is invoked with the same arguments, so
			// overloads are all tried.
			for (Method m : injs.getClass().getMethods())
				if (m.getName().equals(call.group(1)))
				{
					m.setAccessible(true);
					m.invoke(injs, args.toArray());
				}
			// The main looper is drained after each call, so the UI work each call posts runs in
			// the page's order.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the bridge saves off the UI thread: wait for them, then show their toasts
		((ExecutorService) ReflectionHelpers.getField(w, "saveExecutor")).submit(() -> {}).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String saved(String file, String key)
	{
		// Mode 0 is private mode; the result is null when the key is absent.
		return app().getSharedPreferences(file, 0).getString(key, null);
	}

	@Test
	public void listDrawsFromHome() throws Exception
	{
		login(11);
		FengXingYunPlayActivity list = draws();
		List<String> shown = new ArrayList<String>();
		for (int b : BOOKS)
			shown.add(text(list, b));
		// Five draws come from the server, and the three slots left over stay blank.
		assertEquals(Arrays.asList("幸运大转盘", "打地鼠赢好礼", "开箱有惊喜", "砸金蛋", "限量一份大奖", "", "", ""), shown);
	}

	@Test
	public void playEachGameToItsResult() throws Exception
	{
		login(1002);
		FengXingYunPlayActivity list = draws();
		List<Class<? extends Activity>> games = Arrays.asList(LuckDrawLunPanActivity.class, LuckDrawDaDiShuActivity.class, LuckDrawKaiXiangZiActivity.class, LuckDrawDaDanActivity.class);
		int[] taps = { R.id.lunpan_start, R.id.dishu3, R.id.xiangzi5, R.id.xiangzi2 };
		String[] prizes = { "蜂子咖啡拿铁一杯", "电影票两张", "蛋糕代金券20元", "爆米花套餐" };
		String[] shops = { "蜂子咖啡中关村店", "星光影城", "蜂子咖啡中关村店", "星光影城" };
		for (int i = 0; i < 4; i++)
		{
			list.findViewById(BOOKS[i]).performClick();
			StartApp.follow(games.get(i)).findViewById(taps[i]).performClick();
			LuckDrawResActivity res = started(LuckDrawResActivity.class);
			assertEquals("恭喜您中奖了", text(res, R.id.title));
			assertEquals(prizes[i], text(res, R.id.name));
			assertEquals("活动最终解释权归" + shops[i] + "所有", text(res, R.id.tv_desc));
			// The last entry in `WINS` is the win that was just recorded for this round.
			assertEquals(prizes[i], LuckyRoutes.WINS.get(LuckyRoutes.WINS.size() - 1).get("name"));
			assertEquals("1002", LuckyRoutes.WINS.get(LuckyRoutes.WINS.size() - 1).get("userid"));
		}
		String page = fetch(Globals.FENGBAG_INDEXURL + "?userid=1002");
		// each prize is a coupon of the winner (the member's nickname), valid over the draw's dates
		String coupon = "'" + URLEncoder.encode("蜂友", "UTF-8") + "','','http://app.example/lucky/images/popcorn.png','\\d+','2026-12-01至2027-06-30'";
		assertTrue(Pattern.compile(coupon).matcher(page).find());
	}

	@Test
	public void luckyEventAsksLoginThenPutsPrizeInWallet() throws Exception
	{
		// No user is logged in, so the success screen has to ask for a login.
		StartApp.firstRun();
		// the screen as BusinessService opens it for a lucky event whose prize was won
		LuckyEvent e = new LuckyEvent("扫码有礼", 0, 1, "2024-01-01 00:00:00", "2030-12-31 23:59:59", "恭喜您获得蜂子咖啡买一送一券一张！", "1", "2024-01-01 00:00:00", "1");
		StartApp.open(new Intent(app(), LuckyEventSucActivity.class).putExtra("luckyeventinfo", e.getCarddesc()).putExtra("LuckyEvent", e).putExtra("forwardPage", 0));
		assertEquals("恭喜您获得蜂子咖啡买一送一券一张！", text(StartApp.current(), R.id.luckyevent_content));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("尊敬的用户，您还未登录！登录后即可把中奖信息存入蜂夹。现在就去登录？", shadowOf(d).getMessage().toString());
		// The negative button is the one that leads to the login screen.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		LoginActivity l = StartApp.follow(LoginActivity.class);
		((TextView) l.findViewById(R.id.login_name_edit)).setText("13800000001");
		((TextView) l.findViewById(R.id.login_pwd_edit)).setText("123456");
		l.findViewById(R.id.login_btn).performClick(); // the seeded member 1001
		// After the login, the app goes back to the success screen, which stores the prize and
		// then confirms with a dialog. `String.valueOf` turns a missing message into "null"
		// instead of failing.
		Activity s = started(LuckyEventSucActivity.class);
		StartApp.until(() -> "中奖信息已存入蜂夹！你可以到你的蜂夹中去查看！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("恭喜您获得蜂子咖啡买一送一券一张！", text(s, R.id.luckyevent_content));
		String page = fetch(Globals.FENGBAG_INDEXURL + "?userid=1001");
		assertTrue(page.contains("扫码有礼 <a"));
		// The event's begin and end times show up trimmed to dates, joined as one range.
		assertTrue(page.contains("'2024-01-01至2030-12-31'"));
	}

	@Test
	public void webWalletPageSavesCardsOnceThroughItsBridge() throws Exception
	{
		login(7);
		FengBagShowHtmlActivity w = fromHome(R.id.fengfile_icon, FengBagShowHtmlActivity.class);
		assertEquals(Globals.FENGBAG_INDEXURL + "?userid=7", shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
		runPage(w);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		// One run of the page stores one member card. Its preference file is named from the class
		// prefix plus slot number 1.
		assertEquals(1, app().getSharedPreferences(Globals.FENGBAG_MEMBERCONUNT, 0).getInt("membercount", 0));
		assertEquals("7", saved(Globals.FENGBAG_MEMBERCLASS + 1, "userid"));
		assertEquals("餐饮会员", saved(Globals.FENGBAG_MEMBERCLASS + 1, "memberclassname"));
		assertEquals("张小蜂", saved(Globals.FENGBAG_MEMBERCLASS + 1, "memberinfocodename"));
		// The card picture was downloaded to a local file that is not empty.
		assertTrue(new File(saved(Globals.FENGBAG_MEMBERCLASS + 1, "memberlistpicurl")).length() > 0);
		assertEquals("蛋糕满100减20券", saved(Globals.FENGBAG_CARDCLASS + 1, "cardlistname"));
		assertEquals("[{\"id\":1,\"name\":\"海淀区\"}]", saved(Globals.FENGBAG_CARDCLASS + 1, "cardlistarealist"));
		assertTrue(new File(saved(Globals.FENGBAG_CARDCLASS + 1, "cardinfocodepicurl")).length() > 0);
		assertEquals(FengBagTabActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		// A second run of the same page must not add slots. Instead each bridge call reports a
		// duplicate.
		runPage(w);
		assertEquals(1, app().getSharedPreferences(Globals.FENGBAG_CARDCONUNT, 0).getInt("cardcount", 0));
		assertTrue(ShadowToast.showedToast("该会员卡已经下载过，请勿重复下载"));
		assertTrue(ShadowToast.showedToast("该电子券已经下载过，请勿重复下载"));
	}

	@Test
	public void localWalletMemberCardsAndCoupons() throws Exception
	{
		login(7);
		runPage(fromHome(R.id.fengfile_icon, FengBagShowHtmlActivity.class));
		FengBagTabActivity tab = StartApp.follow(FengBagTabActivity.class);
		// Tapping the first member type, then the first member, reaches the member's detail
		// screen.
		FengBagMemberInfoActivity m = row(row(tab.getLocalActivityManager().getCurrentActivity(), R.id.member_type_listview, 0, FengBagMemberListActivity.class),
				R.id.member_listview, 0, FengBagMemberInfoActivity.class);
		StartApp.until(() -> text(m, R.id.fengbag_sun_member_info_name).length() > 0);
		assertEquals("蜂子咖啡会员卡 张小蜂 NO.100100 8866", text(m, R.id.fengbag_member_name) + " " + text(m, R.id.fengbag_sun_member_info_name) + " "
				+ text(m, R.id.fengbag_sun_member_info_num) + " " + text(m, R.id.fengbag_sun_member_info_checkcode));
		tab.findViewById(R.id.card_button).performClick();
		FengBagCardInfoActivity c = row(row(tab.getLocalActivityManager().getCurrentActivity(), R.id.card_type_listview, 0, FengBagListCardActivity.class),
				R.id.card_listview, 0, FengBagCardInfoActivity.class);
		StartApp.until(() -> text(c, R.id.fengbag_card_checkcode).length() > 0);
		assertEquals("蛋糕满100减20券 200100 5520", text(c, R.id.fengbag_card_name) + " " + text(c, R.id.fengbag_card_user_num_code) + " " + text(c, R.id.fengbag_card_checkcode));
		// The handler is called directly with a null view, as a button tap would call it.
		c.toLookIsUseShops(null);
		FengBagIsuseShopListActivity shops = StartApp.follow(FengBagIsuseShopListActivity.class);
		ListView lv = (ListView) shops.findViewById(R.id.fengbag_useshop_listview);
		StartApp.until(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("星光影城", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.fengbag_shop_name_content)).getText().toString());
		// the other copy of the member class screen, as the pay pages open it
		StartApp.open(new Intent(app(), FengBagMemberClassActivity.class));
		ListView classes = (ListView) StartApp.current().findViewById(R.id.member_type_listview);
		StartApp.until(() -> classes.getAdapter() != null);
		View first = classes.getAdapter().getView(0, null, classes);
		assertEquals("餐饮会员", ((TextView) first.findViewById(R.id.fengbag_sun_memberclass_title)).getText().toString());
	}

	@Test
	public void serverDecidesDrawFromPrizesLeftAndUserLimit() throws Exception
	{
		StartApp.firstRun();
		// The result screen reads this draw id. The server answers a win for user 31, then "used
		// up" for user 31, then "thanks for taking part" for user 32.
		Globals.LUCKYDRAWRE_LUCKYID = "105";
		String[] want = { "恭喜您中奖了", "您的抽奖次数已用完", "谢谢参与" };
		for (int i = 0; i < 3; i++)
		{
			login(i < 2 ? 31 : 32);
			StartApp.open(new Intent(app(), LuckDrawResActivity.class));
			assertEquals(want[i], text(StartApp.current(), R.id.title));
		}
		// The last result has no prize, so the shop line is hidden.
		assertEquals(View.GONE, StartApp.current().findViewById(R.id.tv_desc).getVisibility());
	}

	@Test
	public void walletPageNeedsAUser() throws Exception
	{
		StartApp.firstRun();
		StartApp.open(new Intent(app(), FengBagShowHtmlActivity.class));
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertTrue(StartApp.current().isFinishing());
		// A user id remembered in the "fenvabex" preferences counts as logged in, even though
		// `Globals.USERID` is 0.
		app().getSharedPreferences("fenvabex", 0).edit().putInt("userId", 7).commit(); // a remembered login
		StartApp.open(new Intent(app(), FengBagShowHtmlActivity.class));
		assertEquals(Globals.FENGBAG_INDEXURL + "?userid=7", shadowOf((WebView) StartApp.current().findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
