/*
 * Stand-in for the More tab's parts of the app's backend (not reachable here):
 * - feedback: /apps/fb/fb.action, a form post (type, connection, content), stored in FEEDBACK; reply
 *   {"status":0}, or {"status":1,"msg":...} when the contact or the content is missing;
 * - coupon reminders: /ebuy/api/getcouponlist?mobile=&type=list&today=yyyy-MM-dd HH:mm:ss&days=n,
 *   reply {"status":0,"data":[{"title","enddate"}]}: the user's coupons ending from today to n days on;
 * - the portal page (port 8080) /portal-mis/html/wap/index.html: news, malls and merchants as links
 *   calling the page's JS bridge window.phonewap.
 * Seeded from seed.json key "more": {"coupons":{"<mobile>":[{"title","enddate"}]},
 * "portal":{"news":[{"id","title"}],"malls":[{"id","kind":"entity"|"digital","name","goods":[{"id","name"}]}],
 * "merchants":[{"id","name"}]}}.
 */
package stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MoreRoutes
{
	/** The feedback received, in order: the posted fields. */
	public static final List<Map<String, String>> FEEDBACK = new CopyOnWriteArrayList<Map<String, String>>();
	/** Each user's coupons (by mobile): title and enddate (yyyy-MM-dd). */
	public static final Map<String, List<Map<String, String>>> COUPONS = new ConcurrentHashMap<String, List<Map<String, String>>>();
	private static JsonObject portal = new JsonObject();

	public static void register(StubServer s)
	{
		JsonObject seed = s.seed.has("more") ? s.seed.getAsJsonObject("more") : new JsonObject();
		if (seed.has("coupons"))
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("coupons").entrySet())
				for (JsonElement c : e.getValue().getAsJsonArray())
					coupon(e.getKey(), c.getAsJsonObject().get("title").getAsString(), c.getAsJsonObject().get("enddate").getAsString());
		if (seed.has("portal"))
			portal = seed.getAsJsonObject("portal");
		s.route("/apps/fb/fb.action", req ->
		{
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (isEmpty(req.param("connection")) || isEmpty(req.param("content")))
			{
				reply.put("status", 1);
				reply.put("msg", "联系方式和反馈内容不能为空");
				return reply;
			}
			FEEDBACK.add(new LinkedHashMap<String, String>(req.params));
			reply.put("status", 0);
			return reply;
		});
		s.route("/ebuy/api/getcouponlist", req ->
		{
			LocalDate from = LocalDate.parse(req.param("today").substring(0, 10)), to = from.plusDays(Integer.parseInt(req.param("days")));
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : COUPONS.getOrDefault(String.valueOf(req.param("mobile")), new ArrayList<Map<String, String>>()))
			{
				LocalDate end = LocalDate.parse(c.get("enddate"));
				if (!end.isBefore(from) && !end.isAfter(to))
					data.add(c);
			}
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("status", 0);
			reply.put("data", data);
			return reply;
		});
		s.route("/portal-mis/html/wap/index.html", req -> page());
	}

	/** Stores a coupon of a user. */
	public static void coupon(String mobile, String title, String enddate)
	{
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("title", title);
		c.put("enddate", enddate);
		COUPONS.computeIfAbsent(mobile, k -> new CopyOnWriteArrayList<Map<String, String>>()).add(c);
	}

	private static boolean isEmpty(String v)
	{
		return v == null || v.isEmpty();
	}

	/** The portal page: each item a link to the bridge method its kind names. */
	private static String page()
	{
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>门户</title></head><body>\n<h3>资讯</h3>\n");
		for (JsonElement n : list("news"))
			b.append(link("newsClickOnAndroid", n, "title"));
		b.append(link("newsListClickOnAndroid", null, null));
		for (JsonElement m : list("malls"))
		{
			String kind = m.getAsJsonObject().get("kind").getAsString();
			b.append("<h3>").append(m.getAsJsonObject().get("name").getAsString()).append("</h3>\n");
			for (JsonElement g : m.getAsJsonObject().getAsJsonArray("goods"))
				b.append(link(kind + "MallCommodityClickOnAndroid", g, "name"));
			b.append(link(kind + "MallClickOnAndroid", m, null));
		}
		b.append("<h3>商户</h3>\n");
		for (JsonElement m : list("merchants"))
			b.append(link("merchantIntroduction", m, "name"));
		return b.append("</body></html>\n").toString();
	}

	private static Iterable<JsonElement> list(String name)
	{
		return portal.has(name) ? portal.getAsJsonArray(name) : new com.google.gson.JsonArray();
	}

	/** A link calling window.phonewap.method(id); without a text field it reads 更多 / 详情. */
	private static String link(String method, JsonElement item, String text)
	{
		String id = item == null ? "" : item.getAsJsonObject().get("id").getAsString();
		String label = text != null ? item.getAsJsonObject().get(text).getAsString() : item == null ? "更多" : "详情";
		return "<p><a href=\"javascript:window.phonewap." + method + "('" + id + "')\">" + label + "</a></p>\n";
	}
}
