/*
 * Stand-in for the wallet service of the app's backend (not reachable here). Each user has a wallet
 * on the server of member cards and coupons:
 *   GET app.example/mobile/fengbag/index.html?userid=N : the wallet page FengBagShowHtmlActivity shows.
 *     Each card has a link whose JS calls the page's bridge "injs" as the app's InJavaScript takes it:
 *     injs.insertDataFormHtml(16 args) for a member card, injs.insertCardDataFormHtml(19 args) for a
 *     coupon (names URL-encoded, shop lists as JSON with each '"' written '|||'), and
 *     injs.openLocalFengbag() opens the local wallet.
 *   GET /mobile/fengbag/img/<name>.png : the card pictures the app downloads.
 *   POST app.example/mobile/fx/couponfacade/uploadlucky {"coupon":{cardtitle,cardvalue,hasdate,bdate,
 *     edate,usedt,carddesc,memberid,membername,membermobile,shopid,picurl,usetimes,listpicurl}}
 *     (texts URL-encoded, dates in ms): the prize of a lucky event goes into the member's wallet;
 *     reply {"uploadcoupons":{"status":0}}, or status 1 with "info" when that prize is there already.
 * Seed "wallet": {"shops":{"<shopid>":{id,name,phone,address}},"wallets":{"<userid>":{"members":[{the
 * 16 member fields but userid, memberinfoshoplist an array}],"coupons":[{the 18 coupon fields but
 * userid, the three lists arrays}]}}}.
 */
