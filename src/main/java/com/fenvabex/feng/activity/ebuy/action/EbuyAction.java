/*
 * Gives the ebuy pages one object for the shop server's calls. Most methods forward to the
 * FengBagAction built in the constructor. The others call fx.get with an endpoint name appended to
 * URL, a Gson TypeToken for the reply type and alternating name/value arguments. POST endpoints go
 * through post and are reduced to a boolean by isOk. Order submission serializes an OrderBean and
 * returns the reply as a JSONObject.
 */
package com.fenvabex.feng.activity.ebuy.action;

import android.content.Context;

import com.fenvabex.feng.activity.base.BaseAction;
import com.fenvabex.feng.activity.ebuy.bean.CommentListBean;
import com.fenvabex.feng.activity.ebuy.bean.ExperienceListBean;
import com.fenvabex.feng.activity.ebuy.bean.ExpressNewsInfo;
import com.fenvabex.feng.activity.ebuy.bean.ExpressNewsListBean;
import com.fenvabex.feng.activity.ebuy.bean.GoodsInfoBean;
import com.fenvabex.feng.activity.ebuy.bean.OrderBean;
import com.fenvabex.feng.activity.ebuy.bean.OrderListBean;
import com.fenvabex.feng.activity.ebuy.bean.PersonListBean;
import com.fenvabex.feng.activity.ebuy.bean.Recommend;
import com.fenvabex.feng.activity.ebuy.bean.ShopBean;
import com.fenvabex.feng.activity.ebuy.bean.StateBean;
import com.fenvabex.feng.activity.ebuy.bean.StationMessageRecvListBean;
import com.fenvabex.feng.activity.ebuy.bean.StationMessageSendListBean;
import com.fenvabex.feng.activity.ebuy.bean.TypeBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrifen.FengBagAction;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 易购接口访问。"fx"接口的请求与解析由FengBagAction完成（get/getjson），
 * 这里只补易购页面用到而FengBagAction没有的形式。
 */
public class EbuyAction extends BaseAction {
	public static final String module = "EbuyAction";
	private static final String URL = "http://api.shop.example/ebuy/fx/";
	/**
	 * Created with the same Context in the constructor; every request in this class goes through
	 * it.
	 */
	private FengBagAction fx;

	public EbuyAction(Context context) {
		super(context);
		fx = new FengBagAction(context);
	}

	/** 推荐商品列表 */
	public List<Recommend> getRecommendList(int page) {
		return fx.getRecommendList(page);
	}

	/** 搜索商品 */
	public List<Recommend> getSearchList(String name) {
		return fx.getSearchList(name);
	}

	/** 分类列表 */
	public List<TypeBean> getTypeList(String typeid, int page) {
		return fx.getTypeList(typeid, page);
	}

	/**
	 * 分类或店铺的商品列表
	 * 
	 * @param typeid 分类ID，way为"0"时是店铺ID
	 * @param way "0"店铺，"1"分类
	 */
	public List<Recommend> getGoodList(String typeid, String way, int page) {
		// The TypeToken keeps the generic LinkedList<Recommend> type, so Gson can turn a JSON
		// array into typed elements. The query pairs follow as name, value strings: page, typeid,
		// way.
		Type tp = new TypeToken<LinkedList<Recommend>>() {
		}.getType();
		return (List<Recommend>) fx.get("GET", new ArrayList<Recommend>(), URL
				+ "goodslist", tp, "page", String.valueOf(page), "typeid",
				typeid, "way", way);
	}

	/** 店铺列表 */
	public List<ShopBean> getShopList(int page) {
		return getShops("shoplist", page);
	}

	/** 推荐店铺列表 */
	public List<ShopBean> getRecmedsShopList(int page) {
		return getShops("pushshop", page);
	}

	/**
	 * Shared by the shop list and the recommended shop list. Only the endpoint name differs
	 * ("shoplist" or "pushshop"), and the page number is the only parameter.
	 */
	private List<ShopBean> getShops(String name, int page) {
		Type tp = new TypeToken<LinkedList<ShopBean>>() {
		}.getType();
		return (List<ShopBean>) fx.get("GET", new ArrayList<ShopBean>(), URL
				+ name, tp, "page", String.valueOf(page));
	}

	/** 最新快讯列表 */
	public List<ExpressNewsListBean> getExpressNewsList(int page) {
		return fx.getExpressNewsList(page);
	}

	/** 快讯详情 */
	public ExpressNewsInfo getExpressNewsInfo(String id) {
		return fx.getExpressNewsInfo(id);
	}

	/** 商品详细信息 */
	public GoodsInfoBean getGoodsInfo(String id) {
		return fx.getGoodsInfo(id);
	}

	/** 商品评论列表 */
	public List<CommentListBean> getCommentList(String id, int page) {
		return fx.getCommentList(id, page);
	}

