/*
 * Tests the scan and creation history tabs, favourites, and making, viewing and commenting on
 * rich-media codes, under Robolectric with native graphics so decoded bitmaps have real pixels.
 * History rows are seeded through the record services, with code pictures written by ImgUtil, and
 * the tabs are reached through StartApp.TABS. Results are read from service counts, activity
 * fields, toasts, started intents and the route maps in the stub package (QrRoutes, DynamicRoutes,
 * MemberRoutes). Search, view and user flags in Globals are static, so reset clears them after
 * each test.
 */
package com.fenvabex.feng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.feng.activity.model.CollectRecord;
import com.fenvabex.feng.activity.model.CreatHistory;
import com.fenvabex.feng.activity.model.ScanHistory;
import com.fenvabex.feng.activity.service.CollectRecordService;
import com.fenvabex.feng.activity.service.CreatHistoryService;
import com.fenvabex.feng.activity.service.ScanHistoryService;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.adapter.HistoryExpandableListAdapter;
import com.fennetia.core.CodeAdapter;
import com.fennetia.core.qrcode.bean.RichMedia;
import com.melrifen.activity.CollectActivity;
import com.melrifen.activity.DynamiActivity;
import com.melrifen.activity.DynamicQrUpdateActivity;
import com.syleria.util.ImgUtil;
import com.syleria.zoom.PicShower;
import com.syleria.zoom.ZoomState;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.DynamicRoutes;
import stub.MemberRoutes;
import stub.QrRoutes;
import stub.StubRunner;

