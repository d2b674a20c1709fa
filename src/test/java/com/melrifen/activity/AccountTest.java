/*
 * Drives the account and personal-centre screens through Robolectric clicks and typed text,
 * starting from the app's first run. Results are checked in two places: the Globals fields and
 * "fenvabex" shared preferences on the app side, and the records in MemberRoutes on the server
 * side. Helpers build each test's starting state: as() fakes a remembered login, and newUser()
 * registers a fresh phone number over HTTP so tests that change a user leave the seeded accounts
 * alone. tab() and tabOpened() follow screens that open inside a new tab host. Each network reply
 * is awaited with StartApp.until on the toast or global it produces before asserting.
 */
package com.melrifen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.feng.activity.CreatKmaQRActivity;
import com.fenvabex.feng.activity.FengAgreementTextActivity;
import com.fenvabex.feng.activity.MyCodeDetailActivity;
import com.fenvabex.feng.activity.MyCodeReplayActivity;
import com.fenvabex.feng.activity.MyZoneActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.StartApp;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.TextActivity;
import com.fenvabex.feng.activity.service.BusinessService;
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.Text;
import com.fennetia.core.util.PseudoBase64;
import com.syleria.util.ImgUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.prilelor.api.io.HttpClient;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.MemberRoutes;
import stub.StubRunner;
import stub.StubServer;

