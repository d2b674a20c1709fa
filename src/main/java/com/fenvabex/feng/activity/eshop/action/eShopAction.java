/*
 * Client for the eshop HTTP endpoints. Each method builds form parameters, posts them through
 * HttpOperator.doPost to a fixed action URL and reads the response body as UTF-8. The list and
 * detail methods parse that body with Gson into a LinkedList of beans or an InfoBean.
 * addCommentList and addOrder instead read a JSON status field, where the string "0" means
 * success. The only shared state is the Context, which getMainList alone uses for its error Toast.
 */
package com.fenvabex.feng.activity.eshop.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenvabex.feng.activity.base.BaseAction;
import com.fenvabex.feng.activity.eshop.bean.BrandBean;
import com.fenvabex.feng.activity.eshop.bean.CommentBean;
import com.fenvabex.feng.activity.eshop.bean.InfoBean;
import com.fenvabex.feng.activity.eshop.bean.MainBean;
import com.fenvabex.feng.activity.eshop.bean.OrderBean;
import com.fenvabex.feng.activity.util.HttpOperator;
import com.fenvabex.feng.activity.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 掌淘-MainAction
 */
public class eShopAction extends BaseAction {

	public static final String module = "MainAction";

	/**
	 * Read only by the failure Toast in getMainList.
	 */
	Context context = null;

	public eShopAction(Context context) {
		super(context);
		this.context = context;

	}

