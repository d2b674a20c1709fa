/*
 * Stand-in for the make-code service of the app's backend (MakeCode.action on makecode.example and
 * qrcode.example, not reachable here), for codes of any type. The app posts a form of type,
 * content and, when it fills an empty code, codeid and userid:
 * - filling (type has the empty-code flag 0x10): the code id must be an empty code stored in
 *   QrRoutes.CODES (isKma 1); it is stored again as isKma 1, type = posted type without the flag,
 *   content = posted content URL-decoded (the editors send it URL-encoded; a rich-media JSON of
 *   type 14 comes as it is), with the user id;
 * - making a new code: it gets the next id and is stored with isKma 0 and the posted type and content.
 * Either way the code also gets the "title" and "createtime" that My codes lists: the title is the
 * rich media's "title", or else the value of the content's first "KEY:value;" field.
 * Seed key "create": {"nextId": n, "emptyCodes": [ids of blank codes handed out for filling]}.
 * Either way show.cgi?id= then answers the code. Reply: {"status":0,"message":..,"data":{"type":..,
 * "maId":<id>,"url":"http://qrcode.example/show.cgi?id=<id>"}}, or {"status":1,"message":..}.
 */
package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CreateRoutes
{
	private static final int KMA_FLAG = 0x10, RICH_MEDIA = 14;
	private static final AtomicLong NEXT_ID = new AtomicLong(1);
	/** The two hex digits of the type, then the first field's key and its value (escapes kept). */
	private static final Pattern FIRST_FIELD = Pattern.compile("^[0-9A-F]{2}\\w+:((?:\\\\.|[^;\\\\])*)");

	public static void register(StubServer s)
	{
		JsonObject seed = s.seed.getAsJsonObject("create");
		if (seed != null)
		{
			NEXT_ID.set(seed.get("nextId").getAsLong());
			for (JsonElement id : seed.getAsJsonArray("emptyCodes"))
			{
				JsonObject empty = new JsonObject();
				empty.addProperty("isKma", 1);
				empty.addProperty("type", 0);
				QrRoutes.CODES.put(id.getAsString(), empty);
			}
		}
		s.route("/apps/MakeCode.action", CreateRoutes::makeCode);
	}

	static Object makeCode(StubServer.Request req)
	{
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		String type = req.param("type"), content = req.param("content"), id = req.param("codeid");
		if (type == null || !type.matches("\\d+") || content == null || content.isEmpty())
			return fail(reply, "生码内容不完整");
		int t = Integer.parseInt(type);
		JsonObject code = new JsonObject();
		if ((t & KMA_FLAG) != 0)
		{
			JsonObject empty = id == null ? null : QrRoutes.CODES.get(id);
			if (empty == null || !empty.has("isKma") || empty.get("isKma").getAsInt() != 1)
				return fail(reply, "空码不存在: " + id);
			t &= ~KMA_FLAG;
			code.addProperty("isKma", 1);
			code.addProperty("userid", req.param("userid"));
			if (t != RICH_MEDIA)
				content = URLDecoder.decode(content, StandardCharsets.UTF_8);
		}
		else
		{
			id = String.valueOf(NEXT_ID.getAndIncrement());
			code.addProperty("isKma", 0);
		}
		code.addProperty("type", t);
		code.addProperty("content", content);
		code.addProperty("title", title(t, content));
		code.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		QrRoutes.CODES.put(id, code);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("type", String.valueOf(t));
		data.put("maId", id);
		data.put("url", "http://qrcode.example/show.cgi?id=" + id);
		reply.put("status", 0);
		reply.put("message", "生码成功");
		reply.put("data", data);
		return reply;
	}

	private static String title(int type, String content)
	{
		if (type == RICH_MEDIA)
		{
			JsonObject media = JsonParser.parseString(content).getAsJsonObject();
			return media.has("title") ? media.get("title").getAsString() : "";
		}
		Matcher m = FIRST_FIELD.matcher(content);
		return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : "";
	}

	private static Object fail(Map<String, Object> reply, String message)
	{
		reply.put("status", 1);
		reply.put("message", message);
		return reply;
	}
}
