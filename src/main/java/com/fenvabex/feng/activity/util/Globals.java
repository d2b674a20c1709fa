/*
 * Process-wide static state shared between screens: login details, code-creation and history
 * state, values handed from a scan to the next screen, lucky-draw, wallet and shop settings, and
 * one-shot prompt flags. Nothing here is synchronized or reset automatically, so a screen that
 * reads a value relies on an earlier screen having set it, and mutable values persist until the
 * process ends or something overwrites them.
 */
package com.fenvabex.feng.activity.util;

import android.app.Activity;
import android.database.Cursor;

import com.fenvabex.feng.activity.ebuy.bean.ShopingCarBean;
import com.fenvabex.feng.activity.model.LuckyEvent;
import com.fenvabex.feng.activity.model.ZoneComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局变量：各界面之间传递的状态、登录用户信息、服务器地址和本地文件名。
 */
public class Globals {

	// 服务器主机：注册会员和门户页面直接用这个地址，运行时可改为本机
	public static String SERVER_IP = "203.0.113.10";

	// 网站（不带http://）
	public static final String FENG_WEBSITE = "www.qrapp.example";

	// 登录用户
	public static int USERID = 0;
	/**
	 * Empty until login fills them; USERID stays 0 meanwhile.
	 */
	public static String USERNAME = "";
	public static String USERNICK = "";
	public static String USERPWD = "";
	public static String TOKEN = "";
	public static String IMEI_CODE = "";

	// NetUtil.getNetWork的返回值
	public static final String CUR_NETWORK_NONE = "";
	/**
	 * NetUtil returns this for any mobile connection, whatever its generation.
	 */
	public static final String CUR_NETWORK_3G = "3G";

	// 生码：当前二维码对象、类型、是否带logo、返回的界面
	public static Object qrObj = null;
	/**
	 * Byte code of the code type being created; 0 until set.
	 */
	public static byte TYPE = 0;
	public static boolean isLogo = true;
	/**
	 * Screen class to return to after creating a code; null means none was chosen.
	 */
	public static Class<?> sendBackClass = null;
	public static String qrMediaKey = "";

	// 空码赋值：1为从空码进入编辑界面；ISKMFZFORWARD 1扫描空码 2重置内容 3生码界面
	public static int ISKMA = 0;
	/**
	 * Mode codes as listed in the comment above: 1 scan of an empty code, 2 reset content, 3
	 * creation screen; 0 means unset.
	 */
	public static int ISKMFZFORWARD = 0;
	public static String KMAID = "";
	// 富媒体空码赋值的生码类型：富媒体类型14加空码标志0x10（同FengHttpSendServiceUtil）
	public static final int QROBJTYPE_DYNAMIC_ISKMA = 14 | 0x10;

	// 历史记录：当前显示的界面、搜索状态（1扫描 2生码）与内容
	public static int CURRENTVIEW = 0;
	/**
	 * 0 means no search is active; 1 and 2 pick which history list is searched.
	 */
	public static int isSearch = 0;
	public static String serachContent = "";
	/**
	 * Shared between screens; nothing in this class opens or closes it.
	 */
	public static Cursor cursor = null;

	// 扫描结果传给下一界面
	public static String SHUNFENGCHE_FILEPATH = "";
	public static int PRESONALZONE_ID = 0;
	public static String FENG_DYNAMICCOMMENT_ID_URL = "";
	public static int FORWARDPAGE = 0;
	public static String DYNAMIFILEPATH = "";
	public static final String objectTrad = "objectTrad";
	/**
	 * A single map reused across screens, so entries from an earlier visit stay until they are
	 * removed.
	 */
	public static Map<String, Object> DYNAMICMAP = new HashMap<String, Object>();

	// 幸运抽奖
	public static final String LUCKYDRAWRE_LIST = "http://app.example/mobile/fx/luckyfacade/list";
	public static final String LUCKYDRAWRE_INFO = "http://app.example/mobile/fx/luckyfacade/lucky";
	public static final String LUCKYDRAWRE_URL = "http://app.example/mobile/fx/luckyfacade/luckydrawrequest";
	public static String LUCKYDRAWRE_LUCKYID = "";
	/**
	 * 0 until a lucky event is entered; FENG_LUCKYEVENT holds the event itself.
	 */
	public static int ISLUCKYEVENT = 0;
	public static LuckyEvent FENG_LUCKYEVENT = null;

	// 蜂夹：首页、本地保存的文件名和图片目录（SD卡下）
	public static final String FENGBAG_INDEXURL = "http://app.example/mobile/fengbag/index.html";
	public static final String FENGBAG_MEMBERCONUNT = "fengbag_membercount";
	public static final String FENGBAG_MEMBERCLASS = "fengbag_memberclass";
	public static final String FENGBAG_CARDCONUNT = "fengbag_cardcount";
	public static final String FENGBAG_CARDCLASS = "fengbag_cardclass";
	/**
	 * Relative to external storage; joined with the member or card name it gives folders such as
	 * melrifen/fengbag/member.
	 */
	public static final String FENGBAG_SAVEFILE_DIRURL = "melrifen/fengbag";
	public static final String FENGBAG_SAVEFILE_DIRURL_MEMBER = "member";
	public static final String FENGBAG_SAVEFILE_DIRURL_CARD = "card";

	// 商城：购物车、列表来源、支付
	public static List<ShopingCarBean> shopingcarlist = new ArrayList<ShopingCarBean>();
	/**
	 * null means no list source has been chosen yet.
	 */
	public static String ISTYPEORSHOP = null;
	public static final String ANDROID_CHANNELID = "1";
	public static final String PAY_STORE_EBUY_TAG = "ebuy";
	public static final String ZFBWAP_PAYURL = "http://api.shop.example/ebuy/pay/zfbwap";
	public static final String ZFBWAP_NOTIFYURL = "http://api.shop.example/ebuy/pay/zfbnotify";
	public static final String YDZF_PAYURL = "http://api.shop.example/ebuy/pay/ydzf";

	// 评论
	public static String comment = "0";
	/**
	 * One list reused between screens, so it has to be cleared before reloading or comments from
	 * different items mix.
	 */
	public static List<ZoneComment> commentList = new ArrayList<ZoneComment>();
	public static Map<String, String> map = new HashMap<String, String>();

	// 微博授权后在“更多”界面提示一次
	public static int sinaweiboInfoisShow = 0;
	/**
	 * The QQ sign-in screen sets this to 1 after authorization so the More screen shows its notice
	 * once; the Sina flag works the same way.
	 */
	public static int qqweiboInfoisShow = 0;

	// 地图界面，退出时一起关闭
	public static List<Activity> MAPACTIVTYLIST = new ArrayList<Activity>();

	// 主界面：位置是否已保存、后台服务是否已启动
	public static int ISSAVEGEOPOINT = 0;
	/**
	 * 0 until the background service has been started.
	 */
	public static int SERVICEISRUN = 0;
}
