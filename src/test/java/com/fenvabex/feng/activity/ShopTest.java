/*
 * Walks the Ebuy shop screens end to end under Robolectric and checks both what the screens show
 * and what ShopRoutes stored (its ORDERS, COMMENTS, COLLECTS, MESSAGES and PICS). Each test
 * reaches the shop through the home tab's pop-up with shop, logs in with login, and moves between
 * screens with StartApp.follow, or with next when the new screen has the current one's class.
 * Lists and details load on background threads and post back, so await alternates sleeps with
 * looper idles until a condition holds. Most tests log in with an id of their own (1101 to 1110),
 * which keeps the carts, orders, favourites and reviews they store apart.
 */
package com.fenvabex.feng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvabex.feng.activity.util.Globals;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ShopRoutes;
import stub.StubRunner;

/** The Ebuy shop against the shop stand-in (stub.ShopRoutes). */
@RunWith(StubRunner.class)
public class ShopTest
{
	/** Galleries report a selection when laid out, as Android does (not at once in setSelection, as Robolectric's default). */
	@BeforeClass
	public static void realSpinner()
	{
		// Robolectric reads this property, so it is set before any test of this class runs; the
		// gallery tests rely on the selection being reported at layout.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void shadowSpinner()
	{
		// Cleared again so other test classes get Robolectric's default spinner behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Runs both before and after each test, since the Globals user fields are static and shared
	 * with the other test classes.
	 */
	@Before
	@After
	public void logout()
	{
		Globals.USERID = 0;
		Globals.USERNAME = "";
		Globals.USERNICK = "";
	}

	/** Opens the activity the app started last (one of the same class as the current one). */
	private static <T extends Activity> T next(Class<T> c) throws Exception
	{
		// c.cast throws ClassCastException if the started activity is of another class.
		StartApp.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		return c.cast(StartApp.current());
	}

	/** Logs in as LoginActivity does (remember me): the user id in Globals and in the saved preferences. */
	private static void login(int id)
	{
		Globals.USERID = id;
		Globals.USERNAME = "138" + id;
		Globals.USERNICK = "买家" + id;
		// Written to the same "fenvabex" preferences that ScanTest uses for a remembered login, so
		// a screen reading only the preferences also sees the user.
		RuntimeEnvironment.getApplication().getSharedPreferences("fenvabex", 0).edit().putInt("userId", id).putString("userName", Globals.USERNAME)
				.putString("nickName", Globals.USERNICK).commit();
	}

	/** From the home tab: the pop-up's shop icon opens the shop home (logged in or not). */
	private static <T extends Activity> T shop(TabActivityManager t, Class<T> c) throws Exception
	{
		MainActivity m = (MainActivity) t.getLocalActivityManager().getCurrentActivity();
		// The expand button opens a pop-up window, and its shop icon picks the logged-in or guest
		// home from the login state.
		m.findViewById(R.id.expandBtn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ebuy_icon).performClick();
		return StartApp.follow(c);
	}

	/** Runs the main looper until the condition holds (background loads post back to it). */
	private static void await(BooleanSupplier ok) throws Exception
	{
		// At most 100 rounds of 50 ms, then the assertion fails instead of waiting forever.
		for (int n = 0; n < 100 && !ok.getAsBoolean(); n++)
		{
			Thread.sleep(50);
			StartApp.idle(1);
		}
		assertTrue(ok.getAsBoolean());
	}

	/** Row i of a list as its adapter makes it (with the adapter's click listeners). */
	private static View row(AdapterView<?> list, int i)
	{
		// Passing the list as parent gives the row its proper layout parameters.
		return list.getAdapter().getView(i, null, list);
	}

	/** The texts of views of an activity, joined by spaces. */
	private static String text(Activity a, int... ids)
	{
		String s = "";
		for (int id : ids)
			s += " " + ((TextView) a.findViewById(id)).getText();
		// substring(1) drops the leading space; called with no ids, it would throw on the empty
		// string.
		return s.substring(1);
	}

	/** A list of an activity, once its background load has filled it. */
	private static ListView list(Activity a, int id) throws Exception
	{
		ListView l = a.findViewById(id);
		// The adapter is only set once the load has returned.
		await(() -> l.getAdapter() != null);
		return l;
	}

	/** The detail of goods k of the logged-in home's recommended gallery, as a tap on the centred item opens it. */
	private static EbuyCommodityDetailActivity detail(EbuyMainActivity home, int k) throws Exception
	{
		// The gallery lives in the home's embedded EbuyMainProductActivity; selecting k first
		// centres that item, because the tap opens the centred item.
		AdapterView<?> g = home.getLocalActivityManager().getActivity("EbuyMainProductActivity").findViewById(R.id.gallery);
		g.setSelection(k);
		g.performItemClick(null, k, k);
		EbuyCommodityDetailActivity d = StartApp.follow(EbuyCommodityDetailActivity.class);
		// The price is filled by a later load, so the detail is returned only once it has arrived.
		await(() -> text(d, R.id.commodity_detail_price_content).length() > 0);
		return d;
	}

	/** Back on the shop home, goods k added to the cart from its detail; returns the cart screen. */
	private static EbuyAddShopingCarActivity cart(EbuyMainActivity home, int k) throws Exception
	{
		// Earlier steps navigated away from the home, so it is reopened from its Intent and the
		// new instance is used.
		StartApp.open(home.getIntent());
		detail((EbuyMainActivity) StartApp.current(), k).findViewById(R.id.add_shopping_cart).performClick();
		return StartApp.follow(EbuyAddShopingCarActivity.class);
	}

	/** A saved delivery address, as the order screen's address form saves it. */
	private static void address()
	{
		RuntimeEnvironment.getApplication().getSharedPreferences("fenvabex", 0).edit().putString("ebuy_province", "上海").putString("ebuy_city", "上海市")
				.putString("ebuy_adr", "浦东新区世纪大道1号").putString("ebuy_person", "李四").putString("ebuy_phone", "13900000000").commit();
	}

	/** Buys goods k at once (立即购买) with the saved address, cash on delivery; returns the stored order's id. */
	private static String buy(EbuyMainActivity home, int k) throws Exception
	{
		address();
		detail(home, k).findViewById(R.id.to_buy).performClick();
		StartApp.follow(EbuyOrderSubmitActivity.class).findViewById(R.id.ebuy_order_submit).performClick();
		return order("orderid");
	}

	/** Fields of the order head the stand-in stored last. */
	private static String order(String... fields)
	{
		// Each name is prefixed with "orderhead.", the path of these fields in the stored order;
		// this changes the caller's array.
		for (int i = 0; i < fields.length; i++)
			fields[i] = "orderhead." + fields[i];
		return ShopRoutes.get(ShopRoutes.ORDERS, 0, fields);
	}

	/** The text of view id in row i of a list. */
	private static String cell(AdapterView<?> list, int i, int id)
	{
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	/** The rows of a list, less its footer. */
	private static int rows(AdapterView<?> list)
	{
		Adapter a = list.getAdapter();
		// Lists with a "more" footer are wrapped in HeaderViewListAdapter, whose own count
		// includes the footer, so the wrapped adapter's count is used.
		return (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a).getCount();
	}

	private static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void h1HomeGuestAndLoggedIn() throws Exception
	{
		EbuyMainUnLoginActivity guest = shop(StartApp.firstRun(), EbuyMainUnLoginActivity.class);
		assertEquals(5, ((AdapterView<?>) guest.findViewById(R.id.gallery)).getAdapter().getCount());
		ListView news = list(guest, R.id.letters_listview);
		assertEquals(3, rows(news));
		row(news, 0).performClick();
		EbuyLetterDetailActivity letter = StartApp.follow(EbuyLetterDetailActivity.class);
		await(() -> text(letter, R.id.letter_title).length() > 0);
		assertEquals("蜂子易购国庆大促开始啦", text(letter, R.id.letter_title));
		// The guest home is reopened so the search runs from a fresh screen.
		StartApp.open(guest.getIntent());
		EbuyMainUnLoginActivity g2 = (EbuyMainUnLoginActivity) StartApp.current();
		((EditText) g2.findViewById(R.id.ebuy_main_searchtext)).setText("相机");
		g2.findViewById(R.id.ebuy_main_searchbtn).performClick();
		assertEquals(2, rows(list(StartApp.follow(EbuyShopCommodityListActivity.class), R.id.commodity_listview)));
		Map<Object, Object> goods = (Map) ShopRoutes.GOODS; // the stand-in's own JSON objects, put as they are
		for (int k = 1; k < 8; k++) // seven more of the same goods: eight matches fill a first page, and the search's one reply has them all
			goods.put("q0" + k, goods.get("g01"));
		try
		{
			StartApp.open(guest.getIntent());
			Activity g3 = StartApp.current();
			((EditText) g3.findViewById(R.id.ebuy_main_searchtext)).setText("手机X1");
			g3.findViewById(R.id.ebuy_main_searchbtn).performClick();
			ListView found = list(StartApp.follow(EbuyShopCommodityListActivity.class), R.id.commodity_listview);
			assertEquals(8, rows(found));
			found.findViewById(R.id.footer_more).performClick();
			await(() -> found.getFooterViewsCount() == 0);
			// The "more" tap finds nothing new: the footer is removed, a toast says so, and the
			// list keeps its 8 rows.
			assertEquals("没有新数据了，休息下吧 8", toast() + " " + rows(found));
		}
		finally
		{
			// Runs even on failure, so the copies never reach later tests.
			ShopRoutes.GOODS.keySet().removeIf(id -> id.startsWith("q0"));
		}

		StartApp.open(guest.getIntent());
		// Back from the guest home returns to the tab host; after login the same pop-up leads to
		// the logged-in home.
		StartApp.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login(1101);
		EbuyMainActivity home = shop(StartApp.follow(TabActivityManager.class), EbuyMainActivity.class);
		// The home shows the nickname followed by a comma.
		assertEquals("买家1101,", text(home, R.id.ebuy_main_username));
		Activity products = home.getLocalActivityManager().getActivity("EbuyMainProductActivity");
		assertEquals(5, ((AdapterView<?>) products.findViewById(R.id.gallery)).getAdapter().getCount());
		// The second button switches the embedded view to the shop gallery.
		home.findViewById(R.id.ebuy_main_btn2).performClick();
		Activity shops = home.getLocalActivityManager().getActivity("EbuyMainStoreActivity");
		assertEquals(3, ((AdapterView<?>) shops.findViewById(R.id.gallery)).getAdapter().getCount());
	}

	@Test
	public void h2ShopsPagedCategoriesGoodsDetailParams() throws Exception
	{
		shop(StartApp.firstRun(), EbuyMainUnLoginActivity.class).findViewById(R.id.ebuy_main_fkdianpu).performClick();
		ListView shops = list(StartApp.follow(EbuyShopListActivity.class), R.id.shop_listview);
		// Eight shops fill a page; the first "more" adds a ninth, and the second finds none and
		// drops the footer.
		assertEquals(8, rows(shops));
		shops.findViewById(R.id.footer_more).performClick();
		await(() -> rows(shops) == 9);
		shops.findViewById(R.id.footer_more).performClick();
		await(() -> shops.getFooterViewsCount() == 0);
		assertEquals("没有新数据了，休息下吧", toast());
		row(shops, 0).findViewById(R.id.shop_layout).performClick();
		EbuyShopCommodityListActivity shop = StartApp.follow(EbuyShopCommodityListActivity.class);
		ListView goods = list(shop, R.id.commodity_listview);
		assertEquals("蜂子数码旗舰店 3", text(shop, R.id.shop_name_content) + " " + rows(goods));
		row(goods, 0).performClick();
		// The detail was opened as a guest, and this part of it is hidden.
		assertEquals(View.GONE, StartApp.follow(EbuyCommodityDetailActivity.class).findViewById(R.id.relativeLayout5).getVisibility());

		login(1102);
		EbuyMainActivity home = shop(StartApp.launch(TabActivityManager.class), EbuyMainActivity.class);
		home.findViewById(R.id.ebuy_main_menu6).performClick();
		ListView types = list(StartApp.follow(EbuyTypeListActivity.class), R.id.type_listview);
		assertEquals("数码", cell(types, 0, R.id.type_name));
		row(types, 0).performClick();
		EbuyTypeListActivity sub = next(EbuyTypeListActivity.class);
		assertEquals("数码", text(sub, R.id.ebuy_type_title));
		row(list(sub, R.id.type_listview), 0).performClick();
		EbuyShopCommodityListActivity phones = StartApp.follow(EbuyShopCommodityListActivity.class);
		ListView list = list(phones, R.id.commodity_listview);
		assertEquals("手机商品列表 2", text(phones, R.id.ebuy_commodit_title) + " " + rows(list));
		row(list, 0).performClick();
		EbuyCommodityDetailActivity d = StartApp.follow(EbuyCommodityDetailActivity.class);
		await(() -> text(d, R.id.commodity_detail_price_content).length() > 0);
		assertEquals("蜂子手机X1 ￥1999.00 (20)", text(d, R.id.commodity_name, R.id.commodity_detail_price_content, R.id.commodity_num));
		// The parameters screen opens from the view just after the reviews row inside the same
		// container.
		View reviews = (View) d.findViewById(R.id.commodity_commont).getParent();
		ViewGroup box = (ViewGroup) reviews.getParent();
		box.getChildAt(box.indexOfChild(reviews) + 1).performClick();
		EbuyCommodityParamActivity param = StartApp.follow(EbuyCommodityParamActivity.class);
		assertEquals("g01 蜂子手机X1，轻薄机身，扫码更快。", text(param, R.id.commodity_number_content, R.id.intro_content));
		param.findViewById(R.id.commodity_param_spec).performClick();
		assertEquals("屏幕：4.0英寸；内存：1G；电池：1800mAh", text(param, R.id.param_spec_content));
	}

	@Test
	public void h3CartAddDeleteByShop() throws Exception
	{
		login(1103);
		EbuyMainActivity home = shop(StartApp.firstRun(), EbuyMainActivity.class);
		cart(home, 2);
		cart(home, 0);
		// Goods 2 was added twice, so the cart groups by shop into 2 rows and the camera's count
		// is 2.
		AdapterView<?> list = cart(home, 2).findViewById(R.id.shop_car_list);
		assertEquals(2, rows(list));
		assertEquals("蜂子数码旗舰店", cell(list, 0, R.id.shoptitle));
		ViewGroup cameras = row(list, 1).findViewById(R.id.shop_p_list);
		assertEquals("微单相机A7 2", ((TextView) cameras.getChildAt(0).findViewById(R.id.pname)).getText() + " " + ((TextView) cameras.getChildAt(0).findViewById(R.id.edit_mun)).getText());
		((ViewGroup) row(list, 0).findViewById(R.id.shop_p_list)).getChildAt(0).findViewById(R.id.ebuy_good_del).performClick();
		// Each delete reopens the cart screen, so the updated list is read from that new instance.
		list = next(EbuyAddShopingCarActivity.class).findViewById(R.id.shop_car_list);
		assertEquals(1, rows(list));
		((ViewGroup) row(list, 0).findViewById(R.id.shop_p_list)).getChildAt(0).findViewById(R.id.ebuy_good_del).performClick();
		next(EbuyAddShopingCarActivity.class);
		// Once the last item is deleted, the app moves on to EbuyShopingCarActivity.
		StartApp.follow(EbuyShopingCarActivity.class);
	}

	@Test
	public void h4OrderWithAddressCashOnDelivery() throws Exception
	{
		login(1104);
		EbuyMainActivity home = shop(StartApp.firstRun(), EbuyMainActivity.class);
		cart(home, 0);
		row(cart(home, 1).findViewById(R.id.shop_car_list), 0).findViewById(R.id.but_jiesuan).performClick();
		EbuyOrderSubmitActivity submit = StartApp.follow(EbuyOrderSubmitActivity.class);
		// The screen shows the total as a double ("2998.0"), while the order stored below has
		// "2998.00".
		assertEquals("2998.0", text(submit, R.id.tv_totalprice));
		// Submitting with no saved address is refused with a toast.
		submit.findViewById(R.id.ebuy_order_submitonadr).performClick();
		assertEquals("请先完善个人收获地址信息!", toast());
		submit.findViewById(R.id.ebuy_order_addadr).performClick();
		StartApp.idle(1);
		submit.findViewById(R.id.but_add).performClick();
		assertEquals("城市不允许为空，请填写!", toast());
		int[] fields = { R.id.add_city, R.id.add_adr, R.id.add_zipcode, R.id.add_person, R.id.add_phone };
		String[] values = { "北京市", "朝阳区建国路8号", "100020", "王五", "13700000000" };
		for (int i = 0; i < 5; i++)
			((EditText) submit.findViewById(fields[i])).setText(values[i]);
		// Pressing add with every field filled sets the address line shown on the order screen.
		submit.findViewById(R.id.but_add).performClick();
		assertEquals("朝阳区建国路8号", text(submit, R.id.tv_adr));
		submit.findViewById(R.id.ebuy_order_submit).performClick();
		assertEquals("订单提交成功", toast());
		// Type 01 is cash on delivery; the later online-payment test stores 02. The stored address
		// puts province and city before the street.
		assertEquals("1104 01 2998.00 北京北京市朝阳区建国路8号 王五 蜂子数码旗舰店 2", order("userid", "type", "payment", "address", "receiver", "shopname", "goodscount"));
		StartApp.open(home.getIntent());
		// After the order, the menu's cart button leads to EbuyShopingCarActivity, as h3's empty
		// cart does.
		StartApp.current().findViewById(R.id.ebuy_main_menu3).performClick();
		StartApp.follow(EbuyShopingCarActivity.class);
	}

	@Test
	public void h5MyOrdersAndDetail() throws Exception
	{
		login(1105);
		EbuyMainActivity home = shop(StartApp.firstRun(), EbuyMainActivity.class);
		// buy uses the saved address, so the order detail shows it as one string.
		String id = buy(home, 4);
		StartApp.open(home.getIntent());
		StartApp.current().findViewById(R.id.ebuy_main_menu2).performClick();
		AdapterView<?> list = StartApp.follow(EbuyOrderListActivity.class).findViewById(R.id.order_list);
		assertEquals(1, rows(list));
		assertEquals(id, cell(list, 0, R.id.tv_orderid));
		row(list, 0).performClick();
		EbuyOrderInfoActivity info = StartApp.follow(EbuyOrderInfoActivity.class);
		await(() -> text(info, R.id.tv_orderid).length() > 0);
		assertEquals("正在处理 货到付款 129.00 简衣男装店 上海上海市浦东新区世纪大道1号 400-800-0003", text(info, R.id.tv_state, R.id.tv_type, R.id.tv_total, R.id.tv_shopname,
				R.id.tv_adr, R.id.tv_kfdh));
	}

	@Test
	public void h6FavouritesAddListDelete() throws Exception
	{
		login(1106);
		EbuyMainActivity home = shop(StartApp.firstRun(), EbuyMainActivity.class);
		EbuyCommodityDetailActivity d = detail(home, 1);
		d.findViewById(R.id.add_my_collect).performClick();
		assertEquals("已将该商品添加到我的收藏", toast());
		d.findViewById(R.id.add_my_collect).performClick();
		assertEquals("该商品已经被收藏", toast());
		StartApp.open(home.getIntent());
		detail((EbuyMainActivity) StartApp.current(), 0).findViewById(R.id.add_my_collect).performClick();
		StartApp.open(home.getIntent());
		StartApp.current().findViewById(R.id.ebuy_main_menu4).performClick();
		EbuyMyCollectListActivity c = StartApp.follow(EbuyMyCollectListActivity.class);
		ListView list = list(c, R.id.mycollect_listview);
		assertEquals("蜂子手机X1", cell(list, 0, R.id.commodity_title));
		assertEquals(2, rows(list));
		// The context menu item carries list position 0, so the first favourite (g01) is removed
		// and g02 stays.
		c.onContextItemSelected(new RoboMenuItem(0)
		{
			public ContextMenu.ContextMenuInfo getMenuInfo()
			{
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		assertEquals(1, rows(list));
		// ShopRoutes holds favourites per user id, so the deletion is checked there as well.
		assertEquals("[g02]", ShopRoutes.COLLECTS.get("1106").toString());
		list.performItemClick(null, 0, 0);
		assertEquals("g02", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("commodityId"));
	}

	@Test
	public void h7ReviewsWriteViewList() throws Exception
	{
		login(1107);
		EbuyMainActivity home = shop(StartApp.firstRun(), EbuyMainActivity.class);
		String id = buy(home, 2);
		StartApp.open(home.getIntent());
		StartApp.current().findViewById(R.id.ebuy_main_menu5).performClick();
		EbuyMyCommentListActivity mine = StartApp.follow(EbuyMyCommentListActivity.class);
		// The button reads as "write a review" until the item has one, and as "view review"
		// afterwards.
		Button b = row(mine.getListView(), 0).findViewById(R.id.ebuy_sendcomment);
		assertEquals("发表评价", b.getText());
		b.performClick();
		EbuyMainSendCommentActivity w = StartApp.follow(EbuyMainSendCommentActivity.class);
		w.findViewById(R.id.ebuy_comment_pointstar4).performClick();
		((RadioButton) w.findViewById(R.id.love_btn_1)).setChecked(true);
		((EditText) w.findViewById(R.id.eshop_comment_content)).setText("拍照清楚，很满意");
		w.findViewById(R.id.ebuy_comment_photobtn).performClick();
		// Item 0 of the photo dialog starts the camera for a result, with the target file in
		// EXTRA_OUTPUT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(w).getNextStartedActivityForResult().intent;
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		// The test writes the photo itself to that path and then returns RESULT_OK, so the upload
		// sends these bytes.
		Files.write(photo.toPath(), "photo".getBytes());
		shadowOf(w).receiveResult(camera, Activity.RESULT_OK, null);
		w.findViewById(R.id.ebuy_comment_sendbtn).performClick();
		await(w::isFinishing);
		assertEquals("发表成功！", toast());
		assertEquals("g03 " + id + " 4 1 拍照清楚，很满意 用户1107", ShopRoutes.get(ShopRoutes.COMMENTS, 0, "id", "orderid", "grade", "love", "content", "username"));
		// The stored picurl's last path segment is the key of the uploaded bytes in PICS.
		assertEquals("photo", new String(ShopRoutes.PICS.get(ShopRoutes.get(ShopRoutes.COMMENTS, 0, "picurl").replaceAll(".*/", ""))));

		StartApp.open(mine.getIntent());
		b = row(((EbuyMyCommentListActivity) StartApp.current()).getListView(), 0).findViewById(R.id.ebuy_sendcomment);
		assertEquals("查看评价", b.getText());
		b.performClick();
		EbuyMainCommentInfoActivity view = StartApp.follow(EbuyMainCommentInfoActivity.class);
		await(() -> text(view, R.id.ebuy_main_comment_content).length() > 0);
		assertEquals("用户1107 拍照清楚，很满意 很喜欢", text(view, R.id.ebuy_main_comment_username, R.id.ebuy_main_comment_content, R.id.ebuy_main_comment_likelevel));

		StartApp.open(home.getIntent());
		EbuyCommodityDetailActivity d = detail((EbuyMainActivity) StartApp.current(), 2);
		// After this review, goods 2 shows two reviews in all.
		assertEquals("(1) (1) (0) (2)", text(d, R.id.march_like_content, R.id.like_content, R.id.no_like_content, R.id.commodity_commont_num));
		((View) d.findViewById(R.id.commodity_commont).getParent()).performClick();
		ListView reviews = StartApp.follow(EbuyProductCommentListActivity.class).getListView();
		assertEquals(2, rows(reviews));
		assertEquals("拍照清楚，很满意", cell(reviews, 0, R.id.ebuy_sun_productcomlist_content));
	}

	@Test
	public void h8MessagesInboxReplyOutbox() throws Exception
	{
		login(1001);
		EbuyMainActivity home = shop(StartApp.firstRun(), EbuyMainActivity.class);
		home.findViewById(R.id.ebuy_main_menu1).performClick();
		EbuyMessageIndexActivity box = StartApp.follow(EbuyMessageIndexActivity.class);
		// The inbox is an embedded activity of the message index, looked up by its id.
		ListView in = ((ListActivity) box.getLocalActivityManager().getActivity("EbuyMessageInboxActivity")).getListView();
		assertEquals(2, rows(in));
		assertEquals("蜂子数码旗舰店:", cell(in, 0, R.id.ebuy_sun_minbox_username));
		// The second message cannot be replied to, so its reply button is hidden.
		assertEquals(View.INVISIBLE, row(in, 1).findViewById(R.id.ebuy_sun_minbox_revert).getVisibility());
		row(in, 0).findViewById(R.id.ebuy_sun_minbox_revert).performClick();
		EbuyMainSendMessageActivity send = StartApp.follow(EbuyMainSendMessageActivity.class);
		assertEquals("蜂子数码旗舰店", text(send, R.id.ebuy_sendmessage_touserinfo));
		((EditText) send.findViewById(R.id.ebuy_sendmessage_content)).setText("请问什么时候到货？");
		send.findViewById(R.id.ebuy_comment_sendbtn).performClick();
		await(send::isFinishing);
		assertEquals("发送成功！", toast());
		// The reply goes from the user to the shop's id, and base carries the id of the message it
		// answers.
		assertEquals("1001 s01 请问什么时候到货？ m1", ShopRoutes.get(ShopRoutes.MESSAGES, 0, "sendid", "recvid", "content", "base"));
		StartApp.open(box.getIntent());
		box = (EbuyMessageIndexActivity) StartApp.current();
		box.findViewById(R.id.ebuy_message_btn2).performClick();
		ListView out = ((ListActivity) box.getLocalActivityManager().getActivity("EbuyMessageOutboxActivity")).getListView();
		assertEquals(1, rows(out));
		assertEquals("蜂子数码旗舰店:", cell(out, 0, R.id.ebuy_sun_moutbox_username));
	}

	@Test
	public void ordersOfTheMonthOrOfTheYear() throws Exception
	{
		login(1001);
		shop(StartApp.firstRun(), EbuyMainActivity.class).findViewById(R.id.ebuy_main_menu2).performClick();
		EbuyOrderListActivity orders = StartApp.follow(EbuyOrderListActivity.class);
		AdapterView<?> list = orders.findViewById(R.id.order_list);
		// The list starts on this month's orders, and this user has none; the year button shows
		// the one finished order.
		assertEquals(0, rows(list));
		orders.findViewById(R.id.but_order_year).performClick();
		assertEquals(1, rows(list));
		assertEquals("完成", cell(list, 0, R.id.tv_state));
		row(list, 0).performClick();
		EbuyOrderInfoOkActivity done = StartApp.follow(EbuyOrderInfoOkActivity.class);
		assertEquals("OD1 176.00 广东省深圳市南山区科技园1号 张三", text(done, R.id.tv_orderid, R.id.tv_total, R.id.tv_adr, R.id.tv_person));
	}

	@Test
	public void onlinePaymentIsNotOpenAndPayPagesNeverPay() throws Exception
	{
		login(1109);
		address();
		detail(shop(StartApp.firstRun(), EbuyMainActivity.class), 3).findViewById(R.id.to_buy).performClick();
		EbuyOrderSubmitActivity submit = StartApp.follow(EbuyOrderSubmitActivity.class);
		((RadioButton) submit.findViewById(R.id.order_zfbyy_zf_btn)).setChecked(true);
		submit.findViewById(R.id.ebuy_order_submit).performClick();
		// Online payment is refused while systemOpenPay is false, yet the order is stored as type
		// 02 with pay status 0.
		assertEquals("暂未开通支付", toast());
		assertEquals("02 0", order("type", "paystatus"));
		// With the flag set, the app payment option asks to install its service first; the web
		// payment option opens the pay page instead.
		submit.systemOpenPay = true;
		submit.findViewById(R.id.ebuy_order_submit).performClick();
		assertEquals("需要先安装支付服务，是否安装？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((RadioButton) submit.findViewById(R.id.order_zfbwap_zf_btn)).setChecked(true);
		submit.findViewById(R.id.ebuy_order_submit).performClick();
		EbuyZFBwapPayShowHtmlActivity pay = StartApp.follow(EbuyZFBwapPayShowHtmlActivity.class);
		WebView web = pay.findViewById(R.id.webview);
		// The loaded page is fetched over its URL so that its script can be checked for the
		// callback call.
		String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		String id = order("orderid");
		assertTrue(page, page.contains("injs.updatePayCallback('" + id + "','0','1')"));
		Object injs = shadowOf(web).getJavascriptInterface("injs");
		// setAccessible lets the method be called even when the interface class is not public.
		Method callback = injs.getClass().getMethod("updatePayCallback", String.class, String.class, String.class);
		callback.setAccessible(true);
		callback.invoke(injs, id, "0", "1");
		StartApp.idle(1);
		assertEquals("支付未完成，请重试！", toast());
		// A callback that reports payment not done shows a retry toast and closes the pay page.
		assertTrue(pay.isFinishing());
	}

	@Test
	public void reviewNeedsTextAndIsOncePerBoughtItem() throws Exception
	{
		login(1110);
		EbuyMainActivity home = shop(StartApp.firstRun(), EbuyMainActivity.class);
		String id = buy(home, 1);
		int stored = ShopRoutes.COMMENTS.size();
		Intent write = new Intent(RuntimeEnvironment.getApplication(), EbuyMainSendCommentActivity.class).putExtra("pid", "g02").putExtra("oid", id);
		// Three attempts: a blank review is refused, the first real one is stored, and a second
		// for the same bought item is refused, so exactly one comment is added.
		for (String want : new String[] { "请输入评价内容", "发表成功！", "发表失败！" })
		{
			StartApp.open(write);
			EbuyMainSendCommentActivity w = (EbuyMainSendCommentActivity) StartApp.current();
			((EditText) w.findViewById(R.id.eshop_comment_content)).setText(want.startsWith("请") ? " " : "还行");
			w.findViewById(R.id.ebuy_comment_sendbtn).performClick();
			await(() -> want.equals(toast()));
		}
		assertEquals(stored + 1, ShopRoutes.COMMENTS.size());
	}
}
