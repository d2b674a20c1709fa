/*
 * Stand-in for the member service of the app's backend (not reachable here): SMS check codes,
 * registration, login, passwords, the profile and avatar, a user's codes with their comments, and
 * the comments on a personal zone. Passwords are stored and compared as the app sends them
 * (PseudoBase64 of the text). Replies are {"status":0,...} or {"status":1,"message":...}, as the
 * screens parse them. Seeded from seed.json key "member": {"users":[{userid, username (the phone
 * number), password, nikename, realname, sex, isopen, birthday, idnumber, contact, address, weibo,
 * qq}], "codes":{"<id>": a QrRoutes code plus its owner's "userid", "title", "createtime" and
 * "scans" (times scanned)}, "zoneComments":[{userid (the zone), commentuserid, commentname,
 * commentcontent, commentdate}], "codeComments":{"<code id>":[the same without userid]}}.
 * A user's codes are the QrRoutes.CODES entries whose "userid" is theirs.
 */
package stub;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MemberRoutes
{
	/** The users by phone number. */
	public static final Map<String, JsonObject> USERS = new ConcurrentHashMap<String, JsonObject>();
	/** The SMS check code last sent to each phone number. */
	public static final Map<String, String> CHECKCODES = new ConcurrentHashMap<String, String>();
	/** The uploaded avatars by the 10-digit user id. */
	public static final Map<String, byte[]> AVATARS = new ConcurrentHashMap<String, byte[]>();
	/** Comments on personal zones, oldest first; "userid" is the zone's user. */
	public static final List<JsonObject> ZONE_COMMENTS = new CopyOnWriteArrayList<JsonObject>();
	/** Comments on codes by code id, oldest first. */
	public static final Map<String, List<JsonObject>> CODE_COMMENTS = new ConcurrentHashMap<String, List<JsonObject>>();
	/** The profile fields modUserInfo.action stores, from the form field name to the stored name. */
	private static final String[][] PROFILE = { { "isopen", "isopen" }, { "realname", "realname" }, { "sex", "sex" }, { "birthday", "birthday" },
			{ "idNumber", "idnumber" }, { "address", "address" }, { "weibo", "weibo" }, { "QQ", "qq" }, { "contact", "contact" } };
	private static final Random RANDOM = new Random();

	public static void register(StubServer s)
	{
		JsonObject seed = s.seed.getAsJsonObject("member");
		for (JsonElement e : seed.getAsJsonArray("users"))
			USERS.put(e.getAsJsonObject().get("username").getAsString(), e.getAsJsonObject().deepCopy());
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("codes").entrySet())
			QrRoutes.CODES.put(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
		for (JsonElement e : seed.getAsJsonArray("zoneComments"))
			ZONE_COMMENTS.add(e.getAsJsonObject().deepCopy());
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("codeComments").entrySet())
			for (JsonElement c : e.getValue().getAsJsonArray())
				codeComments(e.getKey()).add(c.getAsJsonObject().deepCopy());

		s.route("/apps/genCheckCode.action", req ->
		{
			CHECKCODES.put(req.param("username"), String.format("%06d", RANDOM.nextInt(1000000)));
			return reply(0, "");
		});
		s.route("/apps/register.action", req ->
		{
			String name = req.param("username");
			if (!req.param("checkcode").equals(CHECKCODES.get(name)))
				return reply(1, "短信验证码错误");
			if (USERS.containsKey(name))
				return reply(1, "该手机号已注册");
			CHECKCODES.remove(name);
			JsonObject u = new JsonObject();
			synchronized (USERS)
			{
				int id = 1000;
				for (JsonObject o : USERS.values())
					id = Math.max(id, o.get("userid").getAsInt());
				u.addProperty("userid", id + 1);
				u.addProperty("username", name);
				u.addProperty("password", req.param("password"));
				u.addProperty("nikename", req.param("nikename"));
				for (String[] f : PROFILE)
					u.addProperty(f[1], "");
				u.addProperty("isopen", 1);
				u.addProperty("sex", 0);
				USERS.put(name, u);
			}
			return reply(0, "");
		});
		s.route("/apps/login.action", req ->
		{
			JsonObject u = USERS.get(String.valueOf(req.param("username")));
			if (u == null || !u.get("password").getAsString().equals(req.param("password")))
				return reply(1, "用户名或密码错误");
			String token = UUID.randomUUID().toString();
			JsonObject data = new JsonObject();
			for (String k : new String[] { "userid", "username", "nikename" })
				data.add(k, u.get(k));
			data.addProperty("token", token);
			JsonObject r = reply(0, "");
			r.add("data", data);
			return r;
		});
		// 忘记密码 sends username, checkcode and newpswd; 修改密码 sends userid, oldpswd and newpswd.
		s.route("/apps/modPassword.action", req ->
		{
			JsonObject u;
			if (req.param("userid") != null)
			{
				u = user(req.param("userid"));
				if (u == null || !u.get("password").getAsString().equals(req.param("oldpswd")))
					return reply(1, "旧密码错误");
			}
			else
			{
				u = USERS.get(req.param("username"));
				if (u == null)
					return reply(1, "该手机号未注册");
				if (!req.param("checkcode").equals(CHECKCODES.get(req.param("username"))))
					return reply(1, "短信验证码错误");
				CHECKCODES.remove(req.param("username"));
			}
			u.addProperty("password", req.param("newpswd"));
			return reply(0, "");
		});
		s.route("/apps/getUserInfo.action", req ->
		{
			JsonObject u = user(req.param("userid"));
			if (u == null)
				return reply(1, "用户不存在");
			JsonObject data = u.deepCopy();
			data.remove("password");
			JsonObject r = reply(0, "");
			r.add("data", data);
			return r;
		});
		s.route("/apps/modUserInfo.action", req ->
		{
			JsonObject u = user(req.param("userid"));
			if (u == null)
				return reply(1, "用户不存在");
			for (String[] f : PROFILE)
				u.addProperty(f[1], req.param(f[0]));
			return reply(0, "");
		});
		s.route("/apps/modNikename.action", req ->
		{
			JsonObject u = user(req.param("userid"));
			if (u == null)
				return reply(1, "用户不存在");
			u.addProperty("nikename", req.param("nikename"));
			return reply(0, "");
		});
		s.route("/apps/getCodeCount.action", req ->
		{
			int scans = 0;
			List<String> codes = codesOf(req.param("userId"));
			for (String id : codes)
				if (QrRoutes.CODES.get(id).has("scans"))
					scans += QrRoutes.CODES.get(id).get("scans").getAsInt();
			JsonObject data = new JsonObject();
			data.addProperty("numscan", scans);
			data.addProperty("numcode", codes.size());
			JsonObject r = reply(0, "");
			r.add("data", data);
			return r;
		});
		// Newest first; "firstid" is the newest id when page 1 was asked, so later pages leave out newer codes.
		s.route("/apps/listCode.action", req ->
		{
			List<String> codes = codesOf(req.param("userid"));
			long first = req.param("firstid") != null ? Long.parseLong(req.param("firstid")) : codes.isEmpty() ? 0 : Long.parseLong(codes.get(0));
			codes.removeIf(id -> Long.parseLong(id) > first);
			JsonArray data = new JsonArray();
			for (String id : page(codes, Integer.parseInt(req.param("pagenum")) - 1, Integer.parseInt(req.param("pagesize"))))
			{
				JsonObject c = QrRoutes.CODES.get(id), item = new JsonObject();
				item.addProperty("type", c.get("type").getAsString());
				item.addProperty("title", URLEncoder.encode(c.has("title") ? c.get("title").getAsString() : "", StandardCharsets.UTF_8));
				item.addProperty("createtime", c.has("createtime") ? c.get("createtime").getAsString() : "");
				item.addProperty("url", "http://qrcode.example/show.cgi?id=" + id);
				data.add(item);
			}
			JsonObject r = reply(0, "");
			r.addProperty("firstid", first);
			r.add("data", data);
			return r;
		});
		// 我的码的评论, newest first: the page curPage counts from 0; the token is not checked, since the
		// app keeps it in memory only and sends it empty after a restart with a remembered login.
		// totalCount is the number of pages, which the screen compares with its page number.
		s.route("/apps/listCodeComment.action", req ->
		{
			if (req.param("codeid") != null)
				return DynamicRoutes.list(req);
			JsonObject r = new JsonObject();
			List<JsonObject> all = new ArrayList<JsonObject>(codeComments(req.param("maId")));
			Collections.reverse(all);
			int size = Integer.parseInt(req.param("pageSize"));
			JsonObject data = new JsonObject();
			data.addProperty("totalCount", (all.size() + size - 1) / size);
			data.add("commentList", StubServer.GSON.toJsonTree(page(all, Integer.parseInt(req.param("curPage")), size)));
			r.addProperty("status", 0);
			r.add("data", data);
			return r;
		});
		s.route("/apps/listZoneComment.action", req ->
		{
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (JsonObject c : ZONE_COMMENTS)
				if (c.get("userid").getAsString().equals(req.param("userid")))
					all.add(0, c);
			JsonObject r = reply(0, "");
			r.add("data", StubServer.GSON.toJsonTree(page(all, Integer.parseInt(req.param("pagenum")) - 1, Integer.parseInt(req.param("pagesize")))));
			return r;
		});
		s.route("/apps/addZoneComment.action", req ->
		{
			if (user(req.param("userid")) == null)
				return reply(1, "用户不存在");
			JsonObject c = new JsonObject();
			c.addProperty("userid", Integer.parseInt(req.param("userid")));
			c.addProperty("commentuserid", req.param("commentUserId"));
			c.addProperty("commentname", req.param("commentName"));
			c.addProperty("commentcontent", req.param("commentContent"));
			c.addProperty("commentdate", req.param("commentDate"));
			ZONE_COMMENTS.add(c);
			return reply(0, "");
		});
		// GET answers the stored picture (nothing when none); POST stores the multipart part "content".
		s.route("/apps/avatar.cgi", req ->
		{
			String id = req.param("id");
			if (!req.method.equals("POST"))
				return AVATARS.getOrDefault(id, new byte[0]);
			if (user(id) == null)
				return reply(1, "用户不存在");
			byte[] picture = req.part("content");
			if (picture != null)
				AVATARS.put(id, picture);
			JsonObject r = reply(0, ""), data = new JsonObject();
			data.addProperty("fileurl", "http://f.app.example/apps/avatar.cgi?id=" + id);
			r.add("data", data);
			return r;
		});
	}

	private static JsonObject reply(int status, String message)
	{
		JsonObject r = new JsonObject();
		r.addProperty("status", status);
		r.addProperty("message", message);
		return r;
	}

	/** The user of a user id (leading zeros allowed), or null. */
	static JsonObject user(String id)
	{
		for (JsonObject u : USERS.values())
			if (id != null && u.get("userid").getAsLong() == Long.parseLong(id))
				return u;
		return null;
	}

	/** The ids of a user's codes, newest (highest id) first. */
	private static List<String> codesOf(String userid)
	{
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, JsonObject> e : QrRoutes.CODES.entrySet())
			if (e.getValue().has("userid") && e.getValue().get("userid").getAsString().equals(userid))
				ids.add(e.getKey());
		ids.sort((a, b) -> Long.compare(Long.parseLong(b), Long.parseLong(a)));
		return ids;
	}

	public static List<JsonObject> codeComments(String codeId)
	{
		return CODE_COMMENTS.computeIfAbsent(codeId, k -> new CopyOnWriteArrayList<JsonObject>());
	}

	/** Page n (from 0) of a list. */
	private static <T> List<T> page(List<T> all, int n, int size)
	{
		return n < 0 || n * size >= all.size() ? Collections.<T>emptyList() : all.subList(n * size, Math.min(all.size(), (n + 1) * size));
	}
}
