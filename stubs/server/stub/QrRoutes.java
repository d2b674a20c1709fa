/*
 * Stand-in for the code service of the app's backend (show.cgi, not reachable here): it answers
 * show.cgi?id=<codeId> with the code stored under that id, in the reply CodeAdapter.parse reads
 * (KmaV2RichMedia): {"status":0,"data":{"isKma":0|1,"type":n,"tranditionContent":"..."}}; an unknown
 * id gets {"status":1,"message":...}. Codes are seeded from seed.json key "qr":
 * {"codes":{"<id>":{"isKma":0|1,"type":n,"content":"..." or a rich-media JSON object}}}.
 */
package stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class QrRoutes
{
	/** The stored codes by id; an area that makes or fills a code stores it here. */
	public static final Map<String, JsonObject> CODES = new ConcurrentHashMap<String, JsonObject>();

	public static void register(StubServer s)
	{
		JsonObject qr = s.seed.getAsJsonObject("qr");
		if (qr != null)
			for (Map.Entry<String, JsonElement> e : qr.getAsJsonObject("codes").entrySet())
				CODES.put(e.getKey(), e.getValue().getAsJsonObject());
		s.route("/show.cgi", QrRoutes::show);
	}

	static Object show(StubServer.Request req)
	{
		JsonObject reply = new JsonObject();
		String id = req.param("id");
		JsonObject code = id == null ? null : CODES.get(id);
		if (code == null)
		{
			reply.addProperty("status", 1);
			reply.addProperty("message", "码不存在: " + id);
			return reply;
		}
		JsonObject data = new JsonObject();
		data.addProperty("isKma", code.has("isKma") ? code.get("isKma").getAsInt() : 0);
		data.addProperty("type", code.get("type").getAsInt());
		JsonElement content = code.get("content");
		if (content != null)
			data.addProperty("tranditionContent", content.isJsonPrimitive() ? content.getAsString() : content.toString());
		reply.addProperty("status", 0);
		reply.add("data", data);
		return reply;
	}
}
