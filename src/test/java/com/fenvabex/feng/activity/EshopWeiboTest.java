/*
 * Runs the e-book shop, its comments, sharing and reader, and Sina and QQ weibo sign-in and
 * posting end to end under Robolectric through StubRunner, each scenario starting from
 * StartApp.firstRun. The helpers chain together: scan writes a code picture and hands its content
 * to BusinessService, shop follows that into the catalogue, book sets the login fields in Globals
 * and taps the first row, and download presses the button and then opens "my downloads" from the
 * menu. Checks read what reached the server from the collections in the stub package and the weibo
 * libraries (EshopRoutes, StatRoutes, Weibo.POSTS, T_API.POSTS). Login state lives in static
 * Globals fields, so logOut clears it after every test.
 */
package com.fenvabex.feng.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvabex.feng.activity.eshop.bean.MainBean;
import com.fenvabex.feng.activity.service.BusinessService;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;
import com.fenvabex.feng.activity.weibo.qq.QqOauth;
import com.fenvabex.feng.activity.weibo.qq.TokenStore;
import com.fenvabex.feng.activity.weibo.sina.OAuthConstant;
import com.fenvabex.feng.dadapter.eshop.MainListAdapter;
import com.google.gson.Gson;
import com.syleria.util.ImgUtil;
import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.EshopRoutes;
import stub.StatRoutes;
import stub.StubRunner;
import weibo4android.Weibo;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

/** The content shop, weibo sign-in and posting, run from the app's start against the stand-in. */
@RunWith(StubRunner.class)
public class EshopWeiboTest
{
	@After
	public void logOut()
	{
		// Globals fields are static and outlive each activity, so a uid set by book would carry
		// into the next test without this reset.
		Globals.USERID = 0;
		Globals.USERNAME = Globals.USERNICK = "";
	}

	private static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	private static boolean toast(String s)
	{
		// Only the latest toast is compared, so an earlier toast with the same text does not
		// count; with no toast yet the result is false, because s.equals(null) is false.
		return s.equals(ShadowToast.getTextOfLatestToast());
	}

