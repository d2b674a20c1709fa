/*
 * Stand-in for the shop (Ebuy) service of the app's backend (not reachable here): the "fx" endpoints
 * http://api.shop.example/ebuy/fx/<name>, asked by GET with query fields or by POST with the JSON
 * body {"<name>":{...}}, each answering {"<name>": value} (a list, a bean, "" for none, or
 * {"status":"0"} / {"status":"-1"}). Shops, categories (ids of three digits a level), goods, news,
 * reviews, messages and past orders are seeded from seed.json key "shop"; the orders, favourites,
 * reviews and messages the app sends are stored and then listed. Text the app sends URL-encoded is
 * stored decoded and answered plain. Lists are paged by 8, as the screens expect. Also: pictures
 * (/ebuy/pic/<name>: an uploaded file, or a small PNG coloured from the name), the picture upload
 * /ebuy/fx/file/pic (answers the picture's URL), and the two online-payment pages /ebuy/pay/zfbwap
 * and /ebuy/pay/ydzf: a billing host that takes no money, they show the order as unpaid and report
 * its pay status to the page's injs bridge.
 */
package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;


import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShopRoutes
{
	static final String FX = "/ebuy/fx/", PIC = "http://api.shop.example/ebuy/pic/";
	static final int PAGE = 8;
	static final long DAY = 24L * 3600 * 1000;

	public static final Map<String, JsonObject> SHOPS = new LinkedHashMap<String, JsonObject>(), GOODS = new LinkedHashMap<String, JsonObject>();
	static final List<JsonObject> TYPES = new ArrayList<JsonObject>(), NEWS = new ArrayList<JsonObject>();
	/** Stored orders, newest first: {"orderhead":{...},"orderbody":[...],"time":millis}. */
	public static final List<JsonObject> ORDERS = new CopyOnWriteArrayList<JsonObject>();
	/** Reviews, newest first: {id (goods), orderid, username, time, content, grade, love, picurl}. */
	public static final List<JsonObject> COMMENTS = new CopyOnWriteArrayList<JsonObject>();
	/** Messages, newest first: {id, sendid, recvid, content, time, base}. */
	public static final List<JsonObject> MESSAGES = new CopyOnWriteArrayList<JsonObject>();
	/** Favourite goods ids of each user id, newest first. */
	public static final Map<String, List<String>> COLLECTS = new ConcurrentHashMap<String, List<String>>();
	/** Uploaded pictures by name. */
	public static final Map<String, byte[]> PICS = new ConcurrentHashMap<String, byte[]>();

	/** Fields of item i of a stored list (ORDERS, COMMENTS, MESSAGES), paths like "orderhead.userid", joined by spaces. */
	public static String get(List<JsonObject> list, int i, String... paths)
	{
		List<String> out = new ArrayList<String>();
		for (String path : paths)
		{
			JsonElement e = list.get(i);
			for (String k : path.split("\\."))
				e = e.getAsJsonObject().get(k);
			out.add(e == null ? "" : e.getAsString());
		}
		return String.join(" ", out);
	}

	public static void register(StubServer s)
	{
		JsonObject seed = s.seed.has("shop") ? s.seed.getAsJsonObject("shop") : new JsonObject();
		for (JsonElement e : arr(seed, "shops"))
			SHOPS.put(str(e, "id"), e.getAsJsonObject());
		for (JsonElement e : arr(seed, "goods"))
			GOODS.put(str(e, "id"), e.getAsJsonObject());
		arr(seed, "types").forEach(e -> TYPES.add(e.getAsJsonObject()));
		arr(seed, "news").forEach(e -> NEWS.add(e.getAsJsonObject()));
		arr(seed, "comments").forEach(e -> COMMENTS.add(e.getAsJsonObject()));
		for (JsonElement e : arr(seed, "messages"))
		{
			JsonObject m = e.getAsJsonObject().deepCopy();
			m.addProperty("id", "m" + (MESSAGES.size() + 1));
			MESSAGES.add(m);
		}
		for (JsonElement e : arr(seed, "orders"))
		{
			JsonObject o = e.getAsJsonObject();
			JsonObject head = o.getAsJsonObject("orderhead").deepCopy();
			head.addProperty("orderid", "OD" + (ORDERS.size() + 1));
			ORDERS.add(order(head, o.getAsJsonArray("orderbody"), System.currentTimeMillis() - o.get("daysago").getAsLong() * DAY));
		}

		s.route(FX + "push", req -> reply(req, page(goods(g -> g.has("push")), req)));
		s.route(FX + "search", req ->
		{
			String name = dec(str(body(req), "name"));
			return reply(req, goods(g -> str(g, "title").contains(name) || str(g, "content").contains(name)));
		});
		s.route(FX + "type", req ->
		{
			String parent = "0".equals(req.param("typeid")) ? "" : req.param("typeid");
			List<Object> list = new ArrayList<Object>();
			for (JsonObject t : TYPES)
				if (isChild(str(t, "id"), parent))
					list.add(Map.of("id", str(t, "id"), "name", str(t, "name"), "childcount",
							String.valueOf(TYPES.stream().filter(c -> isChild(str(c, "id"), str(t, "id"))).count())));
			return reply(req, page(list, req));
		});
		s.route(FX + "goodslist", req ->
		{
			String id = req.param("typeid");
			boolean shop = "0".equals(req.param("way"));
			return reply(req, page(goods(g -> shop ? id.equals(str(g, "shopid")) : str(g, "typeid").startsWith(id)), req));
		});
		s.route(FX + "shoplist", req -> reply(req, page(shops(false), req)));
		s.route(FX + "pushshop", req -> reply(req, page(shops(true), req)));
		s.route(FX + "new", req -> reply(req, page(NEWS.stream().map(n -> Map.of("id", str(n, "id"), "title", str(n, "title"))).collect(Collectors.toList()), req)));
		s.route(FX + "messagenewinfo", req ->
		{
			for (JsonObject n : NEWS)
				if (str(n, "id").equals(req.param("id")))
					return reply(req, Map.of("title", str(n, "title"), "realizetime", str(n, "time"), "picurl", str(n, "picurl"), "content", str(n, "content")));
			return reply(req, "");
		});
		s.route(FX + "goodsinfo", ShopRoutes::goodsInfo);
		s.route(FX + "goodscomment", req -> reply(req, page(COMMENTS.stream().filter(c -> str(c, "id").equals(req.param("id"))).map(c ->
		{
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (String k : new String[] { "username", "content", "grade", "love", "picurl" })
				m.put(k, str(c, k));
			m.put("commenttime", str(c, "time"));
			return m;
		}).collect(Collectors.toList()), req)));
		s.route(FX + "collect", req -> reply(req, page(COLLECTS.getOrDefault(req.param("id"), List.of()).stream().map(id -> recommend(GOODS.get(id))).collect(Collectors.toList()), req)));
		s.route(FX + "addcollect", req ->
		{
			if (!GOODS.containsKey(req.param("id")))
				return status(req, "1");
			List<String> ids = COLLECTS.computeIfAbsent(req.param("userid"), k -> new CopyOnWriteArrayList<String>());
			if (ids.contains(req.param("id")))
				return status(req, "-1");
			ids.add(0, req.param("id"));
			return status(req, "0");
		});
		s.route(FX + "delcollect", req -> status(req, COLLECTS.getOrDefault(req.param("userid"), new ArrayList<String>()).remove(req.param("id")) ? "0" : "-1"));
		s.route(FX + "order", ShopRoutes::addOrder);
		s.route(FX + "orderlist", req ->
		{
			long since = System.currentTimeMillis() - ("1".equals(req.param("type")) ? 365 : 30) * DAY;
			List<Object> list = new ArrayList<Object>();
			for (JsonObject o : ORDERS)
			{
				JsonObject h = o.getAsJsonObject("orderhead");
				if (str(h, "userid").equals(req.param("id")) && o.get("time").getAsLong() >= since)
					list.add(Map.of("orderid", str(h, "orderid"), "state", str(h, "state"), "payment", str(h, "payment"), "ordertime", time(o.get("time").getAsLong())));
			}
			return reply(req, page(list, req));
		});
		s.route(FX + "orderinfo", req ->
		{
			JsonObject o = findOrder(req.param("orderid"));
			if (o == null)
				return reply(req, "");
			JsonObject info = new JsonObject();
			info.add("orderhead", o.get("orderhead"));
			info.add("orderbody", o.get("orderbody"));
			return reply(req, info);
		});
		s.route(FX + "sdandcomentlist", req ->
		{
			List<Object> list = new ArrayList<Object>();
			for (JsonObject o : ORDERS)
			{
				String orderid = str(o.getAsJsonObject("orderhead"), "orderid");
				if (str(o.getAsJsonObject("orderhead"), "userid").equals(req.param("userid")))
					for (JsonElement b : o.getAsJsonArray("orderbody"))
					{
						JsonObject g = GOODS.get(str(b, "id"));
						boolean done = COMMENTS.stream().anyMatch(c -> str(c, "orderid").equals(orderid) && str(c, "id").equals(str(b, "id")));
						list.add(Map.of("id", str(b, "id"), "orderid", orderid, "content", str(g, "title"), "picurl", recommend(g).get("picurl"), "state", done ? "1" : "0"));
					}
			}
			return reply(req, page(list, req));
		});
		s.route(FX + "addcomment", ShopRoutes::addComment);
		s.route(FX + "messagerecv", req -> reply(req, page(MESSAGES.stream().filter(m -> str(m, "recvid").equals(req.param("id"))).map(m -> Map.of("id", str(m, "id"),
				"sendid", str(m, "sendid"), "sendname", name(str(m, "sendid")), "recvtime", str(m, "time"), "content", str(m, "content"))).collect(Collectors.toList()), req)));
		s.route(FX + "messagesend", req -> reply(req, page(MESSAGES.stream().filter(m -> str(m, "sendid").equals(req.param("id"))).map(m -> Map.of("recvname",
				name(str(m, "recvid")), "sendtime", str(m, "time"), "content", str(m, "content"))).collect(Collectors.toList()), req)));
		s.route(FX + "addmessage", req ->
		{
			JsonObject b = body(req);
			String content = dec(str(b, "content")), send = str(b, "sendid"), recv = str(b, "recvid");
			if (content.trim().isEmpty() || recv.isEmpty() || send.isEmpty() || "0".equals(send))
				return status(req, "-1");
			JsonObject m = new JsonObject();
			m.addProperty("id", "m" + (MESSAGES.size() + 1));
			m.addProperty("sendid", send);
			m.addProperty("recvid", recv);
			m.addProperty("content", content);
			m.addProperty("time", time(System.currentTimeMillis()));
			m.addProperty("base", str(b, "basemessageid"));
			MESSAGES.add(0, m);
			return status(req, "0");
		});
		s.route(FX + "file/pic", req ->
		{
			String name = "up" + (PICS.size() + 1) + ".jpg";
			PICS.put(name, req.part("file"));
			return PIC + name;
		});
		s.route("/ebuy/pic/*", req -> picture(req.path.substring("/ebuy/pic/".length())));
		s.route("/ebuy/pay/zfbwap", req -> payPage(req.param("orderid"), req.param("payway")));
		s.route("/ebuy/pay/ydzf", req -> payPage(req.param("orderId"), req.param("payway")));
	}

	/** The goods' detail, with review counts from the stored reviews (4-5 stars good, 3 middle, 1-2 poor). */
	static Object goodsInfo(StubServer.Request req)
	{
		JsonObject g = GOODS.get(req.param("id"));
		if (g == null)
			return reply(req, "");
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("orderid", str(g, "id"));
		for (String k : new String[] { "title", "price", "info", "parameters", "listinfo", "service", "shopid", "itemouturl" })
			m.put(k, str(g, k));
		m.put("picurl", pics(g).stream().collect(Collectors.joining("*")));
		m.put("storeinfo", str(g, "store"));
		m.put("shopname", str(SHOPS.get(str(g, "shopid")), "name"));
		int[] n = new int[3];
		COMMENTS.stream().filter(c -> str(c, "id").equals(str(g, "id"))).forEach(c -> n[Integer.parseInt(str(c, "grade")) >= 4 ? 0 : "3".equals(str(c, "grade")) ? 1 : 2]++);
		m.put("goodcommentcount", "" + n[0]);
		m.put("middlecommentcount", "" + n[1]);
		m.put("poorcommentcount", "" + n[2]);
		m.put("experiencecount", "" + (n[0] + n[1] + n[2]));
		return reply(req, m);
	}

	/**
	 * Stores an order {"order":{"orderhead":{...},"orderbody":[{id,name,price,totalcount,picurl}]}}: its
	 * shop, total and time come from the goods; it answers {"order":{"orderid":...}}, or
	 * {"order":{"status_code":reason}} for no user, no goods or goods not sold here.
	 */
	static Object addOrder(StubServer.Request req)
	{
		JsonObject b = body(req);
		JsonObject head = b.getAsJsonObject("orderhead");
		JsonArray goods = b.has("orderbody") ? b.getAsJsonArray("orderbody") : new JsonArray();
		String error = str(head, "userid").isEmpty() || "0".equals(str(head, "userid")) ? "请先登录" : goods.size() == 0 ? "订单中没有商品" : null;
		for (JsonElement e : goods)
			if (!GOODS.containsKey(str(e, "id")))
				error = "商品不存在：" + str(e, "id");
		if (error != null)
			return reply(req, Map.of("status_code", error));
		head = head.deepCopy();
		String id = str(head, "orderid");
		for (int n = 2; id.isEmpty() || findOrder(id) != null; n++)
			id = str(head, "orderid") + "-" + n;
		head.addProperty("orderid", id);
		head.addProperty("address", dec(str(head, "address")));
		head.addProperty("receiver", dec(str(head, "receiver")));
		ORDERS.add(0, order(head, goods, System.currentTimeMillis()));
		return reply(req, Map.of("orderid", id));
	}

	/** An order with what the shop adds to its head: the shop, the total of the goods, not paid, customer service. */
	static JsonObject order(JsonObject head, JsonArray body, long time)
	{
		JsonObject shop = SHOPS.get(str(GOODS.get(str(body.get(0), "id")), "shopid"));
		head.addProperty("shopid", str(shop, "id"));
		head.addProperty("shopname", str(shop, "name"));
		head.addProperty("servicno", str(shop, "servicno"));
		head.addProperty("paystatus", "0");
		double total = 0;
		for (JsonElement e : body)
			total += Double.parseDouble(str(GOODS.get(str(e, "id")), "price")) * Integer.parseInt(str(e, "totalcount"));
		head.addProperty("payment", String.format("%.2f", total));
		JsonObject o = new JsonObject();
		o.add("orderhead", head);
		o.add("orderbody", body);
		o.addProperty("time", time);
		return o;
	}

	/**
	 * Stores a review {grade, id, orderid, content, love, picurl} of goods the reviewer bought on that
	 * order (the order's user is the reviewer), once an order item; else {"status":"-1"}.
	 */
	static Object addComment(StubServer.Request req)
	{
		JsonObject b = body(req);
		String id = str(b, "id"), orderid = str(b, "orderid"), content = dec(str(b, "content"));
		JsonObject o = findOrder(orderid);
		boolean bought = o != null && o.getAsJsonArray("orderbody").asList().stream().anyMatch(e -> str(e, "id").equals(id));
		if (!bought || content.trim().isEmpty() || COMMENTS.stream().anyMatch(c -> str(c, "orderid").equals(orderid) && str(c, "id").equals(id)))
			return status(req, "-1");
		JsonObject c = new JsonObject();
		c.addProperty("id", id);
		c.addProperty("orderid", orderid);
		c.addProperty("username", name(str(o.getAsJsonObject("orderhead"), "userid")));
		c.addProperty("time", time(System.currentTimeMillis()));
		c.addProperty("content", content);
		c.addProperty("grade", str(b, "grade"));
		c.addProperty("love", str(b, "love"));
		c.addProperty("picurl", dec(str(b, "picurl")));
		COMMENTS.add(0, c);
		return status(req, "0");
	}

	/** The payment page of the stand-in billing host: it takes no money and reports the order's pay status. */
	static String payPage(String orderid, String payway)
	{
		String id = orderid == null ? "" : orderid.replaceAll("channelid.*", "");
		JsonObject o = findOrder(id);
		String paystatus = o == null ? "0" : str(o.getAsJsonObject("orderhead"), "paystatus");
		return "<html><body><p>支付平台（替身）：订单" + id + "未支付</p><script>injs.updatePayCallback('" + id + "','" + paystatus + "','" + payway
				+ "');</script></body></html>";
	}

	/** An uploaded picture, or a 60x60 PNG of a colour made from the name. */
	static byte[] picture(String name) throws Exception
	{
		if (PICS.containsKey(name))
			return PICS.get(name);
		return StubServer.png(60, 60, name.hashCode() & 0xffffff);
	}

	static boolean isChild(String id, String parent)
	{
		return id.length() == parent.length() + 3 && id.startsWith(parent);
	}

	static List<Object> goods(Predicate<JsonObject> p)
	{
		return GOODS.values().stream().filter(p).map(ShopRoutes::recommend).collect(Collectors.toList());
	}

	/** A goods list item: {id, title, price, picurl (the first picture), content}. */
	static Map<String, String> recommend(JsonObject g)
	{
		return Map.of("id", str(g, "id"), "title", str(g, "title"), "price", str(g, "price"), "picurl", pics(g).get(0), "content", str(g, "content"));
	}

	static List<String> pics(JsonObject g)
	{
		return arr(g, "pics").asList().stream().map(e -> PIC + e.getAsString()).collect(Collectors.toList());
	}

	static List<Object> shops(boolean pushed)
	{
		return SHOPS.values().stream().filter(sh -> !pushed || sh.has("push"))
				.map(sh -> Map.of("id", str(sh, "id"), "name", str(sh, "name"), "picurl", PIC + str(sh, "pic"))).collect(Collectors.toList());
	}

	/** A sender's or receiver's name: a shop's name, 系统 for id 0, else the user's. */
	static String name(String id)
	{
		return SHOPS.containsKey(id) ? str(SHOPS.get(id), "name") : "0".equals(id) ? "系统" : "用户" + id;
	}

	static JsonObject findOrder(String id)
	{
		for (JsonObject o : ORDERS)
			if (str(o.getAsJsonObject("orderhead"), "orderid").equals(id))
				return o;
		return null;
	}

	/** Page "page" (from 1) of a list, 8 to a page. */
	static <T> List<T> page(List<T> all, StubServer.Request req)
	{
		int p = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
		int from = Math.min(all.size(), (p - 1) * PAGE);
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	/** The fields of a POST body {"<name>":{...}}. */
	static JsonObject body(StubServer.Request req)
	{
		return req.json().getAsJsonObject().entrySet().iterator().next().getValue().getAsJsonObject();
	}

	/** {"<name>": value}, name being the last part of the path. */
	static Object reply(StubServer.Request req, Object value)
	{
		return Collections.singletonMap(req.path.substring(req.path.lastIndexOf('/') + 1), value);
	}

	static Object status(StubServer.Request req, String status)
	{
		return reply(req, Map.of("status", status));
	}

	static JsonArray arr(JsonObject o, String key)
	{
		return o != null && o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
	}

	static String str(JsonElement o, String key)
	{
		JsonElement e = o == null ? null : o.getAsJsonObject().get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String dec(String s)
	{
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static String time(long t)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}
}
