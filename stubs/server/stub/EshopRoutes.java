/*
 * Stand-in for the content shop service of the app's backend (eShopAction, not reachable here) on
 * eshop.example:38090. The app posts forms to /eshop/<name>.action and parses the replies so:
 *  main.action type,sorttype,pricetype,person,page: JSON array of items (MainBean), 10 a page,
 *    kept by type (0 all, 1-6), pricetype (0 all, 1 free, 2 paid) and person (0 all, else a brand
 *    id), ordered by sorttype (0 id, 1 newest, 2 most downloaded, 3 most commented);
 *  person.action page: the brands (id, picurl), 8 a page, as URL-encoded JSON;
 *  info.action id: the item (InfoBean) as URL-encoded JSON, "" for an unknown id;
 *  relation.action id: JSON array of the other items of the same brand;
 *  order.action id,userid: stores the download for the user: {"status":"0"}, 1 for an unknown item;
 *  orderlist.action userid: the user's downloads (OrderBean), as URL-encoded JSON;
 *  commnet.action id,userid,username,content: stores the comment: {"status":"0"}, 1 for an
 *    unknown item or an empty content; commnetlist.action id,page: JSON array, newest first, 10 a page.
 * Files: /eshop/file/<file> is the item's file (a .txt book as GBK bytes; other kinds, which the
 * stand-in cannot hold, are a placeholder of the item's text); /eshop/pic/<name>.png a picture.
 * Seed "eshop": {"brands":[{"id","name"}],"items":[{"id","name","type","writer","publisher",
 * "price","brand","date","info","file","text"}]} ("text": a book's lines).
 */
package stub;

