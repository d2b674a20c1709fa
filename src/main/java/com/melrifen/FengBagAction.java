/*
 * Gives the app's screens their data from two sources. Member and card records come from numbered
 * local SaveFileData stores: a separate count store says how many records exist, and each local
 * method scans records 1 through that count, matching on user, class or list ids. The shop API
 * methods call the shared get helper, which sends alternating key/value arguments as a POST JSON
 * body or as GET query parameters. It then reads the reply field named after the URL's last path
 * segment and parses it with Gson into the requested type. addOrderList and uploadPic talk to
 * HttpOperator directly and read their replies themselves.
 */
package com.melrifen;

import android.content.Context;

import com.fenvabex.feng.activity.ebuy.bean.CommentListBean;
import com.fenvabex.feng.activity.ebuy.bean.ExperienceForGoodsListBean;
import com.fenvabex.feng.activity.ebuy.bean.ExperienceListBean;
import com.fenvabex.feng.activity.ebuy.bean.ExpressNewsInfo;
import com.fenvabex.feng.activity.ebuy.bean.ExpressNewsListBean;
import com.fenvabex.feng.activity.ebuy.bean.GoodsInfoBean;
import com.fenvabex.feng.activity.ebuy.bean.OrderBean;
import com.fenvabex.feng.activity.ebuy.bean.OrderListBean;
import com.fenvabex.feng.activity.ebuy.bean.PersonListBean;
import com.fenvabex.feng.activity.ebuy.bean.Recommend;
import com.fenvabex.feng.activity.ebuy.bean.StateBean;
import com.fenvabex.feng.activity.ebuy.bean.StationMessageRecvListBean;
import com.fenvabex.feng.activity.ebuy.bean.StationMessageSendListBean;
import com.fenvabex.feng.activity.ebuy.bean.TypeBean;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpOperator;
import com.melrifen.bean.FBCardCoupon;
import com.melrifen.bean.FBCardInfo;
import com.melrifen.bean.FBMembeInfo;
import com.melrifen.bean.FBMember;
import com.melrifen.bean.FBMemberList;
import com.melrifen.bean.FBShopList;
import com.melrifen.utils.SaveFileData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FengBagAction extends com.fenvabex.feng.activity.base.BaseAction {
	public static final String module = "FengBagAction";
	/**
	 * Own copy of the Context passed to the constructor; every local-store method opens its
	 * SaveFileData stores with it.
	 */
	private Context context = null;
	private String cur_url = null;
	public FengBagAction(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 2获取会员类别列表
	 * 
	 * @param userid
	 * @param Page
	 * @return
	 */
	public List<FBMember> getMemberClassList(int userid, int Page) {
		List<FBMember> list = new ArrayList<FBMember>();
		// The record count lives in its own store and defaults to 0, so with no saved count the
		// loop never runs and an empty list comes back. Records are numbered from 1, so a count of
		// 3 reads the stores named FENGBAG_MEMBERCLASS plus 1, 2 and 3.
		int membercount = new SaveFileData(context,
				Globals.FENGBAG_MEMBERCONUNT).loadIntKey("membercount", 0);
		for (int i = 0; i < membercount; i++) {
			SaveFileData memberclassSFD = new SaveFileData(context,
					Globals.FENGBAG_MEMBERCLASS + (i + 1));
			// The stored user id is trimmed before it is compared with the decimal text of userid,
			// so a stored " 42 " matches userid 42. A missing key reads as empty and never
			// matches, since String.valueOf of an int is never empty.
			if (memberclassSFD.loadStringKey("userid", "").trim()
					.equals(String.valueOf(userid))) {
				FBMember fbmember = new FBMember();
				fbmember.setId(memberclassSFD.loadStringKey("memberclassid", ""));
				fbmember.setName(memberclassSFD.loadStringKey("memberclassname", ""));
				list.add(fbmember);
			}
		}
		if (list == null || list.size() <= 0) {
			list = new ArrayList<FBMember>();
		}
		return list;
	}

	/**
	 * 3获取具体会员类别列表
	 * 
	 * @param userid
	 * @param id
	 * @param Page
	 * @return
	 */
	public List<FBMemberList> getMemberlistList(int userid, String id, int Page) {
		List<FBMemberList> list = new ArrayList<FBMemberList>();
		int membercount = new SaveFileData(context,
				Globals.FENGBAG_MEMBERCONUNT).loadIntKey("membercount", 0);
		for (int i = 0; i < membercount; i++) {
			SaveFileData memberclassSFD = new SaveFileData(context,
					Globals.FENGBAG_MEMBERCLASS + (i + 1));
			// Unlike getMemberClassList, the stored user id is not trimmed here. A record must
			// match both the user and the class id, and each matching record adds one entry.
			String fileuserid = memberclassSFD.loadStringKey("userid", "");
			String fileclassid = memberclassSFD.loadStringKey("memberclassid", "");
			if (fileuserid.equals(String.valueOf(userid))
					&& fileclassid.equals(id)) {
				FBMemberList fbmemberList = new FBMemberList();
				fbmemberList.setId(memberclassSFD.loadStringKey("memberlistid", ""));
				fbmemberList.setName(memberclassSFD.loadStringKey("memberlistname", ""));
				fbmemberList.setPicurl(memberclassSFD.loadStringKey("memberlistpicurl", ""));
				list.add(fbmemberList);
			}
		}
		if (list == null || list.size() <= 0) {
			list = new ArrayList<FBMemberList>();
		}
		return list;
	}

	/**
	 * 4获取具体会员详细信息
	 * 
	 * @param userid
	 * @param memberid
	 * @return
	 */
	public FBMembeInfo getMemberInfo(String userid, String memberid) {
		FBMembeInfo memberInfo = null;
		int membercount = new SaveFileData(context,
				Globals.FENGBAG_MEMBERCONUNT).loadIntKey("membercount", 0);
		for (int i = 0; i < membercount; i++) {
			SaveFileData cardclassSFD = new SaveFileData(context,
					Globals.FENGBAG_MEMBERCLASS + (i + 1));
			// The first record whose memberlistid equals memberid wins, and the break stops the
			// scan. When none matches, or memberid is null, null is returned, so callers must
			// check for it.
			if (cardclassSFD.loadStringKey("memberlistid", "")
					.equals(memberid)) {
				memberInfo = new FBMembeInfo();
				memberInfo.setMemberName(cardclassSFD.loadStringKey("memberlistname", ""));
				memberInfo.setCodepicurl(cardclassSFD.loadStringKey("memberinfocodepicurl", ""));
				memberInfo.setContent(cardclassSFD.loadStringKey("memberinfocodecontent", ""));
				memberInfo.setName(cardclassSFD.loadStringKey("memberinfocodename", ""));
				memberInfo.setNum(cardclassSFD.loadStringKey("memberinfocodenum", ""));
				memberInfo.setPicurl(cardclassSFD.loadStringKey("memberinfopicurl", ""));
				memberInfo.setSerialnum(cardclassSFD.loadStringKey("memberinfocodeserialnum", ""));
				memberInfo.setUsetime(cardclassSFD.loadStringKey("memberinfocodeusetime", ""));
				memberInfo.setCode(cardclassSFD.loadStringKey("memberinfocode", ""));
				break;
			}
		}
		return memberInfo;
	}

	/**
	 * 卡券详细类别
	 * 
	 * @param userid
	 * @param page
	 * @return
	 */
	public List<FBCardCoupon> getCardClassList(int userid, int page) {
		List<FBCardCoupon> list = new ArrayList<FBCardCoupon>();
		// Card records have their own count store and are numbered from 1 in the same way as
		// member records.
		int cardcount = new SaveFileData(context,
				Globals.FENGBAG_CARDCONUNT).loadIntKey("cardcount", 0);
		for (int i = 0; i < cardcount; i++) {
			SaveFileData cardclassSFD = new SaveFileData(context,
					Globals.FENGBAG_CARDCLASS + (i + 1));
			// userid + "" gives the same decimal text as String.valueOf, and the stored value is
			// compared untrimmed.
			if (cardclassSFD.loadStringKey("userid", "")
					.equals(userid + "")) {
				FBCardCoupon fbcard = new FBCardCoupon();
				fbcard.setId(cardclassSFD.loadStringKey("cardclassid", ""));
				fbcard.setName(cardclassSFD.loadStringKey("cardclassname", ""));
				list.add(fbcard);
			}
		}
		if (list == null || list.size() <= 0) {
			list = new ArrayList<FBCardCoupon>();
		}
		return list;
	}

	/**
	 * 获取卡券列表
	 * 
	 * @param typeid
	 * @param userid
	 * @param areaid
	 * @param Page
	 * @return
	 */
	public List<FBCardCoupon> getCardList(String typeid, int userid,
			String areaid, int Page) {
		List<FBCardCoupon> list = new ArrayList<FBCardCoupon>();
		int cardcount = new SaveFileData(context,
				Globals.FENGBAG_CARDCONUNT).loadIntKey("cardcount", 0);
		for (int i = 0; i < cardcount; i++) {
			SaveFileData cardclassSFD = new SaveFileData(context,
					Globals.FENGBAG_CARDCLASS + (i + 1));
			// Records are picked by cardclassid alone; each match contributes its list id, name
			// and picture URL.
			if (cardclassSFD.loadStringKey("cardclassid", "")
					.equals(typeid)) {
				FBCardCoupon fbcard = new FBCardCoupon();
				fbcard.setId(cardclassSFD.loadStringKey("cardlistid", ""));
				fbcard.setName(cardclassSFD.loadStringKey("cardlistname", ""));
				fbcard.setPicurl(cardclassSFD.loadStringKey("cardlistpicurl", ""));
				list.add(fbcard);
			}
		}
		if (list == null || list.size() <= 0) {
			list = new ArrayList<FBCardCoupon>();
		}
		return list;
	}

	/**
	 * 获取卡券详细信息
	 * 
	 * @param cardid
	 * @return
	 */
	public FBCardInfo getCardInfo(String cardid) {
		FBCardInfo cardInfo = null;
		int cardcount = new SaveFileData(context,
				Globals.FENGBAG_CARDCONUNT).loadIntKey("cardcount", 0);
		for (int i = 0; i < cardcount; i++) {
			SaveFileData cardclassSFD = new SaveFileData(context,
					Globals.FENGBAG_CARDCLASS + (i + 1));
			// There is no break here, so when several records share the card id, the fields of the
			// last one are returned. Null comes back when none match.
			if (cardclassSFD.loadStringKey("cardlistid", "")
					.equals(cardid)) {
				cardInfo = new FBCardInfo();
				cardInfo.setCardName(cardclassSFD.loadStringKey("cardlistname", ""));
				cardInfo.setCheckcode(cardclassSFD.loadStringKey("cardinfocode", ""));
				cardInfo.setCodepicurl(cardclassSFD.loadStringKey("cardinfocodepicurl", ""));
				cardInfo.setContent(cardclassSFD.loadStringKey("cardinfocontent", ""));
				cardInfo.setDiscount(cardclassSFD.loadStringKey("cardinfodiscount", ""));
				cardInfo.setIntegral(cardclassSFD.loadStringKey("", ""));
				cardInfo.setName(cardclassSFD.loadStringKey("cardinfoname", ""));
				cardInfo.setPicurl(cardclassSFD.loadStringKey("cardlistpicurl", ""));
				cardInfo.setSerialnum(cardclassSFD.loadStringKey("cardinfoserialnum", ""));
				cardInfo.setUsestate(cardclassSFD.loadStringKey("cardinfousestate", ""));
				cardInfo.setUsetime(cardclassSFD.loadStringKey("cardinfousetime", ""));
			}
		}
		return cardInfo;
	}

	/**
	 * 可以使用该卡券的商家列表
	 * 
	 * @param cardid
	 * @return
	 */
	public List<FBShopList> getShopList(String cardid) {
		List<FBShopList> list = new ArrayList<FBShopList>();
		int cardcount = new SaveFileData(context,
				Globals.FENGBAG_CARDCONUNT).loadIntKey("cardcount", 0);
		for (int i = 0; i < cardcount; i++) {
			SaveFileData cardclassSFD = new SaveFileData(context,
					Globals.FENGBAG_CARDCLASS + (i + 1));
			// The shop list is stored as JSON array text under cardinfoshoplist and parsed with
			// Gson once the first matching record is found.
			if (cardclassSFD.loadStringKey("cardlistid", "")
					.equals(cardid)) {
				Type tp = new TypeToken<ArrayList<FBShopList>>() {
				}.getType();
				try {
					list = new Gson().fromJson(
							cardclassSFD.loadStringKey("cardinfoshoplist", ""), tp);
				} catch (Exception e) {
					// A parse failure returns null. No matching record, or a null or empty parse
					// result, gives an empty list instead, so callers see two different shapes for
					// no data.
					return null;
				}
				break;
			}
		}
		if (list == null || list.size() <= 0) {
			list = new ArrayList<FBShopList>();
		}
		return list;
	}

	/**
	 * 搜索列表
	 * 
	 * @return
	 */
	public List<Recommend> getSearchList(String name) {
		List<Recommend> rList = new ArrayList<Recommend>();
		Type tp = new TypeToken<LinkedList<Recommend>>() {
		}.getType();
		// The POST body nests the arguments under the URL's last segment, here
		// {"search":{"name":...}}, with the name URL-encoded first. If the reply has no entity,
		// the empty ArrayList built above comes back; any failure gives null.
		List<Recommend> rList1 = (List<Recommend>) get("POST", rList,
				"http://api.shop.example/ebuy/fx/search", tp, "name",
				URLEncoder.encode(name));
		return rList1;
	}

	/**
	 * 推荐列表
	 * 
	 * @return
	 */
	public List<Recommend> getRecommendList(int page) {
		List<Recommend> rList = new ArrayList<Recommend>();
		Type tp = new TypeToken<LinkedList<Recommend>>() {
		}.getType();
		// GET sends page as a query parameter, and the list is read from the reply's "push" field.
		List<Recommend> rList1 = (List<Recommend>) get("GET", rList,
				"http://api.shop.example/ebuy/fx/push", tp, "page",
				String.valueOf(page));
		return rList1;
	}

	/**
	 * 分类列表
	 * 
	 * @param page
	 * @return
	 */
	public List<TypeBean> getTypeList(String typeid, int page) {
		List<TypeBean> rList = new ArrayList<TypeBean>();
		Type tp = new TypeToken<LinkedList<TypeBean>>() {
		}.getType();
		// page and typeid become two query parameters. The list is read from the "type" field and
		// parsed as TypeBean items.
		List<TypeBean> rList1 = (List<TypeBean>) get("GET", rList,
				"http://api.shop.example/ebuy/fx/type", tp, "page",
				String.valueOf(page), "typeid", typeid);
		return rList1;
	}

	/**
	 * 获取分类商品
	 * 
	 * @param page
	 * @return
	 */
	public List<Recommend> getGoodList(String typeid, int page) {
		List<Recommend> rList = new ArrayList<Recommend>();
		Type tp = new TypeToken<LinkedList<Recommend>>() {
		}.getType();
		// The same page and typeid pair as getTypeList, but the list is read from "goodslist" and
		// parsed as Recommend items.
		List<Recommend> rList1 = (List<Recommend>) get("GET", rList,
				"http://api.shop.example/ebuy/fx/goodslist", tp, "page",
				String.valueOf(page), "typeid", typeid);
		return rList1;
	}

	/**
	 * 查看最新快讯列表
	 * 
	 * @return
	 */
	public List<ExpressNewsListBean> getExpressNewsList(int page) {
		List<ExpressNewsListBean> rList = new ArrayList<ExpressNewsListBean>();
		Type tp = new TypeToken<LinkedList<ExpressNewsListBean>>() {
		}.getType();
		// The page number goes as a query parameter, and the list is read from the "new" field.
		List<ExpressNewsListBean> rList1 = (List<ExpressNewsListBean>) get(
				"GET", rList, "http://api.shop.example/ebuy/fx/new", tp, "page",
				String.valueOf(page));
		return rList1;
	}

	/**
	 * 查看快讯详情
	 * 
	 * @param id
	 * @return
	 */
	public ExpressNewsInfo getExpressNewsInfo(String id) {
		ExpressNewsInfo rList = new ExpressNewsInfo();
		Type tp = new TypeToken<ExpressNewsInfo>() {
		}.getType();
		// The type token names a single object, so the "messagenewinfo" field must hold one JSON
		// object. If the reply has no entity, the blank ExpressNewsInfo created above is returned.
		ExpressNewsInfo rList1 = (ExpressNewsInfo) get("GET", rList,
				"http://api.shop.example/ebuy/fx/messagenewinfo", tp, "id", id);
		return rList1;
	}

	/**
	 * 查看个人站内信（收到）
	 * 
	 * @param page
	 * @param userid
	 * @return
	 */
	public List<StationMessageRecvListBean> getStationMessageRecvList(int page,
			String userid) {
		List<StationMessageRecvListBean> rList = new ArrayList<StationMessageRecvListBean>();
		Type tp = new TypeToken<LinkedList<StationMessageRecvListBean>>() {
		}.getType();
		// The user id is sent under the key id, not userid.
		List<StationMessageRecvListBean> rList1 = (List<StationMessageRecvListBean>) get(
				"GET", rList, "http://api.shop.example/ebuy/fx/messagerecv", tp,
				"page", String.valueOf(page), "id", userid);
		return rList1;
	}

	/**
	 * 查看个人站内信（发送）
	 * 
	 * @param page
	 * @param userid
	 * @return
	 */
	public List<StationMessageSendListBean> getStationMessageSendList(int page,
			String userid) {
		List<StationMessageSendListBean> rList = new ArrayList<StationMessageSendListBean>();
		Type tp = new TypeToken<LinkedList<StationMessageSendListBean>>() {
		}.getType();
		// Same request shape as the received list; only the endpoint and field name "messagesend"
		// differ.
		List<StationMessageSendListBean> rList1 = (List<StationMessageSendListBean>) get(
				"GET", rList, "http://api.shop.example/ebuy/fx/messagesend", tp,
				"page", String.valueOf(page), "id", userid);
		return rList1;
	}

	/**
	 * 个人站内信（发送）
	 * 
	 * @param id
	 * @param content
	 * @return
	 */
	public boolean addStationMessage(String id, String content) {
		StateBean stateBean = new StateBean();
		Type tp = new TypeToken<StateBean>() {
		}.getType();
		// Success means a parsed StateBean whose status is anything other than "-1". A null from
		// get, from a network or parse failure, counts as failure.
		StateBean stateBean1 = (StateBean) get("POST", stateBean,
				"http://api.shop.example/ebuy/fx/addmessage", tp, "id", id,
				"content", content);
		return stateBean1 != null && !stateBean1.getStatus().equals("-1");
	}

	/**
	 * 获取订单列表
	 * 
	 * @param id
	 * @param type
	 * @param page
	 * @return
	 */
	public List<OrderListBean> getOrderList(String id, String type, String page) {
		List<OrderListBean> rList = new ArrayList<OrderListBean>();
		Type tp = new TypeToken<LinkedList<OrderListBean>>() {
		}.getType();
		List<OrderListBean> rList1 = (List<OrderListBean>) get("GET", rList,
				"http://api.shop.example/ebuy/fx/orderlist", tp, "page", page,
				"id", id, "type", type);
		return rList1;
	}

	/**
	 * 查看个人收藏
	 * 
	 * @param id
	 * @param page
	 * @return
	 */
	public List<PersonListBean> getPersonList(String id, int page) {
		List<PersonListBean> rList = new ArrayList<PersonListBean>();
		Type tp = new TypeToken<LinkedList<PersonListBean>>() {
		}.getType();
		List<PersonListBean> rList1 = (List<PersonListBean>) get("GET", rList,
				"http://api.shop.example/ebuy/fx/collect", tp, "id", id, "page",
				String.valueOf(page));
		return rList1;
	}

	/**
	 * 添加个人收藏
	 * 
	 * @param id
	 * @param userid
	 * @return
	 */
	public boolean addPerson(String id, String userid) {
		StateBean stateBean = new StateBean();
		Type tp = new TypeToken<StateBean>() {
		}.getType();
		// Same status rule as addStationMessage, but id and userid are sent as GET query
		// parameters.
		StateBean stateBean1 = (StateBean) get("GET", stateBean,
				"http://api.shop.example/ebuy/fx/addcollect", tp, "id", id,
				"userid", userid);
		return stateBean1 != null && !stateBean1.getStatus().equals("-1");
	}

	/**
	 * 删除自己收藏的条目
	 * 
	 * @param id
	 * @param userid
	 * @return
	 */

	public boolean delPerson(String id, String userid) {
		StateBean stateBean = new StateBean();
		Type tp = new TypeToken<StateBean>() {
		}.getType();
		// Mirrors addPerson against the delcollect endpoint, with the same "-1" failure rule.
		StateBean stateBean1 = (StateBean) get("GET", stateBean,
				"http://api.shop.example/ebuy/fx/delcollect", tp, "id", id,
				"userid", userid);
		return stateBean1 != null && !stateBean1.getStatus().equals("-1");
	}

	/**
	 * 查看所有商品的体验评论列表
	 * 
	 * @return
	 */
	public List<ExperienceListBean> getExperienceList(int page, String userid) {
		List<ExperienceListBean> rList = new ArrayList<ExperienceListBean>();
		Type tp = new TypeToken<LinkedList<ExperienceListBean>>() {
		}.getType();
		// page and userid are sent as query parameters; the list is read from "sdandcomentlist".
		List<ExperienceListBean> rList1 = (List<ExperienceListBean>) get("GET",
				rList, "http://api.shop.example/ebuy/fx/sdandcomentlist", tp,
				"page", String.valueOf(page), "userid", userid);
		return rList1;
	}

	/**
	 * 添加商品评分
	 * 
	 * @param id
	 * @param content
	 * @param grade
	 * @param pic
	 * @return
	 */
	public boolean addComment(String id, String content, String grade,
			String pic) {
		// The picture is uploaded first, and the raw reply body from the upload, URL-encoded,
		// becomes picurl. If the upload yields null, the comment is never posted and false is
		// returned.
		String uploaded = uploadPic(pic);
		String picurl = uploaded != null ? URLEncoder.encode(uploaded) : null;
		boolean list = false;
		if (picurl != null) {
			StateBean stateBean = new StateBean();
			Type tp = new TypeToken<StateBean>() {
			}.getType();
			// All four fields go into one JSON body under "addcomment".
			StateBean stateBean1 = (StateBean) get("POST", stateBean,
					"http://api.shop.example/ebuy/fx/addcomment", tp, "grade",
					grade, "id", id, "content", content, "picurl", picurl);
			list = stateBean1 != null && !stateBean1.getStatus().equals("-1");
		}
		return list;
	}

	/**
	 * 获取用户实物兑换的体验
	 * 
	 * @return
	 */
	public ExperienceForGoodsListBean getExperienceForGoods(String id,
			int page, String userid, String orderid) {
		ExperienceForGoodsListBean rList = new ExperienceForGoodsListBean();
		Type tp = new TypeToken<ExperienceForGoodsListBean>() {
		}.getType();
		// Four key/value pairs are sent, and the "realize" field is parsed as one
		// ExperienceForGoodsListBean, not as a list.
		ExperienceForGoodsListBean rList1 = (ExperienceForGoodsListBean) get(
				"GET", rList, "http://api.shop.example/ebuy/fx/realize", tp,
				"id", id, "page", String.valueOf(page), "userid", userid,
				"orderid", orderid);
		return rList1;
	}

	/**
	 * 获取商品详细信息
	 * 
	 * @param id
	 * @return
	 */
	public GoodsInfoBean getGoodsInfo(String id) {
		GoodsInfoBean infoBean = new GoodsInfoBean();
		Type tp = new TypeToken<GoodsInfoBean>() {
		}.getType();
		GoodsInfoBean infoBean1 = (GoodsInfoBean) get("GET", infoBean,
				"http://api.shop.example/ebuy/fx/goodsinfo", tp, "id", id);
		return infoBean1;
	}

	/**
	 * 商品全部评论列表
	 * 
	 * @param id
	 * @param page
	 * @return
	 */
	public List<CommentListBean> getCommentList(String id, int page) {
		// Starts from an empty LinkedList, which is what the caller gets back if the reply has no
		// entity.
		List<CommentListBean> rList = new LinkedList<CommentListBean>();
		Type tp = new TypeToken<LinkedList<CommentListBean>>() {
		}.getType();
		List<CommentListBean> rList1 = (List<CommentListBean>) get("GET",
				rList, "http://api.shop.example/ebuy/fx/goodscomment", tp, "id",
				id, "page", String.valueOf(page));
		return rList1;
	}

	/**
	 * 积分订单查看兑换商品详情
	 * 
	 * @param id
	 * @return
	 */
	public OrderBean getExperienceForGoodsInfo(String id) {
		OrderBean rList = new OrderBean();
		Type tp = new TypeToken<OrderBean>() {
		}.getType();
		// The id argument is sent under the key orderid.
		OrderBean rList1 = (OrderBean) get("GET", rList,
				"http://api.shop.example/ebuy/fx/orderinfo", tp, "orderid", id);
		return rList1;
	}

	/**
	 * 添加订单
	 * 
	 * @param order
	 * @return
	 */
	public boolean addOrderList(OrderBean order) {
		// Does not use get. The order is serialized by Gson, turned into a JSONObject and wrapped
		// as {"order":{...}}. The reply's status is then read from its "Response" field rather
		// than from a field named after the URL.
		JSONObject jm = new JSONObject();
		// m stays true when the response has no entity, so a reply without a body counts as
		// success. Any exception, including a missing "Response" key, gives false.
		boolean m = true;
		try {
			Gson gson = new Gson();
			String rs = gson.toJson(order, OrderBean.class);
			JSONObject json = new JSONObject(rs);
			jm.accumulate("order", json);
			HttpResponse repsone = HttpOperator.doPostBodyJson(
					"http://api.shop.example/ebuy/fx/order", jm);
			HttpEntity entity = repsone.getEntity();
			if (entity != null) {
				String arrayMsg = EncodingUtils.getString(
						EntityUtils.toByteArray(entity), "UTF-8");
				if (arrayMsg == null || arrayMsg.equals("")) {
					return false;
				}
				JSONObject jsons = new JSONObject(arrayMsg);
				String msg = jsons.getString("Response");
				if (msg.equals("")) {
					return false;
				}
				GsonBuilder builder = new GsonBuilder();
				Gson gsons = builder.create();
				StateBean myBean = gsons.fromJson(msg, StateBean.class);
				if (myBean == null) {
					return false;
				}
				// Here only status "0" counts as success, a narrower test than the "not -1" rule
				// used for the StateBean replies from get.
				if (!myBean.getStatus().equals("0")) {
					return false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			m = false;
		}
		return m;
	}

	/**
	 * 上传图片
	 * 
	 * @param name
	 * @return
	 */
	public String uploadPic(String name) {
		try {
			// The whole reply body, decoded as UTF-8, is returned as is, and addComment uses it as
			// the picture URL. Null comes back when there is no entity or on an IOException; other
			// exceptions are not caught here.
			HttpResponse repsone = HttpOperator.doPostPic(
					"http://api.shop.example/ebuy/fx/file/pic", name);
			HttpEntity entity = repsone.getEntity();
			if (entity != null) {
				return EncodingUtils.getString(EntityUtils.toByteArray(entity),
						"UTF-8");
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 联网请求，并将返回的数据解析为指定类型
	 * 
	 * @param methods
	 * @param myBean
	 * @param url
	 * @param tp
	 * @param args
	 * @return
	 */
	public Object get(String methods, Object myBean, String url, Type tp,
			Object... args) {
		// A null args array or method gives null at once. args must alternate key and value; an
		// odd count makes args[i + 1] throw inside the try, and the call then returns null.
		if (args == null || methods == null) {
			return null;
		}
		int size = args.length;
		// The last path segment serves as both the POST wrapper key and the reply field. For
		// .../fx/goodsinfo it is "goodsinfo", so the reply must look like {"goodsinfo": ...}.
		String arrayName = url.substring(url.lastIndexOf("/") + 1);
		try {
			HttpResponse repsone = null;
			// Any method other than POST, in any letter case, is sent as GET.
			if (methods.equalsIgnoreCase("POST")) {
				JSONObject jb = new JSONObject();
				for (int i = 0; i < size; i += 2) {
					// POST values go into the JSON object as given, so non-String values such as
					// numbers are kept as they are.
					jb.put((String) args[i], args[i + 1]);
				}
				JSONObject jbs = new JSONObject();
				jbs.accumulate(arrayName, jb);
				repsone = HttpOperator.doPostBodyJson(url, jbs);
			} else {
				Map<String, String> param = new HashMap<String, String>();
				for (int i = 0; i < size; i += 2) {
					// GET keys and values are cast to String. A non-String value throws a
					// ClassCastException, and the call returns null.
					param.put((String) args[i], (String) args[i + 1]);
				}
				repsone = HttpOperator.doGet(url, param);
			}

			HttpEntity entity = repsone.getEntity();
			// Without an entity, the myBean passed in is returned unchanged, which is the empty
			// default the caller built.
			if (entity != null) {
				byte[] bytes = EntityUtils.toByteArray(entity);
				String arrayMsg = EncodingUtils.getString(bytes, "UTF-8");
				if (arrayMsg == null || arrayMsg.equals("")) {
					return null;
				}
				JSONObject jsons = new JSONObject(arrayMsg);
				// getString throws when the field is missing, and the catch below turns that into
				// null.
				String msg = jsons.getString(arrayName);
				if (msg.equals("")) {
					return null;
				}
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				// The field text is parsed with Gson into tp, so the caller's cast must match the
				// type token it passed.
				myBean = gson.fromJson(msg, tp);
			}
		} catch (Exception e) {
			// Every exception, whether from the network or from parsing, ends as a null result.
			e.toString();
			return null;
		}
		return myBean;
	}

	/**
	 * 联网请求，返回解码后的json字符串
	 * 
	 * @param methods
	 * @param url
	 * @param args
	 * @return
	 */
	public String getjson(String methods, String url, Object... args) {
		if (args == null || methods == null) {
			return null;
		}
		int size = args.length;
		String arrayName = url.substring(url.lastIndexOf("/") + 1);
		// msg starts empty, so a reply without an entity returns "" while the failure paths return
		// null.
		String msg = "";
		try {
			HttpResponse repsone = null;
			if (methods.equalsIgnoreCase("POST")) {
				JSONObject jb = new JSONObject();
				for (int i = 0; i < size; i += 2) {
					jb.put((String) args[i], args[i + 1]);
				}
				JSONObject jbs = new JSONObject();
				jbs.accumulate(arrayName, jb);
				repsone = HttpOperator.doPostBodyJson(url, jbs);
			} else {
				Map<String, String> param = new HashMap<String, String>();
				for (int i = 0; i < size; i += 2) {
					param.put((String) args[i], (String) args[i + 1]);
				}
				repsone = HttpOperator.doGet(url, param);
			}
			HttpEntity entity = repsone.getEntity();
			if (entity != null) {
				String arrayMsg = EncodingUtils.getString(
						EntityUtils.toByteArray(entity), "UTF-8");
				if (arrayMsg == null || arrayMsg.equals("")) {
					return null;
				}
				// As in get, the field named after the last URL segment is read, but it is
				// returned as text instead of being parsed with Gson.
				JSONObject jsons = new JSONObject(arrayMsg);
				msg = jsons.getString(arrayName);
				if (msg == null || msg.equals("")) {
					return null;
				}
				try {
					// The field is URL-decoded as UTF-8; if decoding throws, the undecoded text is
					// returned.
					msg = URLDecoder.decode(msg, "utf-8");
				} catch (Exception ee) {
				}
			}
		} catch (Exception e) {
			e.toString();
			return null;
		}
		return msg;
	}
}