	/** The texts of view id in each row of a list. */
	private static List<String> rows(ListView l, int id)
	{
		List<String> r = new ArrayList<String>();
		ListAdapter a = l.getAdapter();
		// A null adapter gives an empty list instead of throwing, and each row is inflated fresh
		// because convertView is null.
		for (int i = 0; a != null && i < a.getCount(); i++)
		{
			TextView t = (TextView) a.getView(i, null, l).findViewById(id);
			// Rows without the view id, such as the list footer, are skipped, so the count covers
			// product rows only.
			if (t != null)
				r.add(t.getText().toString());
		}
		return r;
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** From the home tab, a code scanned as CaptureActivity hands it on: saved as a picture, then doBusiness. */
	private static String scan(String content) throws Exception
	{
		// firstRun returns the tab host, and its current local activity is cast to the home tab;
		// the cast fails if another tab is showing.
		MainActivity home = (MainActivity) StartApp.firstRun().getLocalActivityManager().getCurrentActivity();
		// The picture goes into the scan folder under a new file name and is written before
		// doBusiness, so the path handed to BusinessService already exists.
		String path = ActivityUtil.getScanPicPath() + "/" + ActivityUtil.getPicFileName();
		ImgUtil.write2D(path, content);
		// The scanned content picks the next screen: "eshop,brand,0" leads to the catalogue and
		// plain text leads to TextActivity, as the tests below follow.
		new BusinessService(home, path).doBusiness(content);
		return path;
	}

	/** A shop code scanned: the catalogue, its first page loaded. */
	private static EshopMainActivity shop() throws Exception
	{
		scan("eshop,brand,0");
		EshopMainActivity m = StartApp.follow(EshopMainActivity.class);
		// The test waits until the catalogue assigns its adapter and takes that as the sign that
		// the first page has arrived, before anything reads rows.
		StartApp.until(() -> m.listItemAdapter != null);
		return m;
	}

	/** User uid logged in (as LoginActivity leaves it), the e-book's row tapped in the catalogue. */
	private static EshopinfoActivity book(int uid) throws Exception
	{
		Globals.USERID = uid;
		// For uid 71 the username becomes "138000071" and the nickname "读者71".
		Globals.USERNAME = "1380000" + uid;
		Globals.USERNICK = "读者" + uid;
		// Row 0 of the catalogue is the e-book "唐诗选读", as detailDownloadAndMyDownloads checks.
		shop().list.getAdapter().getView(0, null, null).performClick();
		return StartApp.follow(EshopinfoActivity.class);
	}

	/** The download button, then "my downloads" from the menu. */
	private static EshopMyOrderActivity download(EshopinfoActivity info) throws Exception
	{
		info.findViewById(R.id.but_download).performClick();
		// The download finishes in the background, so the menu is used only after the completion
		// toast appears.
		StartApp.until(() -> toast("下载完成"));
		shadowOf(info).clickMenuItem(EshopinfoActivity.ITEM20);
		return StartApp.follow(EshopMyOrderActivity.class);
	}

	private static void select(Activity a, int spinner, int position)
	{
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // reported once, when laid out, as Android does
		((Spinner) a.findViewById(spinner)).setSelection(position);
		// The looper runs while the property is still set, so the selection callback is delivered
		// before the property is cleared.
		StartApp.idle(1);
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void catalogueFiltersPagesAndBrands() throws Exception
	{
		EshopMainActivity m = shop();
		// The first page holds 10 products; the footer has no product_name, so rows leaves it out,
		// and it sits at the last adapter position.
		assertEquals(10, rows(m.list, R.id.product_name).size());
		ListAdapter a = m.list.getAdapter();
		View more = a.getView(a.getCount() - 1, null, m.list).findViewById(R.id.footer_more);
		more.performClick();
		// The second page adds 2 products, 10 + 2 = 12, so the next click finds nothing new and
		// shows the "already latest" toast.
		StartApp.until(() -> rows(m.list, R.id.product_name).size() == 12);
		more.performClick();
		StartApp.until(() -> toast("当前已经是最新数据了，休息下吧！"));
		for (int i = 0; i < 3; i++) // the sixth load on the pool of five loaders runs too
		{
			// The toast count is taken before each click, so the wait sees a new toast even when
			// its text matches the one before.
			int n = ShadowToast.shownToastCount();
			more.performClick();
			StartApp.until(() -> ShadowToast.shownToastCount() > n);
		}
		// A price written as a decimal string must show as "9.9" when a fresh MainListAdapter
		// renders it.
		MainBean decimal = new Gson().fromJson("{\"id\":\"1\",\"price\":\"9.9\",\"productLogo\":\"http://eshop.example:38090/eshop/pic/item1.png\"}", MainBean.class);
		assertEquals("9.9", ((TextView) new MainListAdapter(m, Arrays.asList(decimal)).getView(0, null, m.list).findViewById(R.id.product_price)).getText().toString());
		new android.app.Instrumentation().callActivityOnPause(m); // the first pick after a pause counts
		new android.app.Instrumentation().callActivityOnResume(m);
		// Type position 1 narrows the list to two titles.
		select(m, R.id.spinner_type, 1);
		assertEquals(Arrays.asList("唐诗选读", "宋词小集"), rows(m.list, R.id.product_name));
		// Price position 2 gives these five titles in this order.
		select(m, R.id.spinner_price, 2);
		assertEquals(Arrays.asList("宋词小集", "高山流水", "方块消消乐", "长城纪行", "三国演义连环画"), rows(m.list, R.id.product_name));
		// Order position 1 puts "三国演义连环画" first.
		select(m, R.id.spinner_order, 1);
		assertEquals("三国演义连环画", rows(m.list, R.id.product_name).get(0));
		more.performClick(); // the next page of the same order, from page 2
		StartApp.until(() -> rows(m.list, R.id.product_name).size() == 12);
		// Choosing a brand starts a new EshopMainActivity, so m2 waits for its own adapter rather
		// than reusing m.
		m.findViewById(R.id.btn_brand).performClick();
		EshopBrandActivity b = StartApp.follow(EshopBrandActivity.class);
		b.findViewById(R.id.eshop_brand2).performClick();
		EshopMainActivity m2 = StartApp.follow(EshopMainActivity.class);
		StartApp.until(() -> m2.listItemAdapter != null);
		assertEquals(Arrays.asList("春江花月夜", "高山流水", "熊猫宝宝", "长城纪行"), rows(m2.list, R.id.product_name));
	}

	@Test
	public void detailDownloadAndMyDownloads() throws Exception
	{
		EshopinfoActivity info = book(71);
		assertEquals("电子书", text(info, R.id.tv_title));
		assertEquals("唐诗选读", text(info, R.id.tv_name));
		assertEquals("免费", text(info, R.id.tv_fees));
		// The description text is 45 characters long.
		assertEquals(45, text(info, R.id.tv_content).length());
		assertEquals(Arrays.asList("宋词小集", "西游记连环画", "三国演义连环画"), rows(info.list, R.id.product_name));
		EshopMyOrderActivity o = download(info);
		// The order set for user "71" holds product "1" once the download has been recorded.
		assertEquals(Set.of("1"), EshopRoutes.ORDERS.get("71"));
		byte[] book = Files.readAllBytes(new File(ActivityUtil.getHomePath(), "tangshi.txt").toPath());
		// In GBK each of these Chinese characters takes 2 bytes and the newline takes 1, so
		// "静夜思\n李白" fills 3×2 + 1 + 2×2 = 11 bytes.
		assertEquals("静夜思\n李白", new String(book, 0, 11, "GBK"));
		assertEquals(Arrays.asList("唐诗选读"), rows(o.list, R.id.product_name));
	}

	@Test
	public void commentAndShare() throws Exception
	{
		EshopinfoActivity info = book(72);
		info.findViewById(R.id.but_comment).performClick();
		EshopCommentActivity c = StartApp.follow(EshopCommentActivity.class);
		((EditText) c.findViewById(R.id.eshop_comment_content)).setText("字大行疏，好读");
		((EditText) c.findViewById(R.id.eshop_comment_name)).setText("小蜂");
		// Submitting shows its toast right away, so there is no wait before the check.
		c.findViewById(R.id.eshop_submit).performClick();
		assertTrue(toast("发布评论成功!"));
		// Comments are keyed by product "1", and the entry's id is the user 72 set by book.
		assertEquals(Map.of("id", "72", "username", "小蜂", "content", "字大行疏，好读"), EshopRoutes.COMMENTS.get("1").get(0));
		info.findViewById(R.id.but_comment).performClick();
		// The second tap's started activity is opened by hand, and its list shows the new comment
		// first.
		StartApp.open(shadowOf(app()).getNextStartedActivity());
		assertEquals("字大行疏，好读", rows(((EshopCommentActivity) StartApp.current()).getListView(), R.id.eshop_comment_content_item).get(0));

		// n counts the reports sent before sharing, so report looks only at the ones that follow.
		int n = StatRoutes.REPORTS.size();
		info.findViewById(R.id.but_share).performClick();
		EshopShareActivity s = StartApp.follow(EshopShareActivity.class);
		s.toEmail(null);
		// The e-mail choice starts a chooser, and its EXTRA_INTENT carries the mail with the
		// book's title as subject.
		Intent mail = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("唐诗选读", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		report(n, "share", "1");
	}

	@Test
	public void commentRules() throws Exception
	{
		StartApp.firstRun();
		// The comment screen opens for product "5" with no one logged in.
		StartApp.open(new Intent(app(), EshopCommentActivity.class).putExtra("productId", "5"));
		EshopCommentActivity c = (EshopCommentActivity) StartApp.current();
		c.findViewById(R.id.eshop_submit).performClick();
		assertTrue(toast("请输入评论内容!"));
		// 141 characters is one more than the 140 allowed.
		char[] long141 = new char[141];
		Arrays.fill(long141, '好');
		((EditText) c.findViewById(R.id.eshop_comment_content)).setText(new String(long141));
		c.findViewById(R.id.eshop_submit).performClick();
		assertTrue(toast("字数超出限制，请控制在140字以内!"));
		// Neither refused submit reached the server, so product "5" has no comments.
		assertTrue(EshopRoutes.COMMENTS.getOrDefault("5", List.of()).isEmpty());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void readDownloadedBook() throws Exception
	{
		// Native graphics make the page bitmaps real, so sameAs below compares actual pixels.
		EshopMyOrderActivity o = download(book(73));
		o.list.getAdapter().getView(0, null, o.list).findViewById(R.id.but_go).performClick();
		EshopReadBookActivity r = StartApp.follow(EshopReadBookActivity.class);
		View page = ((ViewGroup) r.findViewById(android.R.id.content)).getChildAt(0);
		// On the first page a touch at x 40, the left side, starts no backward turn, while x 440
		// turns forward.
		assertFalse(touch(page, 40));
		assertTrue(touch(page, 440));
		assertFalse(r.mCurPageBitmap.sameAs(r.mNextPageBitmap));
		// After one forward turn another forward touch starts nothing, while a backward touch at
		// 40 does.
		assertFalse(touch(page, 440));
		assertTrue(touch(page, 40));
	}

	/** A finger down and up at x (of the 480 wide page): true when a page turn starts. */
	private static boolean touch(View page, float x)
	{
		// Only the result of the down event counts; the up event 10 ms later closes the gesture,
		// so the next touch starts fresh.
		boolean turned = page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 700, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 700, 0));
		return turned;
	}

	/** The More tab, as the tab bar opens it. */
	private static MoreActivity more(TabActivityManager t)
	{
		// radio_button4 is the More tab in the tab bar.
		t.findViewById(R.id.radio_button4).performClick();
		return (MoreActivity) t.getLocalActivityManager().getCurrentActivity();
	}

	/** The sign-in page hands the app's callback address to the system, which opens the activity that claims it. */
	private static TabActivityManager callback(String url) throws Exception
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// resolveActivity finds the activity whose intent filter matches the URL, and its class is
		// set on the intent so StartApp.open starts exactly that one.
		i.setClassName(app(), app().getPackageManager().resolveActivity(i, 0).activityInfo.name);
		StartApp.open(i);
		return StartApp.follow(TabActivityManager.class);
	}

	/** Waits for a statistics report, after the first n, of kind with the field t (0 Sina or SMS, 1 QQ or e-mail). */
	private static void report(int n, String kind, String t) throws Exception
	{
		// REPORTS is copied before subList so the range from n to the end is read from a single
		// snapshot of the list.
		StartApp.until(() -> new ArrayList<Map<String, String>>(StatRoutes.REPORTS).subList(n, StatRoutes.REPORTS.size()).stream().anyMatch(r -> kind.equals(r.get("kind")) && t.equals(r.get("t"))));
	}

	@Test
	public void bindAndUnbindSina() throws Exception
	{
		int n = StatRoutes.REPORTS.size();
		MoreActivity m = more(StartApp.firstRun());
		((View) m.findViewById(R.id.sina_weibo_img).getParent()).performClick();
		SinaWeiboWebView w = StartApp.follow(SinaWeiboWebView.class);
		// The web view's last loaded URL is fed to callback as if the sign-in page had redirected
		// there.
		m = more(callback(shadowOf((WebView) w.findViewById(R.id.sina_weibo_wv)).getLastLoadedUrl()));
		assertTrue(((CheckBox) m.findViewById(R.id.into_sina_weibo)).isChecked());
		assertTrue(toast("新浪微博已授权"));
		assertFalse(new SharedPreferencesUtil(app()).getSinaAccessToken()[0].isEmpty());
		report(n, "weiboOauth", "0");
		((View) m.findViewById(R.id.sina_weibo_img).getParent()).performClick();
		assertFalse(((CheckBox) m.findViewById(R.id.into_sina_weibo)).isChecked());
		assertArrayEquals(new String[] { "", "" }, new SharedPreferencesUtil(app()).getSinaAccessToken());
	}

	@Test
	public void bindAndUnbindQq() throws Exception
	{
		int n = StatRoutes.REPORTS.size();
		MoreActivity m = more(StartApp.firstRun());
		((View) m.findViewById(R.id.qq_weibo_img).getParent()).performClick();
		QqWeiboWebView w = StartApp.follow(QqWeiboWebView.class);
		// The oauth_token is taken from the authorize page, and the verifier 424242 is an
		// arbitrary value that the sign-in accepts.
		Uri page = Uri.parse(shadowOf((WebView) w.findViewById(R.id.qq_weibo_wv)).getLastLoadedUrl());
		assertEquals("open.t.qq.com", page.getHost());
		m = more(callback("qqweibo4android://OAuthActivity?oauth_token=" + page.getQueryParameter("oauth_token") + "&oauth_verifier=424242"));
		assertTrue(((CheckBox) m.findViewById(R.id.into_qq_weibo)).isChecked());
		assertTrue(toast("腾讯微博已授权"));
		assertTrue(TokenStore.fetch(app())[1] != null);
		report(n, "weiboOauth", "1");
		((View) m.findViewById(R.id.qq_weibo_img).getParent()).performClick();
		assertFalse(((CheckBox) m.findViewById(R.id.into_qq_weibo)).isChecked());
		// Unbinding resets both stored QQ values to null, as in a new String[2].
		assertArrayEquals(new String[2], TokenStore.fetch(app()));
	}

	@Test
	public void qqOauthSignsInForACaller() throws Exception
	{
		// QqOauth can be started from any activity; doOauth returns true and opens the browser on
		// the authorize page.
		assertTrue(new QqOauth(more(StartApp.firstRun())).doOauth());
		Uri page = shadowOf(app()).getNextStartedActivity().getData();
		assertEquals("open.t.qq.com", page.getHost());
		callback("qqweibo4android://OAuthActivity?oauth_token=" + page.getQueryParameter("oauth_token") + "&oauth_verifier=7");
		assertTrue(TokenStore.fetch(app())[1] != null);
	}

	@Test
	public void qqSignInRefusedWithoutVerifier() throws Exception
	{
		MoreActivity m = more(StartApp.firstRun());
		((View) m.findViewById(R.id.qq_weibo_img).getParent()).performClick();
		QqWeiboWebView w = StartApp.follow(QqWeiboWebView.class);
		String token = Uri.parse(shadowOf((WebView) w.findViewById(R.id.qq_weibo_wv)).getLastLoadedUrl()).getQueryParameter("oauth_token");
		// The callback carries no oauth_verifier, so OAuthActivity shows the failure toast,
		// finishes and stores nothing.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("qqweibo4android://OAuthActivity?oauth_token=" + token));
		StartApp.open(i.setClassName(app(), "com.fenvabex.feng.activity.weibo.qq.OAuthActivity"));
		assertTrue(toast("连接失败，请重试"));
		assertTrue(StartApp.current().isFinishing());
		assertArrayEquals(new String[2], TokenStore.fetch(app()));
	}

	@Test
	public void postScannedCodeToSinaAndQq() throws Exception
	{
		int n = StatRoutes.REPORTS.size();
		// Sina sign-in runs directly through the library: a request token, then an access token
		// using the verifier from the authentication URL's query.
		RequestToken sinaSignIn = new Weibo().getOAuthRequestToken("sinaweibo4android://OAuthActivity");
		AccessToken sina = sinaSignIn.getAccessToken(Uri.parse(sinaSignIn.getAuthenticationURL()).getQueryParameter("oauth_verifier"));
		new SharedPreferencesUtil(app()).saveSinaAccessToken(sina);
		// QQ sign-in runs the same way through OAuthClient, with verifier "1", and the access
		// token goes into TokenStore.
		OAuth qq = new OAuthClient().requestToken(new OAuth());
		qq.setOauth_verifier("1");
		TokenStore.store(app(), new OAuthClient().accessToken(qq));
		scan("你好，蜂子");
		TextActivity t = StartApp.follow(TextActivity.class);
		// The four arrays are read in parallel by k: index 0 is Sina and index 1 is QQ.
		String[] posted = { "新浪微博分享成功!", "腾讯微博分享成功!" };
		Class<?>[] screens = { SinaShare.class, QQshare.class };
		List<?>[] posts = { Weibo.POSTS, T_API.POSTS };
		String[] tokens = { sina.getToken(), qq.getOauth_token() };
		for (int k = 0; k < 2; k++)
		{
			t.findViewById(R.id.bussiness_top_share).performClick();
			DecodeShareActivity d = StartApp.follow(DecodeShareActivity.class);
			if (k == 0)
				d.toSina(null);
			else
				d.toTX(null);
			Activity s = StartApp.follow(screens[k].asSubclass(Activity.class));
			String words = text(s, R.id.sina_weibo_content);
			s.findViewById(R.id.commitBtn).performClick();
			assertTrue(toast(posted[k]));
			// Each post is recorded as the text, the picture path and the token, and the latest
			// one belongs to this commit.
			String[] post = (String[]) posts[k].get(posts[k].size() - 1);
			// One joined string checks all three parts at once; read2D decodes the attached
			// picture back to the scanned text.
			assertEquals(words + "|你好，蜂子|" + tokens[k], post[0] + "|" + ImgUtil.read2D(post[1]) + "|" + post[2]);
			// The report's t field equals k, 0 for Sina and 1 for QQ.
			report(n, "weiboShare", String.valueOf(k));
		}
		StartApp.open(new Intent(app(), SinaWeiboLoginActivity.class));
		// The Sina login screen must show a password EditText.
		assertTrue(StartApp.current().findViewById(R.id.weibo_edit_pwd) instanceof EditText);
	}

	@Test
	public void postRefusedWithoutSignIn() throws Exception
	{
		String code = scan("你好");
		// Clearing the Sina token held by the OAuthConstant instance leaves SinaShare without a
		// sign-in.
		OAuthConstant.getInstance().setAccessToken(null);
		StartApp.open(new Intent(app(), SinaShare.class).putExtra("filepath", code));
		StartApp.current().findViewById(R.id.commitBtn).performClick();
		assertTrue(toast("请先到\"更多\"模块中获取新浪微博授权!"));
		StartApp.open(new Intent(app(), QQshare.class).putExtra("filepath", code));
		StartApp.current().findViewById(R.id.commitBtn).performClick();
		assertTrue(toast("请先到\"更多\"模块中获取腾讯微博授权!"));
	}
}