package stub;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class WalletRoutes
{
	static final Map<String, JsonObject> SHOPS = new ConcurrentHashMap<String, JsonObject>();
	/** Each user's wallet ("members", "coupons"), by user id. */
	static final Map<String, JsonObject> WALLETS = new ConcurrentHashMap<String, JsonObject>();
	private static final String[] MEMBER = { "memberclassid", "memberclassname", "memberlistid", "memberlistname", "memberlistpicurl",
			"memberlistflag", "memberinfocode", "memberinfocodepicurl", "memberinfocodecontent", "memberinfocodename", "memberinfocodenum",
			"memberinfopicurl", "memberinfocodeserialnum", "memberinfocodeusetime", "memberinfoshoplist" };
	private static final String[] COUPON = { "cardclassid", "cardclassname", "cardlistid", "cardlistname", "cardlistpicurl", "cardlistflag",
			"cardinfocode", "cardinfocodepicurl", "cardinfocontent", "cardinfoname", "cardinfodiscount", "cardinfopicurl", "cardinfoserialnum",
			"cardinfousetime", "cardinfousestate", "cardlistarealist", "cardlisttypelist", "cardinfoshoplist" };
	/** The names the page sends URL-encoded. */
	private static final String ENCODED = " memberclassname memberlistname memberinfocodename cardclassname cardlistname cardinfoname ";
	private static int serial = 880000;

	public static void register(StubServer s)
	{
		JsonObject seed = s.seed.getAsJsonObject("wallet");
		if (seed != null)
		{
			seed.getAsJsonObject("shops").entrySet().forEach(e -> SHOPS.put(e.getKey(), e.getValue().getAsJsonObject()));
			seed.getAsJsonObject("wallets").entrySet().forEach(e -> WALLETS.put(e.getKey(), e.getValue().getAsJsonObject()));
		}
		s.route("/mobile/fengbag/index.html", req -> page(String.valueOf(req.param("userid"))));
		s.route("/mobile/fengbag/img/*", req -> LuckyRoutes.png(req.path));
		s.route("/mobile/fx/couponfacade/uploadlucky", req -> upload(req.json().getAsJsonObject().getAsJsonObject("coupon")));
	}

	private static synchronized JsonObject wallet(String userid)
	{
		JsonObject w = WALLETS.get(userid);
		if (w == null)
		{
			w = new JsonObject();
			w.add("members", new JsonArray());
			w.add("coupons", new JsonArray());
			WALLETS.put(userid, w);
		}
		return w;
	}

	static String shopName(String shopid)
	{
		JsonObject shop = SHOPS.get(shopid);
		return shop == null ? "" : shop.get("name").getAsString();
	}

	/** Puts a coupon (a prize) into the user's wallet, in the class "中奖奖品"; owner is the winner's name. */
	static synchronized JsonObject addCoupon(String userid, String name, String owner, String content, String picurl, String usetime, String shopid)
	{
		String n = String.valueOf(++serial);
		JsonObject c = new JsonObject();
		String[] values = { "9", "中奖奖品", "L" + n, name, picurl, "1", n.substring(2), "http://app.example/mobile/fengbag/img/code" + n + ".png",
				content, owner, "", picurl, n, usetime, "0" };
		for (int i = 0; i < values.length; i++)
			c.addProperty(COUPON[i], values[i]);
		c.add("cardlistarealist", new JsonArray());
		c.add("cardlisttypelist", new JsonArray());
		JsonArray shops = new JsonArray();
		if (SHOPS.containsKey(shopid))
			shops.add(SHOPS.get(shopid));
		c.add("cardinfoshoplist", shops);
		wallet(userid).getAsJsonArray("coupons").add(c);
		return c;
	}

	static synchronized JsonObject upload(JsonObject c) throws Exception
	{
		String user = c.get("memberid").getAsString(), title = URLDecoder.decode(c.get("cardtitle").getAsString(), StandardCharsets.UTF_8);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String usetime = day.format(new Date(Long.parseLong(c.get("bdate").getAsString()))) + "至" + day.format(new Date(Long.parseLong(c.get("edate").getAsString())));
		JsonObject status = new JsonObject();
		for (JsonElement e : wallet(user).getAsJsonArray("coupons"))
			if (e.getAsJsonObject().get("cardlistname").getAsString().equals(title) && e.getAsJsonObject().get("cardinfousetime").getAsString().equals(usetime))
			{
				status.addProperty("status", 1);
				status.addProperty("info", "该奖品已存入蜂夹");
			}
		if (!status.has("status"))
		{
			JsonObject added = addCoupon(user, title, URLDecoder.decode(c.get("membername").getAsString(), StandardCharsets.UTF_8),
					URLDecoder.decode(c.get("carddesc").getAsString(), StandardCharsets.UTF_8),
					URLDecoder.decode(c.get("listpicurl").getAsString(), StandardCharsets.UTF_8), usetime, c.get("shopid").getAsString());
			added.addProperty("cardinfopicurl", URLDecoder.decode(c.get("picurl").getAsString(), StandardCharsets.UTF_8));
			added.addProperty("cardinfodiscount", c.get("cardvalue").getAsString());
			status.addProperty("status", 0);
		}
		JsonObject r = new JsonObject();
		r.add("uploadcoupons", status);
		return r;
	}

	static synchronized String page(String userid)
	{
		JsonObject w = wallet(userid);
		StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>蜂夹</title></head><body>\n<h3>会员卡</h3>\n<ul>\n");
		for (JsonElement m : w.getAsJsonArray("members"))
			b.append(item(m.getAsJsonObject(), "memberlistname", "memberlistpicurl", "insertDataFormHtml", MEMBER, userid));
		b.append("</ul>\n<h3>优惠券</h3>\n<ul>\n");
		for (JsonElement c : w.getAsJsonArray("coupons"))
			b.append(item(c.getAsJsonObject(), "cardlistname", "cardlistpicurl", "insertCardDataFormHtml", COUPON, userid));
		return b.append("</ul>\n<p><a href=\"javascript:void(0)\" onclick=\"injs.openLocalFengbag()\">打开本地蜂夹</a></p>\n</body></html>\n").toString();
	}

	/** One card of the page: its picture, name and the link saving it through the bridge. */
	private static String item(JsonObject card, String name, String pic, String method, String[] fields, String userid)
	{
		StringBuilder args = new StringBuilder();
		for (String f : fields)
		{
			JsonElement v = card.get(f);
			String s = v.isJsonPrimitive() ? v.getAsString() : v.toString().replace("\"", "|||");
			if (ENCODED.contains(" " + f + " "))
				s = URLEncoder.encode(s, StandardCharsets.UTF_8);
			args.append(js(s)).append(',');
		}
		args.append(js(userid));
		return "<li><img src=\"" + card.get(pic).getAsString() + "\"/>" + card.get(name).getAsString()
				+ " <a href=\"javascript:void(0)\" onclick=\"injs." + method + "(" + args + ")\">存入蜂夹</a></li>\n";
	}

	/** A JS string literal inside a double-quoted HTML attribute. */
	private static String js(String s)
	{
		return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "'";
	}
}