/** Account and personal centre, run from the app's start against the member stand-in. */
@RunWith(StubRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest
{
	/**
	 * Login state and the centre's avatar bitmap are static, so each test clears them first;
	 * otherwise one test's user would carry into the next.
	 */
	@Before
	public void loggedOut()
	{
		Globals.USERID = 0;
		Globals.USERNAME = Globals.USERNICK = Globals.TOKEN = "";
		IndividualCentersActivity.setBitmap(null);
	}

	/**
	 * Compares only against the newest toast, so a wait on it succeeds only if the awaited message
	 * is the last one shown; earlier toasts need ShadowToast.showedToast.
	 */
	private static boolean toast(String s)
	{
		return s.equals(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sets the text directly, with no key events; the cast requires the id to name a TextView or a
	 * subclass such as EditText.
	 */
	private static void type(Activity a, int id, String s)
	{
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of view id in row i of a list. */
	private static String row(ListView l, int i, int id)
	{
		// Builds the row afresh from the adapter instead of reading a laid-out child, so rows past
		// the visible part of the list, such as the footer, can be read too.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
	}

	/** Taps the first row of my codes and action i of the bar that pops up. */
	private static void action(ListView lv, int i)
	{
		// Clicking position 0 opens the popup for the first row; the next line then takes the
		// application's latest popup window and clicks child i of its R.id.tracks group, so the
		// popup must be the most recent one shown.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks)).getChildAt(i).performClick();
	}

	/** The app started, the personal centre tab clicked. */
	private static IndividualCentersActivity centre() throws Exception
	{
		// firstRun yields the tab host; after TABS[2] is clicked, the local activity manager's
		// current activity is the personal centre.
		TabActivityManager t = StartApp.firstRun();
		t.findViewById(StartApp.TABS[2]).performClick();
		return (IndividualCentersActivity) t.getLocalActivityManager().getCurrentActivity();
	}

	/** Opens the tab host the app started last and returns the activity of its current tab. */
	private static Activity tabOpened() throws Exception
	{
		// Skips started intents until one targets TabActivityManager, since a click may start
		// other activities first; if the queue runs out, the null intent throws.
		Intent i;
		do
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (!i.getComponent().getClassName().equals(TabActivityManager.class.getName()));
		// Opening the intent creates the new tab host, whose current tab activity is what the
		// caller asserts on.
		StartApp.open(i);
		return ((TabActivityManager) StartApp.current()).getLocalActivityManager().getCurrentActivity();
	}

	/** Clicks a view that opens a screen in a tab. */
	private static Activity tab(Activity a, int id) throws Exception
	{
		a.findViewById(id).performClick();
		return tabOpened();
	}

	/** What LoginActivity leaves after a login with "remember me". */
	private static void as(int id, String phone, String nick)
	{
		// Writes the same globals and preference keys that a remembered login leaves, with no
		// token, so screens see a logged-in user without any login request.
		Globals.USERID = id;
		Globals.USERNAME = phone;
		Globals.USERNICK = nick;
		// commit() writes synchronously, so a screen opened right after this call reads the new
		// values.
		RuntimeEnvironment.getApplication().getSharedPreferences("fenvabex", 0).edit().putInt("userId", id).putString("userName", phone).putString("nickName", nick).commit();
	}

	/** A user as the stand-in stores it (read through its JSON text: the stand-in has its own classes). */
	private static JSONObject user(String phone) throws Exception
	{
		// The cast selects String.valueOf(Object), so the record's toString() is parsed; a phone
		// number not in USERS gives the text "null", which org.json refuses with a JSONException.
		return new JSONObject(String.valueOf((Object) MemberRoutes.USERS.get(phone)));
	}

	private static void post(String action, String... fields)
	{
		// Fields are passed as name/value pairs, so their count must be even; an odd count throws
		// ArrayIndexOutOfBoundsException at the last name. The reply is not read.
		HttpClient hc = new HttpClient("http://api.example/apps/" + action + ".action", 30);
		for (int i = 0; i < fields.length; i += 2)
			hc.addField(fields[i], fields[i + 1]);
		hc.post(null, null);
	}

	/** A user registered for a test that changes it; returns its phone number. */
	private static String newUser(String pwd)
	{
		// The number comes from the current user count: with 3 users stored it is "1360000" + 1003
		// = 13600001003. A number already taken would make the registration clash, so this relies
		// on users only ever being added.
		String phone = "1360000" + (1000 + MemberRoutes.USERS.size());
		// genCheckCode must come first: register then sends the code that MemberRoutes.CHECKCODES
		// holds for this phone, and the password as PseudoBase64 text, the form the password
		// assertions below expect in stored records.
		post("genCheckCode", "username", phone);
		post("register", "username", phone, "password", PseudoBase64.encode(pwd), "checkcode", MemberRoutes.CHECKCODES.get(phone), "nikename", "蜂友");
		return phone;
	}

	/** The login screen, opened from the personal centre. */
	private static LoginActivity loginScreen() throws Exception
	{
		// c_txt_2 is the login link the centre shows while logged out; StartApp.follow returns the
		// LoginActivity that the click started.
		centre().findViewById(R.id.c_txt_2).performClick();
		return StartApp.follow(LoginActivity.class);
	}

	private static LoginActivity login(String phone, String pwd) throws Exception
	{
		return login(loginScreen(), phone, pwd);
	}

	/**
	 * Ticks "remember me" so the login is written to preferences. The click only sends the
	 * request, so callers wait afterwards for the screen to finish or for a toast.
	 */
	private static LoginActivity login(LoginActivity l, String phone, String pwd) throws Exception
	{
		type(l, R.id.login_name_edit, phone);
		type(l, R.id.login_pwd_edit, pwd);
		((CheckBox) l.findViewById(R.id.issave_pwd)).setChecked(true);
		l.findViewById(R.id.login_btn).performClick();
		return l;
	}

	@Test
	public void loginRemembersUser() throws Exception
	{
		// Expects 13800000001 / 123456 to be a seeded account with id 1001 and nickname 小蜂; the
		// screen finishing is the sign that the reply was handled.
		LoginActivity l = login("13800000001", "123456");
		StartApp.until(() -> l.isFinishing());
		assertEquals(1001, Globals.USERID);
		assertEquals("小蜂", Globals.USERNICK);
		assertTrue(Globals.TOKEN.length() > 0); // the token the login handed out is kept
		assertEquals(1001, l.getSharedPreferences("fenvabex", 0).getInt("userId", 0));
		assertEquals("小蜂", l.getSharedPreferences("fenvabex", 0).getString("nickName", ""));
	}

	@Test
	public void loginRefusesWrongPassword() throws Exception
	{
		login("13800000001", "654321");
		StartApp.until(() -> toast("用户名或密码错误"));
		// USERID is still the 0 set by loggedOut, showing the refused login stored nothing.
		assertEquals(0, Globals.USERID);
	}

	/** The register screen from the login screen, the phone number typed and a check code asked for. */
	private static RegisterActivity register(String phone) throws Exception
	{
		loginScreen().findViewById(R.id.btn_register).performClick();
		RegisterActivity r = StartApp.follow(RegisterActivity.class);
		type(r, R.id.register_name_edit, phone);
		r.findViewById(R.id.reg_check_code).performClick();
		// Waiting for this toast ensures CHECKCODES already holds the phone's code before a test
		// reads it.
		StartApp.until(() -> toast("已将验证码下发到您的手机"));
		type(r, R.id.register_pwd_edit, "pw1234");
		type(r, R.id.reg_confirm_pwd_edit, "pw1234");
		type(r, R.id.register_nickname_edit, "新蜂");
		return r;
	}

	@Test
	public void registerWithSmsCodeAndAgreement() throws Exception
	{
		RegisterActivity r = register("13700009001");
		r.findViewById(R.id.melrifen_agreement).performClick();
		// Only the started intent is checked, not opened, so RegisterActivity stays the screen the
		// next steps type into.
		assertEquals(FengAgreementTextActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		type(r, R.id.reg_sms_check_code_edit, MemberRoutes.CHECKCODES.get("13700009001"));
		r.findViewById(R.id.register_big_btn).performClick();
		// A nonzero USERID shows that registering also logged the user in; the id must equal the
		// new record's, and the centre tab opens afterwards.
		StartApp.until(() -> Globals.USERID != 0);
		assertEquals(PseudoBase64.encode("pw1234"), user("13700009001").getString("password"));
		assertEquals(user("13700009001").getInt("userid"), Globals.USERID);
		assertEquals("新蜂", Globals.USERNICK);
		assertEquals(IndividualCentersActivity.class, tabOpened().getClass());
	}

	@Test
	public void registerRefusesWrongCode() throws Exception
	{
		RegisterActivity r = register("13700009002");
		type(r, R.id.reg_sms_check_code_edit, "x");
		r.findViewById(R.id.register_big_btn).performClick();
		StartApp.until(() -> toast("短信验证码错误"));
		// A wrong code must leave no record at all for the phone.
		assertTrue(!MemberRoutes.USERS.containsKey("13700009002"));
	}

	@Test
	public void forgottenPasswordReset() throws Exception
	{
		// Uses a fresh user so the reset password does not break the seeded accounts that other
		// tests log in with.
		String phone = newUser("old111");
		loginScreen().findViewById(R.id.forget_pwd).performClick();
		ForgetPasswordActivity f = StartApp.follow(ForgetPasswordActivity.class);
		type(f, R.id.update_name_edit, phone);
		f.findViewById(R.id.check_code).performClick();
		StartApp.until(() -> toast("已将验证码下发到您的手机"));
		type(f, R.id.sms_check_code_edit, MemberRoutes.CHECKCODES.get(phone));
		type(f, R.id.new_pwd_edit, "new222");
		type(f, R.id.confirm_pwd_edit, "new222");
		f.findViewById(R.id.update_pwd_btn).performClick();
		StartApp.until(() -> toast("密码重置成功"));
		assertEquals(PseudoBase64.encode("new222"), user(phone).getString("password"));
	}

	@Test
	public void changePasswordLogsOut() throws Exception
	{
		String phone = newUser("old333");
		// The user is logged in through as() with its record's own id, so only the old-password
		// field on the change screen checks the password.
		as(user(phone).getInt("userid"), phone, "蜂友");
		Activity m = tab(centre(), R.id.center_layout_3);
		type(m, R.id.modify_old_pwd_edit, "old333");
		type(m, R.id.modify_new_pwd_edit, "new444");
		m.findViewById(R.id.modify_pwd_confirm_btn).performClick();
		// A successful change logs out: USERID returns to 0, the remembered id is cleared, and the
		// login screen opens in a new tab host.
		StartApp.until(() -> Globals.USERID == 0);
		assertEquals(PseudoBase64.encode("new444"), user(phone).getString("password"));
		assertEquals(0, m.getSharedPreferences("fenvabex", 0).getInt("userId", 0));
		assertEquals(LoginActivity.class, tabOpened().getClass());
	}

	@Test
	public void changePasswordRefusesWrongOldOne() throws Exception
	{
		String phone = newUser("old555");
		as(user(phone).getInt("userid"), phone, "蜂友");
		Activity m = tab(centre(), R.id.center_layout_3);
		type(m, R.id.modify_old_pwd_edit, "nope");
		type(m, R.id.modify_new_pwd_edit, "new666");
		m.findViewById(R.id.modify_pwd_confirm_btn).performClick();
		StartApp.until(() -> toast("旧密码错误"));
		// The stored password must still be the encoded original.
		assertEquals(PseudoBase64.encode("old555"), user(phone).getString("password"));
	}

	@Test
	public void logoutForgetsUser() throws Exception
	{
		as(1001, "13800000001", "小蜂");
		IndividualCentersActivity c = centre();
		c.findViewById(R.id.logout).performClick();
		assertEquals(0, Globals.USERID);
		assertEquals(0, c.getSharedPreferences("fenvabex", 0).getInt("userId", 0));
		assertEquals("你还没登录，请", text(c, R.id.c_txt_1));
		assertEquals(View.VISIBLE, c.findViewById(R.id.center_layout_1).getVisibility());
		c.findViewById(R.id.c_txt_2).performClick(); // another user logs in and comes back to the same centre
		LoginActivity l = login(StartApp.follow(LoginActivity.class), "13900000002", "abc123");
		StartApp.until(() -> l.isFinishing());
		// The centre runs inside the tab host, so resume is called on its parent; the wait that
		// follows expects the centre to then show the newly logged-in user.
		new android.app.Instrumentation().callActivityOnResume(c.getParent());
		StartApp.until(() -> text(c, R.id.userinfo_detail_username).equals("蜂友"));
		assertEquals(View.VISIBLE, c.findViewById(R.id.logout).getVisibility());
	}

	@Test
	public void centreShowsUserAndUploadsAvatar() throws Exception
	{
		as(1002, "13900000002", "蜂友");
		IndividualCentersActivity c = centre();
		// These values must match what is seeded for user 1002; the wait lasts until the profile
		// has been loaded and shown.
		StartApp.until(() -> text(c, R.id.userinfo_detail_usersmacount).equals("1"));
		assertEquals("2", text(c, R.id.userinfo_detail_visitedCount));
		assertEquals("蜂友", text(c, R.id.userinfo_detail_username));
		c.findViewById(R.id.userinfo_image).performClick();
		UserImageSetupActivity u = StartApp.follow(UserImageSetupActivity.class);
		u.findViewById(R.id.userimage_photo).performClick();
		// A 300x200 PNG in the cache is returned, as its file URI, for the picker that the photo
		// button started for a result.
		File f = new File(u.getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(f))
		{
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(u).receiveResult(shadowOf(u).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		StartApp.until(() -> toast("头像上传成功!"));
		// The avatar is stored under the user id padded to ten digits. Byte 1 equal to 0xD8 (the
		// JPEG start marker) shows the upload was JPEG, and the kept bitmap is 120 wide, so the
		// 300-wide picture was scaled.
		byte[] jpeg = MemberRoutes.AVATARS.get("0000001002");
		assertEquals((byte) 0xD8, jpeg[1]);
		assertEquals(120, IndividualCentersActivity.getBitmap().getWidth());
	}

	@Test
	public void editProfile() throws Exception
	{
		String phone = newUser("pw");
		as(user(phone).getInt("userid"), phone, "蜂友");
		Activity d = tab(centre(), R.id.center_layout_2);
		// Typing waits until the loaded profile shows the phone as user name.
		StartApp.until(() -> text(d, R.id.userinfo_username).equals(phone));
		type(d, R.id.userinfo_nickname, "改名");
		type(d, R.id.userinfo_name, "张三");
		type(d, R.id.userinfo_qq, "12345");
		d.findViewById(R.id.userinfo_save_btn).performClick();
		StartApp.until(() -> toast("注册信息保存成功!"));
		JSONObject u = user(phone);
		assertEquals("改名|张三|12345", u.getString("nikename") + "|" + u.getString("realname") + "|" + u.getString("qq"));
		// The new nickname is expected both in preferences and on the centre once the tab host
		// returns.
		assertEquals("改名", d.getSharedPreferences("fenvabex", 0).getString("nickName", ""));
		Activity c = tabOpened();
		StartApp.until(() -> text(c, R.id.userinfo_detail_username).equals("改名"));
	}

	@Test
	public void myCodesPagedWithQuickActions() throws Exception
	{
		LoginActivity login = login("13800000001", "123456");
		StartApp.until(() -> login.isFinishing());
		Globals.TOKEN = ""; // a restart: the remembered login comes back, the token lived in memory only
		// Launching the tab host afresh makes it start from the remembered preferences with no
		// token.
		TabActivityManager t = StartApp.launch(TabActivityManager.class);
		t.findViewById(StartApp.TABS[2]).performClick();
		Activity l = tab(t.getLocalActivityManager().getCurrentActivity(), R.id.center_layout_4);
		ListView lv = (ListView) l.findViewById(R.id.my_code_listview);
		StartApp.until(() -> lv.getAdapter() != null);
		assertEquals("产品介绍|会员招募", row(lv, 0, R.id.my_code_title) + "|" + row(lv, 1, R.id.my_code_title));
		// Position 8 holds the footer, so the first page shows 8 codes; once more than 9 rows
		// exist, position 8 holds the first code of page two.
		lv.getAdapter().getView(8, null, lv).findViewById(R.id.footer_more).performClick();
		StartApp.until(() -> lv.getAdapter().getCount() > 9);
		assertEquals("我的名片", row(lv, 8, R.id.my_code_title));
		// Each action reopens the popup on row 0: action 2 opens that code's comments, action 1
		// sets Globals.KMAID to its id and opens the QR creator, and action 0 starts TextActivity
		// with its Text.
		action(lv, 2);
		ListView comments = ((MyCodeReplayActivity) tabOpened()).getListView();
		StartApp.until(() -> comments.getAdapter() != null);
		assertEquals("产品很好", row(comments, 0, R.id.comment_content));
		action(lv, 1);
		assertEquals("90010009", Globals.KMAID);
		assertEquals(CreatKmaQRActivity.class, tabOpened().getClass());
		action(lv, 0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TextActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("产品介绍", ((Text) detail.getSerializableExtra("text")).getContent());
		// The detail screen is opened directly, only to check that it starts.
		StartApp.open(new Intent(l, MyCodeDetailActivity.class));
		assertEquals(MyCodeDetailActivity.class, StartApp.current().getClass());
	}

	/** Further pages of a list action answer nothing until the returned route is put back. */
	private static StubServer.Route failFurtherPages(String path, String page) throws Exception
	{
		// Keeps the current handler, read by reflection from the started server's private routes
		// map, then re-routes the path so page "1" still reaches it and any other page gets an
		// empty reply. The caller must route the returned handler back, as the finally below does,
		// or later tests see empty pages.
		StubServer.Route r = ReflectionHelpers.<Map<String, StubServer.Route>>getField(StubServer.start(), "routes").get(path);
		StubServer.start().route(path, req -> "1".equals(req.param(page)) ? r.handle(req) : "");
		return r;
	}

	@Test
	public void furtherPagesThatFailAddNoRow() throws Exception
	{
		StubServer.Route codes = failFurtherPages("/apps/listCode.action", "pagenum");
		StubServer.Route comments = failFurtherPages("/apps/listZoneComment.action", "pagenum");
		try
		{
			String phone = newUser("pw");
			int id = user(phone).getInt("userid");
			// Eight comments on the new user's zone fill the first page of its comment list, so a
			// footer appears at position 8.
			for (int i = 0; i < 8; i++)
				post("addZoneComment", "userid", "" + id, "commentUserId", "1001", "commentName", "小蜂", "commentContent", "评论" + i, "commentDate", "2026-12-01 10:00:00");
			as(1001, "13800000001", "小蜂");
			Activity l = tab(centre(), R.id.center_layout_4);
			ListView lv = (ListView) l.findViewById(R.id.my_code_listview);
			StartApp.until(() -> lv.getAdapter() != null);
			lv.getAdapter().getView(8, null, lv).findViewById(R.id.footer_more).performClick();
			// The empty second page of codes shows the connection-error toast and then the
			// no-more-data one, so the earlier toast is checked with showedToast; no code row is
			// added.
			StartApp.until(() -> toast("服务器没有新数据了，休息下吧"));
			assertTrue(ShadowToast.showedToast("服务器连接异常，请重试！"));
			assertEquals(8, lv.getAdapter().getCount());
			// Switches to the new user, backs out of My codes, and opens My comments from the
			// centre the back key returned to.
			as(id, phone, "蜂友");
			l.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			ListView cv = ((MyCommentActivity) tab(tabOpened(), R.id.center_layout_mycoment)).getListView();
			StartApp.until(() -> cv.getAdapter() != null);
			cv.getAdapter().getView(8, null, cv).findViewById(R.id.footer_more).performClick();
			StartApp.until(() -> toast("请求数据异常，请重试"));
			// Lets pending work run before counting, so a row added late from the empty page would
			// still be seen.
			StartApp.idle(1);
			assertEquals(9, cv.getAdapter().getCount());
		}
		finally
		{
			StubServer.start().route("/apps/listCode.action", codes);
			StubServer.start().route("/apps/listZoneComment.action", comments);
		}
	}

	@Test
	public void myCommentsListZoneComments() throws Exception
	{
		as(1001, "13800000001", "小蜂");
		ListView lv = ((MyCommentActivity) tab(centre(), R.id.center_layout_mycoment)).getListView();
		StartApp.until(() -> lv.getAdapter() != null);
		String all = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			all += row(lv, i, R.id.comment_content) + "|";
		assertTrue(all.contains("空间不错！|"));
	}

	@Test
	public void zoneSharedAsCodeScannedAndCommented() throws Exception
	{
		// User 1001's zone QR image is saved to a file. User 1002 then scans it through
		// BusinessService, opens 1001's zone and comments on it.
		as(1001, "13800000001", "小蜂");
		Activity share = tab(centre(), R.id.center_layout_zone);
		File f = new File(share.getCacheDir(), "zone.png");
		try (FileOutputStream out = new FileOutputStream(f))
		{
			((BitmapDrawable) ((ImageView) share.findViewById(R.id.personalspaceIMG)).getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		as(1002, "13900000002", "蜂友");
		new BusinessService(share, f.getPath()).doBusiness(ImgUtil.read2D(f.getPath()));
		MyZoneActivity z = StartApp.follow(MyZoneActivity.class);
		StartApp.until(() -> text(z, R.id.myzone_username).equals("王明"));
		assertEquals("小蜂", text(z, R.id.myzone_nickname));
		Activity c = tab(z, R.id.myzone_comment_btn);
		type(c, R.id.zone_comment_content, "来逛逛");
		c.findViewById(R.id.zone_comment_submit).performClick();
		StartApp.until(() -> toast("评论发表成功!"));
		// The newest comment is the last in ZONE_COMMENTS; it must name zone owner 1001 and
		// commenter 1002 with the typed text.
		JSONObject last = new JSONObject(String.valueOf((Object) MemberRoutes.ZONE_COMMENTS.get(MemberRoutes.ZONE_COMMENTS.size() - 1)));
		assertEquals("1001|1002|蜂友|来逛逛", last.getInt("userid") + "|" + last.getString("commentuserid") + "|" + last.getString("commentname") + "|" + last.getString("commentcontent"));
	}
}