import java.awt.Color;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class EshopRoutes
{
	static final String HOST = "http://eshop.example:38090/eshop/";
	static final String[] TYPES = { "其他", "电子书", "音乐", "游戏", "美图", "视频", "漫画" };

	/** The items and the brands, by id, in seed order. */
	public static final Map<String, JsonObject> ITEMS = new LinkedHashMap<String, JsonObject>();
	static final List<JsonObject> BRANDS = new ArrayList<JsonObject>();
	/** Each user's downloads (item ids, in order). */
	public static final Map<String, Set<String>> ORDERS = new ConcurrentHashMap<String, Set<String>>();
	/** Each item's comments, newest first: id (the user), username, content. */
	public static final Map<String, List<Map<String, String>>> COMMENTS = new ConcurrentHashMap<String, List<Map<String, String>>>();

	public static void register(StubServer s)
	{
		JsonObject seed = s.seed.getAsJsonObject("eshop");
		if (seed != null)
		{
			for (JsonElement e : seed.getAsJsonArray("items"))
				ITEMS.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
			for (JsonElement e : seed.getAsJsonArray("brands"))
				BRANDS.add(e.getAsJsonObject());
		}
		s.route("/eshop/main.action", EshopRoutes::main);
		s.route("/eshop/person.action", req -> encoded(page(BRANDS.stream().map(b -> Map.of("id", str(b, "id"), "picurl", HOST + "pic/brand" + str(b, "id") + ".png")).collect(Collectors.toList()), req, 8)));
		s.route("/eshop/info.action", EshopRoutes::info);
		s.route("/eshop/relation.action", req ->
		{
			JsonObject it = ITEMS.get(req.param("id"));
			return ITEMS.values().stream().filter(o -> it != null && o != it && str(o, "brand").equals(str(it, "brand"))).map(EshopRoutes::row).collect(Collectors.toList());
		});
		s.route("/eshop/order.action", req ->
		{
			if (!ITEMS.containsKey(req.param("id")))
				return Map.of("status", "1");
			ORDERS.computeIfAbsent(req.param("userid"), u -> Collections.synchronizedSet(new LinkedHashSet<String>())).add(req.param("id"));
			return Map.of("status", "0");
		});
		s.route("/eshop/orderlist.action", req ->
		{
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String id : ORDERS.getOrDefault(req.param("userid"), Set.of()))
			{
				Map<String, String> o = row(ITEMS.get(id));
				o.remove("productLogo");
				o.put("orderProductUrl", HOST + "file/" + str(ITEMS.get(id), "file"));
				list.add(o);
			}
			return encoded(list);
		});
		s.route("/eshop/commnet.action", req ->
		{
			String content = req.param("content");
			if (!ITEMS.containsKey(req.param("id")) || content == null || content.isEmpty())
				return Map.of("status", "1");
			comments(req.param("id")).add(0, Map.of("id", req.param("userid"), "username", req.param("username"), "content", content));
			return Map.of("status", "0");
		});
		s.route("/eshop/commnetlist.action", req -> page(new ArrayList<Map<String, String>>(comments(req.param("id"))), req, 10));
		s.route("/eshop/file/*", req ->
		{
			String file = req.path.substring("/eshop/file/".length());
			JsonObject it = ITEMS.values().stream().filter(o -> str(o, "file").equals(file)).findFirst().orElseThrow();
			String text = it.has("text") ? String.join("\n", StubServer.GSON.fromJson(it.get("text"), String[].class)) + "\n" : str(it, "name");
			return text.getBytes(file.endsWith(".txt") ? Charset.forName("GBK") : StandardCharsets.UTF_8);
		});
		s.route("/eshop/pic/*", req -> StubServer.png(48, 48, Color.HSBtoRGB((req.path.hashCode() & 0xff) / 255f, 0.5f, 0.9f)));
	}

	static Object main(StubServer.Request req)
	{
		String type = req.param("type"), price = req.param("pricetype"), brand = req.param("person"), sort = req.param("sorttype");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : ITEMS.values())
			if (("0".equals(type) || str(o, "type").equals(type)) && ("0".equals(brand) || str(o, "brand").equals(brand))
					&& ("0".equals(price) || ("1".equals(price) == (o.get("price").getAsInt() == 0))))
				list.add(o);
		Comparator<JsonObject> by = null;
		if ("1".equals(sort))
			by = Comparator.comparing((JsonObject o) -> str(o, "date")).reversed();
		else if ("2".equals(sort))
			by = Comparator.comparingLong((JsonObject o) -> ORDERS.values().stream().filter(u -> u.contains(str(o, "id"))).count()).reversed();
		else if ("3".equals(sort))
			by = Comparator.comparingInt((JsonObject o) -> comments(str(o, "id")).size()).reversed();
		if (by != null)
			list.sort(by);
		return page(list.stream().map(EshopRoutes::row).collect(Collectors.toList()), req, 10);
	}

	static Object info(StubServer.Request req) throws Exception
	{
		JsonObject o = ITEMS.get(req.param("id"));
		if (o == null)
			return "";
		int price = o.get("price").getAsInt();
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put("typename", TYPES[o.get("type").getAsInt()]);
		info.put("shopname", str(o, "name"));
		info.put("publisher", str(o, "publisher"));
		info.put("writer", str(o, "writer"));
		info.put("pricetype", price == 0 ? "免费" : price + "元");
		info.put("info", str(o, "info"));
		info.put("producturl", HOST + "file/" + str(o, "file"));
		info.put("picurl", HOST + "pic/item" + str(o, "id") + ".png");
		return encoded(info);
	}

	/** An item as a list row (MainBean); the logo address goes URL-encoded. */
	static Map<String, String> row(JsonObject o)
	{
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : new String[] { "id", "name", "type", "writer", "price" })
			m.put(k, str(o, k));
		m.put("productLogo", URLEncoder.encode(HOST + "pic/item" + str(o, "id") + ".png", StandardCharsets.UTF_8));
		return m;
	}

	static List<Map<String, String>> comments(String id)
	{
		return COMMENTS.computeIfAbsent(String.valueOf(id), k -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
	}

	static <T> List<T> page(List<T> all, StubServer.Request req, int size)
	{
		int from = (Integer.parseInt(req.param("page")) - 1) * size;
		return from < 0 || from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
	}

	static String encoded(Object o)
	{
		return URLEncoder.encode(StubServer.GSON.toJson(o), StandardCharsets.UTF_8);
	}

	static String str(JsonObject o, String k)
	{
		return o.get(k).getAsString();
	}
}