	/** 我的评价列表 */
	public List<ExperienceListBean> getExperienceList(int page, String userid) {
		return fx.getExperienceList(page, userid);
	}

	/**
	 * 添加商品评价，有图片时先上传
	 * 
	 * @param love "1"很喜欢 "2"一般 "3"不喜欢 "4"未评价
	 * @param pic 本地图片路径，""表示没有图片
	 */
	public boolean addComment(String id, String orderid, String content,
			String grade, String love, String pic) {
		// Stays empty when there is no picture, so the request always carries a picurl parameter.
		String picurl = "";
		if (pic != null && !"".equals(pic)) {
			// The picture is uploaded before the comment is posted. A null upload result returns
			// false, and no comment request is sent.
			String uploaded = fx.uploadPic(pic);
			if (uploaded == null) {
				return false;
			}
			// The uploaded address is URL-encoded before it becomes a parameter value.
			picurl = URLEncoder.encode(uploaded);
		}
		// Returns true unless the reply is missing or its status is "-1".
		return isOk(post("addcomment", "grade", grade, "id", id, "orderid",
				orderid, "content", content, "love", love, "picurl", picurl));
	}

	/** 站内信收件箱 */
	public List<StationMessageRecvListBean> getStationMessageRecvList(int page,
			String userid) {
		return fx.getStationMessageRecvList(page, userid);
	}

	/** 站内信发件箱 */
	public List<StationMessageSendListBean> getStationMessageSendList(int page,
			String userid) {
		return fx.getStationMessageSendList(page, userid);
	}

	/**
	 * 发送站内信
	 * 
	 * @param recvid 接收者ID
	 * @param sendid 发送者ID
	 * @param basemessageid 回复的原信息ID
	 */
	public boolean sendStationMessage(String recvid, String sendid,
			String content, String basemessageid, String appsessionkey) {
		return isOk(post("addmessage", "recvid", recvid, "sendid", sendid,
				"content", content, "basemessageid", basemessageid,
				"appsessionkey", appsessionkey));
	}

	/** 个人收藏列表 */
	public List<PersonListBean> getPersonList(String id, int page) {
		return fx.getPersonList(id, page);
	}

	/**
	 * 添加收藏
	 * 
	 * @return "0"添加成功，"-1"已收藏，null网络异常
	 */
	public String addPerson(String id, String userid) {
		// The reply is parsed as one StateBean rather than a list. Its status is passed through
		// unchanged, so callers compare it against "0" or "-1" themselves.
		Type tp = new TypeToken<StateBean>() {
		}.getType();
		StateBean stateBean = (StateBean) fx.get("GET", new StateBean(), URL
				+ "addcollect", tp, "id", id, "userid", userid);
		// A null reply from fx.get becomes a null return rather than a status string.
		return stateBean == null ? null : stateBean.getStatus();
	}

	/** 删除收藏 */
	public boolean delPerson(String id, String userid) {
		return fx.delPerson(id, userid);
	}

	/** 订单列表，type "0"一个月内 "1"一年内 */
	public List<OrderListBean> getOrderList(String id, String type, String page) {
		return fx.getOrderList(id, type, page);
	}

	/** 订单详情 */
	public OrderBean getExperienceForGoodsInfo(String id) {
		return fx.getExperienceForGoodsInfo(id);
	}

	/**
	 * 提交订单
	 * 
	 * @return 服务器的应答：成功时有orderid，失败时有status_code；网络异常时为空对象
	 */
	public JSONObject addOrderList(OrderBean order) {
		// Starts as an empty object, so callers always get a non-null result even when the request
		// fails.
		JSONObject result = new JSONObject();
		try {
			// Gson serializes the whole order, then org.json reparses it so orderhead (an object)
			// and orderbody (an array) can be sent as separate values. Gson omits null fields by
			// default, and opt returns null for a missing key.
			JSONObject json = new JSONObject(new Gson().toJson(order,
					OrderBean.class));
			// A null msg means there was no reply, which leaves result empty.
			String msg = fx.getjson("POST", URL + "order", "orderhead",
					json.opt("orderhead"), "orderbody", json.opt("orderbody"));
			if (msg != null) {
				result = new JSONObject(msg);
			}
		} catch (Exception e) {
			// Any exception, including a reply that is not valid JSON, is logged and leaves result
			// empty.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Every POST endpoint here replies with a StateBean; args are the alternating name/value pairs
	 * handed to fx.get unchanged.
	 */
	private StateBean post(String name, Object... args) {
		Type tp = new TypeToken<StateBean>() {
		}.getType();
		return (StateBean) fx.get("POST", new StateBean(), URL + name, tp, args);
	}

	/**
	 * A null bean and a status of "-1" count as failure. Any other status, including a null
	 * status, counts as success.
	 */
	private boolean isOk(StateBean stateBean) {
		return stateBean != null && !"-1".equals(stateBean.getStatus());
	}
}