	/**
	 * 获取主页列表
	 * 
	 * @param type
	 * @param sorttype
	 * @param pricetype
	 * @param person
	 * @param page
	 * @return
	 */
	public List<MainBean> getMainList(String type, String sorttype,
			String pricetype, String person, int page) {

		// Returned unchanged when the entity is null or the body is empty, so in those cases
		// callers get an empty list rather than null.
		List<MainBean> mainList = new ArrayList<MainBean>();

		try {

			// 初始化要请求的参数

			List<NameValuePair> param = new ArrayList<NameValuePair>();

			param.add(new BasicNameValuePair("type", type));

			param.add(new BasicNameValuePair("sorttype", sorttype));

			param.add(new BasicNameValuePair("pricetype", pricetype));

			param.add(new BasicNameValuePair("person", person));

			param.add(new BasicNameValuePair("page", String.valueOf(page)));

			// 获取网络返回对象

			HttpResponse repsone = HttpOperator.doPost(
					"http://eshop.example:38090//eshop/main.action", param);

			// A null response is the one path where this method returns null, so callers see null
			// here instead of an empty list.
			if (repsone == null) {

				return null;

			}

			HttpEntity entity = repsone.getEntity();

			if (entity != null) {

				String msg = EncodingUtils.getString(
						EntityUtils.toByteArray(entity), "UTF-8");

				if (msg.equals("")) {

					return mainList;

				}

				// 解析返回的json字符串

				mainList = new LinkedList<MainBean>();

				// A new Gson is built per call. The TypeToken keeps the LinkedList<MainBean>
				// generic type, which a plain Class argument would lose to erasure.
				GsonBuilder builder = new GsonBuilder();

				Gson gson = builder.create();

				Type tp = new TypeToken<LinkedList<MainBean>>() {
				}.getType();
				// The reply's top level must be a JSON array of MainBean objects. On a parse error
				// the catch below runs and the empty LinkedList assigned just above is returned.
				mainList = gson.fromJson(msg, tp);

				return mainList;

			}

		} catch (Exception e) {

			LogUtils.e("Feng", module, e.toString());

			// Only this method shows a Toast on failure. It is shown on the main thread, as a
			// Toast needs a running Looper and callers load on worker threads too.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, "服务器端异常！", Toast.LENGTH_LONG).show();
				}
			});
		}

		// Reached when the entity is null or after the catch has logged an exception.
		return mainList;

	}

	/**
	 * 获取名牌列表
	 * 
	 * @param page
	 * @return
	 */
	public List<BrandBean> getBrandList(int page) {

		List<BrandBean> mainList = new ArrayList<BrandBean>();

		try {

			// 初始化要请求的参数

			List<NameValuePair> param = new ArrayList<NameValuePair>();

			param.add(new BasicNameValuePair("page", String.valueOf(page)));

			// 获取网络返回对象

			HttpResponse repsone = HttpOperator.doPost(
					"http://eshop.example:38090//eshop/person.action", param);

			// A null response makes this call throw NullPointerException, which the catch handles
			// by returning the empty ArrayList. The same holds for every method below.
			HttpEntity entity = repsone.getEntity();

			if (entity != null) {

				String msg = EncodingUtils.getString(
						EntityUtils.toByteArray(entity), "UTF-8");

				if (msg.equals("")) {

					return mainList;

				}

				// The body is URL-decoded before parsing, as in getInfo and getOrderList but not
				// in the other list methods. Decoding also turns any literal '+' in the text into
				// a space, and a malformed %-sequence throws into the catch.
				msg = URLDecoder.decode(msg);
				// 解析返回的json字符串

				mainList = new LinkedList<BrandBean>();

				GsonBuilder builder = new GsonBuilder();

				Gson gson = builder.create();

				Type tp = new TypeToken<LinkedList<BrandBean>>() {
				}.getType();
				// Expects a JSON array of BrandBean objects.
				mainList = gson.fromJson(msg, tp);

				return mainList;

			}

		} catch (Exception e) {

			LogUtils.e("Feng", module, e.toString());

		}

		return mainList;

	}

	/**
	 * 获取评论列表
	 * 
	 * @param page
	 * @param id
	 * @return
	 */
	public List<CommentBean> getCommentList(int page, String id) {

		List<CommentBean> mainList = new ArrayList<CommentBean>();

		try {

			// 初始化要请求的参数

			List<NameValuePair> param = new ArrayList<NameValuePair>();

			param.add(new BasicNameValuePair("page", String.valueOf(page)));

			// The page number and the item id are both sent, so each call fetches one page for
			// that id.
			param.add(new BasicNameValuePair("id", id));

			// 获取网络返回对象

			HttpResponse repsone = HttpOperator.doPost(
					"http://eshop.example:38090//eshop/commnetlist.action", param);

			HttpEntity entity = repsone.getEntity();

			if (entity != null) {

				String msg = EncodingUtils.getString(
						EntityUtils.toByteArray(entity), "UTF-8");

				if (msg.equals("")) {

					return mainList;

				}

				// 解析返回的json字符串

				mainList = new LinkedList<CommentBean>();

				GsonBuilder builder = new GsonBuilder();

				Gson gson = builder.create();

				Type tp = new TypeToken<LinkedList<CommentBean>>() {
				}.getType();
				// No URL decoding happens here, so the body must already be plain JSON.
				mainList = gson.fromJson(msg, tp);

				return mainList;

			}

		} catch (Exception e) {

			LogUtils.e("Feng", module, e.toString());

		}

		return mainList;

	}

	/**
	 * 添加评论
	 * 
	 * @param id
	 * @param userid
	 * @param content
	 * @param username
	 * @return
	 */
	public boolean addCommentList(String id, String userid, String content,
			String username) {

		// Holds the success flag despite its name. It becomes true only when status is exactly the
		// string "0".
		boolean mainList = false;

		try {

			// 初始化要请求的参数

			List<NameValuePair> param = new ArrayList<NameValuePair>();

			param.add(new BasicNameValuePair("id", id));

			param.add(new BasicNameValuePair("content", content));

			param.add(new BasicNameValuePair("userid", userid));

			param.add(new BasicNameValuePair("username", username));

			// 获取网络返回对象

			HttpResponse repsone = HttpOperator.doPost(
					"http://eshop.example:38090//eshop/commnet.action", param);

			HttpEntity entity = repsone.getEntity();

			if (entity != null) {

				String msg = EncodingUtils.getString(
						EntityUtils.toByteArray(entity), "UTF-8");
				// 后台返回的json数据
				JSONObject jobj = new JSONObject(msg);

				// getString throws when status is absent, and JSONObject's constructor throws when
				// the body is not a JSON object. Either way the catch leaves the result false.
				String status = jobj.getString("status");

				if (status.equals("0")) {

					mainList = true;

				}

			}

		} catch (Exception e) {

			LogUtils.e("Feng", module, e.toString());

			// Also prints the stack trace, unlike the other methods in this class.
			e.printStackTrace();

		}

		return mainList;

	}

	/**
	 * 获取详情
	 * 
	 * @param id
	 * @return
	 */
	public InfoBean getInfo(String id) {

		// Starts as a blank InfoBean, so a null entity or an empty body yields a bean with default
		// fields rather than null.
		InfoBean mainList = new InfoBean();

		try {

			// 初始化要请求的参数

			List<NameValuePair> param = new ArrayList<NameValuePair>();

			param.add(new BasicNameValuePair("id", id));

			// 获取网络返回对象

			HttpResponse repsone = HttpOperator.doPost(
					"http://eshop.example:38090//eshop/info.action", param);

			HttpEntity entity = repsone.getEntity();

			if (entity != null) {

				String msg = EncodingUtils.getString(
						EntityUtils.toByteArray(entity), "UTF-8");

				if (msg.equals("")) {

					return mainList;

				}

				msg = URLDecoder.decode(msg);

				// 解析返回的json字符串

				mainList = new InfoBean();

				GsonBuilder builder = new GsonBuilder();

				Gson gson = builder.create();

				Type tp = new TypeToken<InfoBean>() {
				}.getType();
				// The decoded body must be a single JSON object, not an array.
				mainList = gson.fromJson(msg, tp);

				return mainList;

			}

		} catch (Exception e) {

			LogUtils.e("Feng", module, e.toString());

		}

		return mainList;

	}

	/**
	 * 添加订单
	 * 
	 * @param id
	 * @param userid
	 * @return
	 */
	public boolean addOrder(String id, String userid) {

		boolean mainList = false;

		try {

			// 初始化要请求的参数

			List<NameValuePair> param = new ArrayList<NameValuePair>();

			param.add(new BasicNameValuePair("id", id));

			param.add(new BasicNameValuePair("userid", userid));

			// 获取网络返回对象

			HttpResponse repsone = HttpOperator.doPost(
					"http://eshop.example:38090//eshop/order.action", param);

			HttpEntity entity = repsone.getEntity();

			if (entity != null) {

				String msg = EncodingUtils.getString(
						EntityUtils.toByteArray(entity), "UTF-8");

				// Same rule as addCommentList: only status "0" returns true. Any other status, a
				// body that is not JSON, or a thrown exception gives false.
				JSONObject jobj = new JSONObject(msg);

				String status = jobj.getString("status");

				if (status.equals("0")) {

					mainList = true;

				}

			}

		} catch (Exception e) {

			LogUtils.e("Feng", module, e.toString());

		}

		return mainList;

	}

	/**
	 * 获取关联发布列表
	 * 
	 * @param id
	 * @return
	 */
	public List<MainBean> getPulishList(String id) {

		List<MainBean> mainList = new ArrayList<MainBean>();

		try {

			// 初始化要请求的参数

			List<NameValuePair> param = new ArrayList<NameValuePair>();

			// Only the id is sent. The reply is parsed as a LinkedList of MainBean, the same
			// element type as getMainList.
			param.add(new BasicNameValuePair("id", id));

			// 获取网络返回对象

			HttpResponse repsone = HttpOperator.doPost(
					"http://eshop.example:38090//eshop/relation.action", param);

			HttpEntity entity = repsone.getEntity();

			if (entity != null) {

				String msg = EncodingUtils.getString(
						EntityUtils.toByteArray(entity), "UTF-8");

				if (msg.equals("")) {

					return mainList;

				}

				// 解析返回的json字符串

				mainList = new LinkedList<MainBean>();

				GsonBuilder builder = new GsonBuilder();

				Gson gson = builder.create();

				Type tp = new TypeToken<LinkedList<MainBean>>() {
				}.getType();
				mainList = gson.fromJson(msg, tp);

				return mainList;

			}

		} catch (Exception e) {

			LogUtils.e("Feng", module, e.toString());

		}

		return mainList;

	}

	/**
	 * 获取订单列表
	 * 
	 * @param id
	 * @return
	 */
	public List<OrderBean> getOrderList(String id) {

		List<OrderBean> mainList = new ArrayList<OrderBean>();

		try {

			// 初始化要请求的参数

			List<NameValuePair> param = new ArrayList<NameValuePair>();

			// The argument is sent under the key userid, so callers pass a user id even though the
			// parameter is named id.
			param.add(new BasicNameValuePair("userid", id));

			// 获取网络返回对象

			HttpResponse repsone = HttpOperator.doPost(
					"http://eshop.example:38090//eshop/orderlist.action", param);

			HttpEntity entity = repsone.getEntity();

			if (entity != null) {

				String msg = EncodingUtils.getString(
						EntityUtils.toByteArray(entity), "UTF-8");

				if (msg.equals("")) {

					return mainList;

				}

				// Decoded like getBrandList before Gson reads it as a LinkedList of OrderBean.
				msg = URLDecoder.decode(msg);

				// 解析返回的json字符串

				mainList = new LinkedList<OrderBean>();

				GsonBuilder builder = new GsonBuilder();

				Gson gson = builder.create();

				Type tp = new TypeToken<LinkedList<OrderBean>>() {
				}.getType();
				mainList = gson.fromJson(msg, tp);

				return mainList;

			}

		} catch (Exception e) {

			LogUtils.e("Feng", module, e.toString());

		}

		return mainList;

	}

}