/** Scan and creation history, favourites; making, viewing and commenting on rich-media codes. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryDynamicTest
{
	@After
	public void reset()
	{
		// Static filter and user flags would otherwise keep one test's category, search or login
		// in the next.
		Globals.isSearch = Globals.CURRENTVIEW = Globals.USERID = Globals.ISKMA = Globals.ISKMFZFORWARD = 0;
		Globals.serachContent = "";
	}

	private static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	/** The app's first run with nothing left to open. */
	private static TabActivityManager start() throws Exception
	{
		TabActivityManager t = StartApp.firstRun();
		// Clearing the started activities left over from the first run means next() and
		// getNextStartedActivity see only what the test itself starts.
		shadowOf(app()).clearNextStartedActivities();
		return t;
	}

	/** Opens the activity the app started last and returns the current one. */
	private static Activity next() throws Exception
	{
		// Some starts come after background work, so the test waits for one to appear before
		// opening it.
		StartApp.until(() -> shadowOf(app()).peekNextStartedActivity() != null);
		StartApp.open(shadowOf(app()).getNextStartedActivity());
		return StartApp.current();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A time days and seconds before now, as the app writes it. */
	private static String ago(int days, int seconds)
	{
		// The long literal keeps the sum in long arithmetic; ago(3, 0), for example, is
		// 259,200,000 ms before now.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L - seconds * 1000L));
	}

	/** A scan as the scanner keeps it: the code's picture in the scan folder, its row (with the full path) through ScanHistoryService. */
	private static void scanned(int n, String content, int type, String time)
	{
		String path = ActivityUtil.getScanPicPath() + "/IMG_" + n + ".png";
		ImgUtil.write2D(path, content);
		// The type is cast to byte for ScanHistory, while created below passes it as a string.
		new ScanHistoryService(app()).insert(new ScanHistory(path, content, (byte) type, time, 0));
	}

	/** A code as the creator keeps it: its picture in the creation folder, its row (with the file name) through CreatHistoryService. */
	private static void created(int n, String content, int type, String time)
	{
		ImgUtil.write2D(ActivityUtil.getCreatPicPath() + "/C_" + n + ".png", content);
		new CreatHistoryService(app()).insert(new CreatHistory("C_" + n + ".png", content, "" + type, time, 0));
	}

	/** The history tab and the list it shows (its child activity). */
	private static HistoryActivity history(TabActivityManager t)
	{
		// TABS[3] is the history tab, and its current child is the HistoryActivity.
		t.findViewById(StartApp.TABS[3]).performClick();
		return (HistoryActivity) t.getLocalActivityManager().getCurrentActivity();
	}

	private static Activity child(HistoryActivity h)
	{
		return h.getLocalActivityManager().getCurrentActivity();
	}

	/** The group titles a history list shows. */
	private static List<String> groups(HistoryExpandableListAdapter a, ViewGroup list)
	{
		List<String> g = new ArrayList<String>();
		for (int i = 0; i < a.getGroupCount(); i++)
			g.add(((TextView) a.getGroupView(i, true, null, list).findViewById(R.id.text_view)).getText().toString());
		return g;
	}

	/** A long press on the row at position p of a list, then "删除" in its context menu. */
	private static void delete(AbsListView list, int p)
	{
		// Laying out the list gives it children, so getChildAt(p) returns a real row to
		// long-press.
		list.layout(0, 0, 320, 480);
		list.showContextMenuForChild(list.getChildAt(p));
		// Item 0 of the context menu dialog is the delete entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	/** Opens a scanned rich-media code from the scan history, as a user reopens a scan: the tab host showing DynamiActivity. */
	private static DynamiActivity reopen(String codeId) throws Exception
	{
		TabActivityManager t = start();
		// Type 14 is the type a rich-media code is stored with, as makeRichMediaCodeWithPicture
		// checks.
		scanned(0, "http://qrcode.example/show.cgi?id=" + codeId, 14, ago(0, 0));
		((ScanHistoryActivity) child(history(t))).mListView.performItemClick(null, 1, 0);
		t = (TabActivityManager) next();
		// The reopened code shows in tab 3.
		assertEquals(3, t.getTabHost().getCurrentTab());
		DynamiActivity d = (DynamiActivity) t.getLocalActivityManager().getCurrentActivity();
		StartApp.idle(1);
		return d;
	}

	@Test
	public void scanHistoryByDateFilterSearchPagesReopenDelete() throws Exception
	{
		TabActivityManager t = start();
		// This seeds twelve scans: one URL scan now, ten text scans 1 to 10 seconds ago, and one
		// text scan three days ago.
		scanned(0, "http://www.qrapp.example", 1, ago(0, 0));
		for (int i = 1; i <= 10; i++)
			scanned(i, "文本" + i, 8, ago(0, i));
		scanned(11, "旧文本", 8, ago(3, 0));
		HistoryActivity h = history(t);
		ScanHistoryActivity s = (ScanHistoryActivity) child(h);
		// The first page loads 10 rows, all from today; loading more brings the other two, giving
		// 11 today and 1 this week.
		assertEquals("[今天 (10条)]", groups(s.adapter, s.mListView).toString());
		s.mLoadLayout.performClick();
		assertEquals("[今天 (11条), 近一周 (1条)]", groups(s.adapter, s.mListView).toString());
		h.findViewById(R.id.category_button).performClick();
		((ListView) h.findViewById(R.id.list_view)).performItemClick(null, 7, 7);
		s = (ScanHistoryActivity) child(h);
		assertEquals("[今天 (1条)]", groups(s.adapter, s.mListView).toString());
		h.findViewById(R.id.show_serch_bar_button).performClick();
		((TextView) h.findViewById(R.id.search_content)).setText("旧");
		// Searching for "旧" finds only the scan from three days ago.
		h.findViewById(R.id.search_btn).performClick();
		s = (ScanHistoryActivity) child(h);
		assertEquals("[近一周 (1条)]", groups(s.adapter, s.mListView).toString());
		// Tapping the scan tab again shows the full list newest first, so row 1 is the URL scan,
		// which opens UrlActivity with forwardPage 1.
		h.findViewById(R.id.history_tab_1).performClick();
		s = (ScanHistoryActivity) child(h);
		s.mListView.performItemClick(null, 1, 0);
		Intent url = shadowOf(app()).getNextStartedActivity();
		assertEquals(UrlActivity.class.getName(), url.getComponent().getClassName());
		assertEquals(1, url.getIntExtra("forwardPage", 0));
		// Deleting one row takes the count from 12 to 11; a long press on the header at position 0
		// then leaves 2.
		delete(s.mListView, 1);
		assertEquals(11, new ScanHistoryService(app()).getCount());
		delete(s.mListView, 0);
		assertEquals(2, new ScanHistoryService(app()).getCount());
		// Menu item 0 clears every scan, and the empty-state view becomes visible.
		shadowOf(s).clickMenuItem(0);
		assertEquals(0, new ScanHistoryService(app()).getCount());
		assertEquals(View.VISIBLE, s.noScan_now.getVisibility());
	}

	@Test
	public void creationHistoryFilterSearchReopenDelete() throws Exception
	{
		TabActivityManager t = start();
		// Three creations: one today and two from 10 days ago, one second apart, which fall under
		// "近一个月".
		created(0, "会议通知", 8, ago(0, 0));
		created(1, "10086", 6, ago(10, 0));
		created(2, "09CONTENT:暗号;PASSWORD:1234;", 9, ago(10, 1));
		HistoryActivity h = history(t);
		h.findViewById(R.id.history_tab_2).performClick();
		CreatHistoryActivity c = (CreatHistoryActivity) child(h);
		assertEquals("[今天 (1条), 近一个月 (2条)]", groups(c.adapter, c.mListView).toString());
		h.findViewById(R.id.category_button).performClick();
		((ListView) h.findViewById(R.id.list_view)).performItemClick(null, 9, 9);
		c = (CreatHistoryActivity) child(h);
		assertEquals("[今天 (1条), 近一个月 (1条)]", groups(c.adapter, c.mListView).toString());
		h.findViewById(R.id.show_serch_bar_button).performClick();
		((TextView) h.findViewById(R.id.search_content)).setText("会议");
		h.findViewById(R.id.search_btn).performClick();
		c = (CreatHistoryActivity) child(h);
		assertEquals("[今天 (1条)]", groups(c.adapter, c.mListView).toString());
		// A created text code reopens in TextActivity.
		c.mListView.performItemClick(null, 1, 0);
		Intent text = shadowOf(app()).getNextStartedActivity();
		assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
		assertEquals("tab_tag_creat", HistoryActivity.HISTORY_TAB_TAG);
		h.findViewById(R.id.history_tab_2).performClick();
		c = (CreatHistoryActivity) child(h);
		// Group 1 is expanded so the long press at position 2 reaches it; the count drops from 3
		// to 1.
		c.mListView.expandGroup(1);
		delete(c.mListView, 2);
		assertEquals(1, new CreatHistoryService(app()).getCount());
		shadowOf(c).clickMenuItem(0);
		assertEquals(0, new CreatHistoryService(app()).getCount());
		assertEquals(View.VISIBLE, c.noCreat_now.getVisibility());
	}

	@Test
	public void favouritesListOpenDelete() throws Exception
	{
		TabActivityManager t = start();
		// Two favourites are added, with the second one newer.
		new CollectRecordService(app()).insert(new CollectRecord("web", null, "www.qrapp.example", ago(0, 1), 0));
		new CollectRecordService(app()).insert(new CollectRecord("web", null, "http://shop.example/a", ago(0, 0), 0));
		t.findViewById(StartApp.TABS[2]).performClick();
		t.getLocalActivityManager().getCurrentActivity().findViewById(R.id.center_layout_5).performClick();
		t = (TabActivityManager) next();
		CollectActivity c = (CollectActivity) t.getLocalActivityManager().getCurrentActivity();
		assertEquals(2, c.mListView.getCount());
		c.mListView.layout(0, 0, 320, 480);
		c.mListView.performItemClick(c.mListView.getChildAt(1), 1, 0);
		assertEquals(Uri.parse("http://www.qrapp.example"), shadowOf(app()).getNextStartedActivity().getData());
		// Deleting row 0 leaves one favourite, and menu item 0 clears the rest.
		delete(c.mListView, 0);
		assertEquals(1, c.mListView.getCount());
		shadowOf(c).clickMenuItem(0);
		assertEquals(0, new CollectRecordService(app()).getCount());
		assertEquals(View.VISIBLE, c.noCollect_now.getVisibility());
	}

	@Test
	public void makeRichMediaCodeWithPicture() throws Exception
	{
		TabActivityManager t = start();
		// TABS[1] is the creation tab, and onGo(2) opens the rich-media editor.
		t.findViewById(StartApp.TABS[1]).performClick();
		((CreatQRActivity2) t.getLocalActivityManager().getCurrentActivity()).onGo(2);
		DynamicQrUpdateActivity d = StartApp.follow(DynamicQrUpdateActivity.class);
		((TextView) d.findViewById(R.id.qr_content_title)).setText("新品");
		((TextView) d.findViewById(R.id.qr_content)).setText("春季新品到店");
		File png = new File(app().getCacheDir(), "photo.png");
		try (FileOutputStream o = new FileOutputStream(png))
		{
			// A 40×30 PNG file stands in for the picked photo.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		d.findViewById(R.id.dynamic_qr_insert_btn).performClick();
		// The picker's result is handed straight to the editor as RESULT_OK with the file's URI.
		shadowOf(d).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The upload runs in the background, so the test waits for the status text before checking
		// it.
		StartApp.until(() -> text(d, R.id.dynamic_qr_dy_text).length() > 0);
		assertEquals("图片上传成功!", text(d, R.id.dynamic_qr_dy_text));
		d.findViewById(R.id.dynamic_qr_creat_btn).performClick();
		t = (TabActivityManager) next();
		assertTrue(t.getLocalActivityManager().getCurrentActivity() instanceof CreatQRLogoActivity);
		// The new code's URL carries the key that the server returned, which Globals.qrMediaKey
		// holds.
		assertEquals("http://qrcode.example/show.cgi?id=" + Globals.qrMediaKey, Globals.qrObj);
		JSONObject code = new JSONObject(((Map<?, ?>) QrRoutes.CODES).get(Globals.qrMediaKey).toString());
		JSONObject page = new JSONObject(code.getString("content")).getJSONArray("pageList").getJSONObject(0);
		assertEquals(14, code.getInt("type"));
		assertEquals("新品 春季新品到店", page.getString("title") + " " + page.getString("content"));
		// The regex keeps only the digits between "getFile.action?id=" and "&type=png"; for
		// example, "…getFile.action?id=7&type=png" gives "7".
		String file = page.getString("image").replaceAll(".*getFile.action\\?id=(\\d+)&type=png", "$1");
		// Entry 1 of the stored file record must hold exactly the uploaded bytes.
		assertTrue(Arrays.equals(Files.readAllBytes(png.toPath()), (byte[]) DynamicRoutes.FILES.get(file)[1]));
	}

	@Test
	public void viewRichMediaPagesPictureZoomAudioAndAction() throws Exception
	{
		DynamiActivity d = reopen("20200401");
		assertEquals("新品图集", text(d, R.id.title));
		assertEquals("第一页：春季新品全系列到店，扫码即可查看每一款新品的细节图片、尺码和价格，欢迎到.....", text(d, R.id.content));
		// The page indicator has one child for each of the two pages.
		assertEquals(2, ((ViewGroup) d.findViewById(R.id.aynamic_fenye)).getChildCount());
		StartApp.until(() -> ((android.widget.ImageView) d.findViewById(R.id.img_content)).getDrawable() instanceof BitmapDrawable);
		assertEquals(0xff3366cc, ((BitmapDrawable) ((android.widget.ImageView) d.findViewById(R.id.img_content)).getDrawable()).getBitmap().getPixel(0, 0));
		// Swiping from 0.9 to 0.1 of the width moves on to the next page.
		StartApp.swipe(d, 0.9f, 0.1f);
		assertEquals("第二页：到店有礼", text(d, R.id.content));
		d.findViewById(R.id.img_content).performClick();
		Activity p = next();
		// The picture viewer hides its loading view once the image is ready, and only then is zoom
		// used.
		StartApp.until(() -> p.findViewById(R.id.reading).getVisibility() != View.VISIBLE);
		((android.widget.ZoomControls) p.findViewById(R.id.picshower_zoom)).getChildAt(1).performClick();
		assertEquals(1.25f, ((ZoomState) ReflectionHelpers.getField(p, "mZoomState")).getZoom(), 0);
		// The audio button downloads the track into the home folder as 9003.mp3.
		d.findViewById(R.id.but_mic).performClick();
		File mp3 = new File(ActivityUtil.getHomePath(), "9003.mp3");
		StartApp.until(() -> mp3.exists());
		assertEquals("背景音乐", new String(Files.readAllBytes(mp3.toPath()), "UTF-8"));
		// The action button opens the commodity detail with the code's commodityId.
		d.findViewById(R.id.but_send).performClick();
		Intent buy = shadowOf(app()).getNextStartedActivity();
		assertEquals(EbuyCommodityDetailActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("g1001", buy.getStringExtra("commodityId"));
	}

	@Test
	public void richMediaOfflineSendsBackToTheHistory() throws Exception
	{
		// With no active network, reopening the code shows the network toast, and
		// TabActivityManager.cls is set back to HistoryActivity.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		reopen("20200401");
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(HistoryActivity.class, TabActivityManager.cls);
	}

	@Test
	public void commentOnRichMedia() throws Exception
	{
		DynamiActivity d = reopen("20200401");
		List<Object> comments = (List) MemberRoutes.codeComments("20200401"); // the stand-in's own JSON objects
		for (int k = 0; k < 15; k++) // 16 comments: the newest 15 fill the first page, one is left for the next
			comments.add(comments.get(0));
		d.findViewById(R.id.dynamic_remark_btn).performClick();
		TabActivityManager t = (TabActivityManager) next();
		DynamiCommentActivity c = (DynamiCommentActivity) t.getLocalActivityManager().getCurrentActivity();
		StartApp.until(() -> c.getListView().getAdapter() != null);
		assertEquals("图片很清楚", ((com.melrifen.bean.FMTCommentBean) c.getListView().getAdapter().getItem(0)).getCommentContent());
		ListView l = c.getListView();
		l.getAdapter().getView(15, null, l).findViewById(R.id.footer_more).performClick(); // row 15 is the footer
		// All 16 comments plus the footer row make 17 adapter items.
		StartApp.until(() -> l.getAdapter().getCount() == 16 + 1);
		((TextView) c.findViewById(R.id.dynami_comment_content)).setText("想买");
		((TextView) c.findViewById(R.id.dynami_comment_username)).setText("小王");
		c.findViewById(R.id.dynami_comment_submit).performClick();
		StartApp.until(() -> "评论发表成功!".equals(ShadowToast.getTextOfLatestToast()));
		List<?> all = MemberRoutes.codeComments("20200401");
		// The newest comment is appended last on the server side.
		JSONObject mine = new JSONObject(all.get(all.size() - 1).toString());
		assertEquals("小王 想买", mine.getString("commentname") + " " + mine.getString("commentcontent"));
	}

	@Test
	public void fillEmptyCodeWithRichMediaTitleUpTo15() throws Exception
	{
		// User 1001 is logged in, and the empty code opens in CreatKmaQRActivity, whose editor
		// shows the save button.
		Globals.USERID = 1001;
		TabActivityManager t = start();
		scanned(0, "http://qrcode.example/show.cgi?id=20200403", 0, ago(0, 0));
		((ScanHistoryActivity) child(history(t))).mListView.performItemClick(null, 1, 0);
		t = (TabActivityManager) next();
		((CreatKmaQRActivity) t.getLocalActivityManager().getCurrentActivity()).onGo(2);
		DynamicQrUpdateActivity d = StartApp.follow(DynamicQrUpdateActivity.class);
		assertEquals(View.VISIBLE, d.findViewById(R.id.dynamic_qr_save_btn).getVisibility());
		((TextView) d.findViewById(R.id.qr_content_title)).setText("一二三四五六七八九十一二三四五六");
		((TextView) d.findViewById(R.id.qr_content)).setText("店庆全场八折");
		d.findViewById(R.id.dynamic_qr_save_btn).performClick();
		assertEquals("标题请小于15字!", ShadowToast.getTextOfLatestToast());
		((TextView) d.findViewById(R.id.qr_content_title)).setText("店庆");
		d.findViewById(R.id.dynamic_qr_save_btn).performClick();
		StartApp.until(() -> "空码赋值成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Reading the code back shows the saved title and content.
		RichMedia m = (RichMedia) CodeAdapter.parse("http://qrcode.example/show.cgi?id=20200403", 30);
		assertEquals("店庆 店庆全场八折", m.getTitle() + " " + m.getContent());
	}

	@Test
	public void videoPageDownloadsThenPlaysAndNoActionButton() throws Exception
	{
		DynamiActivity d = reopen("20200402");
		// This code has no action, so the action button is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.but_send).getVisibility());
		d.findViewById(R.id.img_content).performClick(); // the first page has a picture only, the second a video
		assertEquals(PicShower.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		StartApp.swipe(d, 0.9f, 0.1f);
		assertEquals(View.VISIBLE, d.findViewById(R.id.img_play).getVisibility());
		d.findViewById(R.id.img_play).performClick();
		// The first tap on play downloads 9004.mp4, and the test waits for the file and a toast.
		StartApp.until(() -> new File(ActivityUtil.getHomePath(), "9004.mp4").exists() && ShadowToast.getTextOfLatestToast() != null);
		// The second tap plays the downloaded file through ACTION_VIEW with type video/mp4.
		d.findViewById(R.id.img_play).performClick();
		Intent play = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " video/mp4", play.getAction() + " " + play.getType());
		StartApp.swipe(d, 0.9f, 0.1f); // back round to the first page
		d.findViewById(R.id.img_content).performClick();
		assertEquals(PicShower.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scanHistoryEntryWithoutPictureIsRefused() throws Exception
	{
		TabActivityManager t = start();
		// The row points to a picture file that does not exist, so tapping it shows the
		// damaged-picture toast and starts nothing.
		new ScanHistoryService(app()).insert(new ScanHistory(ActivityUtil.getScanPicPath() + "/gone.png", "文本", (byte) 8, ago(0, 0), 0));
		((ScanHistoryActivity) child(history(t))).mListView.performItemClick(null, 1, 0);
		assertEquals("图片已损坏或无法找到相应的二维码图片", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}
}
