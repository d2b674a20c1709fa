/*
 * Stand-in for the services a scanned special code asks of the app's backend (not reachable here):
 * - POST m.qrapp.example/mb/kma/getContent.action?id=<code>: the ride-share profile id of a
 *   ride-share code, {"status":0,"data":{"id":"<profile>"}}, or {"status":1,"message":...}.
 * - GET m.app-host.example/sfc/fx/facade/info?id=<profile>: the profile, URL-encoded as the app
 *   decodes it: {"info":{"status":0,"data":{"real":{...},"drvlist":[...],"psglist":[...]}}}, or status 1.
 * - POST :38090/ebuy/fx/memberfacade/regmem, body {"memreg":{memname, memmobile, memage, memaddr,
 *   memgender, shopid, doorid, cardid, proname}} (names URL-encoded): a member event sign-up, stored
 *   once a mobile number per event while the event runs; reply {"regmem":{"status":"0"|"1","info":...}}.
 * - POST app.qrapp.example/n_mall/path/lucky, form id=<event>: the draw of a scanned lucky event; a
 *   prize is won while the event has prizes left: {"status":0,"data":{"result":1,info,activityname,
 *   effectivebegin,effectiveend,starttime,endtime,shopid}}, else {"result":0,"info":<miss>}; an unknown
 *   event gets {"status":1,"msg":...}.
 * Seeded from seed.json key "scan": {"rideCodes":{code:profile}, "rides":{profile:{real,drvlist,psglist}},
 * "events":{cardid:{proname,endtime}}, "lucky":{id:{activityname,prizes,info,miss,...}}}.
 */
package stub;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonObject;

public class ScanRoutes
{
	/** The member sign-ups stored, in order, with their fields decoded. */
	public static final List<Map<String, String>> SIGNUPS = new CopyOnWriteArrayList<Map<String, String>>();
	private static JsonObject seed = new JsonObject();

	public static void register(StubServer s)
	{
		if (s.seed.has("scan"))
			seed = s.seed.getAsJsonObject("scan").deepCopy();
		s.route("/mb/kma/getContent.action", req ->
		{
			JsonObject codes = seed.getAsJsonObject("rideCodes"), reply = new JsonObject();
			String id = req.param("id");
			boolean known = id != null && codes.has(id);
			reply.addProperty("status", known ? 0 : 1);
			if (known)
				reply.add("data", obj("id", codes.get(id).getAsString()));
			else
				reply.addProperty("message", "顺风车码不存在");
			return reply;
		});
		s.route("/sfc/fx/facade/info", req ->
		{
			JsonObject ride = seed.getAsJsonObject("rides").getAsJsonObject(String.valueOf(req.param("id"))), info = new JsonObject();
			info.addProperty("status", ride == null ? 1 : 0);
			if (ride != null)
				info.add("data", ride);
			JsonObject reply = new JsonObject();
			reply.add("info", info);
			return URLEncoder.encode(reply.toString(), StandardCharsets.UTF_8);
		});
		s.route("/ebuy/fx/memberfacade/regmem", ScanRoutes::signUp);
		s.route("/n_mall/path/lucky", ScanRoutes::lucky);
	}

	private static synchronized Object signUp(StubServer.Request req)
	{
		JsonObject m = req.json().getAsJsonObject().getAsJsonObject("memreg");
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (String k : m.keySet())
			r.put(k, URLDecoder.decode(m.get(k).getAsString(), StandardCharsets.UTF_8));
		JsonObject event = seed.getAsJsonObject("events").getAsJsonObject(r.get("cardid"));
		String info;
		if (event == null)
			info = "报名活动不存在";
		else if (LocalDate.parse(event.get("endtime").getAsString()).isBefore(LocalDate.now()))
			info = "报名活动已结束";
		else if (SIGNUPS.stream().anyMatch(x -> x.get("cardid").equals(r.get("cardid")) && x.get("memmobile").equals(r.get("memmobile"))))
			info = "该手机号已报名";
		else
		{
			SIGNUPS.add(r);
			info = "报名成功";
		}
		JsonObject reply = obj("status", "报名成功".equals(info) ? "0" : "1");
		reply.addProperty("info", info);
		JsonObject out = new JsonObject();
		out.add("regmem", reply);
		return out;
	}

	private static synchronized Object lucky(StubServer.Request req)
	{
		JsonObject e = seed.getAsJsonObject("lucky").getAsJsonObject(String.valueOf(req.param("id"))), reply = new JsonObject();
		if (e == null)
		{
			reply.addProperty("status", 1);
			reply.addProperty("msg", "抽奖活动不存在");
			return reply;
		}
		int left = e.get("prizes").getAsInt();
		JsonObject data = new JsonObject();
		data.addProperty("result", left > 0 ? 1 : 0);
		if (left > 0)
		{
			e.addProperty("prizes", left - 1);
			for (String k : new String[] { "info", "activityname", "effectivebegin", "effectiveend", "starttime", "endtime", "shopid" })
				data.add(k, e.get(k));
		}
		else
			data.add("info", e.get("miss"));
		reply.addProperty("status", 0);
		reply.add("data", data);
		return reply;
	}

	private static JsonObject obj(String k, String v)
	{
		JsonObject o = new JsonObject();
		o.addProperty(k, v);
		return o;
	}
}
