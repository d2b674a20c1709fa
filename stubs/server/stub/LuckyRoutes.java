/*
 * Stand-in for the lucky-draw service of the app's backend (not reachable here). JSON posts to
 * app.example/mobile/fx/luckyfacade/<name>, each answered {"response":"<JSON text>"}:
 *   list              {}                                          -> {"status":"0","datalist":[{activeid,activename,luckyid,luckyname}]}
 *   lucky             {"lucky":{"luckyid"}}                       -> {"status":"0","data":{activeid,luckyid,luckyname}}
 *   luckydrawrequest  {"luckydrawrequest":{luckyid,userid,lng,lat}} -> {"status":"0","islucky":"1",name,luckyimg,shopname},
 *                     {"status":"0","islucky":"0"} (nothing won), or {"status":"1","info":...} (unknown draw,
 *                     no user, the user's draws used up).
 * The server draws one ticket among the prizes left (each "count" times) and the "blanks"; a prize
 * won is counted down, recorded (WINS) and put in the user's wallet (WalletRoutes). A user may draw
 * a draw "times" times.
 * The coupon is the winner's (nickname) and holds from the draw's bdate to its edate (yyyy-MM-dd).
 * Prize pictures: GET /lucky/images/<name>.png. Seed "lucky": {"draws":[{luckyid,luckyname,activeid,
 * activename,shopid,bdate,edate,times,blanks,prizes:[{name,luckyimg,count}]}]}.
 */
package stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;


import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class LuckyRoutes
{
	/** The draws by lucky id, in seed order. */
	static final Map<String, JsonObject> DRAWS = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
	/** The prizes won, in order: "luckyid", "userid", "name". */
	public static final List<Map<String, String>> WINS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Draws made, by luckyid + "/" + userid. */
	private static final Map<String, Integer> USED = new LinkedHashMap<String, Integer>();
	private static final Random RANDOM = new Random();

	public static void register(StubServer s)
	{
		JsonObject seed = s.seed.getAsJsonObject("lucky");
		if (seed != null)
			for (JsonElement d : seed.getAsJsonArray("draws"))
				DRAWS.put(d.getAsJsonObject().get("luckyid").getAsString(), d.getAsJsonObject());
		s.route("/mobile/fx/luckyfacade/list", req -> response(list()));
		s.route("/mobile/fx/luckyfacade/lucky", req -> response(info(req.json().getAsJsonObject().getAsJsonObject("lucky"))));
		s.route("/mobile/fx/luckyfacade/luckydrawrequest", req -> response(draw(req.json().getAsJsonObject().getAsJsonObject("luckydrawrequest"))));
		s.route("/lucky/images/*", req -> png(req.path));
	}

	private static JsonObject response(JsonObject o)
	{
		JsonObject r = new JsonObject();
		r.addProperty("response", o.toString());
		return r;
	}

	private static JsonObject status(String status, String info)
	{
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		if (info != null)
			o.addProperty("info", info);
		return o;
	}

	static JsonObject list()
	{
		JsonArray a = new JsonArray();
		synchronized (DRAWS)
		{
			for (JsonObject d : DRAWS.values())
				a.add(fields(d, "activeid", "activename", "luckyid", "luckyname"));
		}
		JsonObject o = status("0", null);
		o.add("datalist", a);
		return o;
	}

	static JsonObject info(JsonObject req)
	{
		JsonObject d = DRAWS.get(req.get("luckyid").getAsString());
		if (d == null)
			return status("1", "抽奖活动不存在");
		JsonObject o = status("0", null);
		o.add("data", fields(d, "activeid", "luckyid", "luckyname"));
		return o;
	}

	static synchronized JsonObject draw(JsonObject req)
	{
		JsonObject d = DRAWS.get(req.get("luckyid").getAsString());
		String user = req.has("userid") ? req.get("userid").getAsString() : "0";
		if (d == null)
			return status("1", "抽奖活动不存在");
		if ("0".equals(user))
			return status("1", "请先登录");
		String key = d.get("luckyid").getAsString() + "/" + user;
		int used = USED.getOrDefault(key, 0);
		if (used >= d.get("times").getAsInt())
			return status("1", "您的抽奖次数已用完");
		USED.put(key, used + 1);
		JsonObject prize = pick(d.getAsJsonArray("prizes"), d.get("blanks").getAsInt());
		JsonObject o = status("0", null);
		o.addProperty("islucky", prize == null ? "0" : "1");
		if (prize != null)
		{
			String shopid = d.get("shopid").getAsString(), name = prize.get("name").getAsString();
			o.addProperty("name", name);
			o.addProperty("luckyimg", prize.get("luckyimg").getAsString());
			o.addProperty("shopname", WalletRoutes.shopName(shopid));
			WINS.add(Map.of("luckyid", d.get("luckyid").getAsString(), "userid", user, "name", name));
			JsonObject winner = MemberRoutes.user(user);
			WalletRoutes.addCoupon(user, name, winner == null ? "" : winner.get("nikename").getAsString(), d.get("luckyname").getAsString() + "中奖奖品",
					prize.get("luckyimg").getAsString(), d.get("bdate").getAsString() + "至" + d.get("edate").getAsString(), shopid);
		}
		return o;
	}

	/** Draws one ticket among the prizes' counts and the blanks: the prize drawn (counted down), or null. */
	private static JsonObject pick(JsonArray prizes, int blanks)
	{
		int total = blanks;
		for (JsonElement p : prizes)
			total += p.getAsJsonObject().get("count").getAsInt();
		if (total <= 0)
			return null;
		int r = RANDOM.nextInt(total);
		for (JsonElement p : prizes)
		{
			int count = p.getAsJsonObject().get("count").getAsInt();
			if (r < count)
			{
				p.getAsJsonObject().addProperty("count", count - 1);
				return p.getAsJsonObject();
			}
			r -= count;
		}
		return null;
	}

	private static JsonObject fields(JsonObject from, String... names)
	{
		JsonObject o = new JsonObject();
		for (String n : names)
			o.add(n, from.get(n));
		return o;
	}

	/** A small PNG of one colour taken from the name. */
	static byte[] png(String name) throws IOException
	{
		return StubServer.png(48, 32, name.hashCode() & 0xffffff);
	}
}
