/*
 * Stand-in for the rich-media side of the app's backend (not reachable here): the file upload of
 * the rich-media editor, the uploaded files, and the comments on a code.
 * - FileUpload.action: a multipart post with the file in part "content"; the file is kept under a
 *   new id and the reply is {"status":0,"message":..,"data":{"fileurl":"http://qrcode.example/apps/
 *   getFile.action?id=<id>&type=<extension>"}}, or {"status":1,"message":..} without a file.
 * - getFile.action?id=: the stored bytes (an unknown id, such as a size variant "<id>_2", fails).
 * - listCodeComment.action with codeid, pagenum (from 1), pagesize: {"status":0,"data":[..]}, the
 *   code's comments newest first (list; MemberRoutes serves the path and hands this shape on).
 * - addCodeComment.action: codeid, commentUserId, commentName, commentContent, commentDate; the
 *   code must exist. The comments are the member area's MemberRoutes.codeComments.
 * Seeded from seed.json key "dynamic": {"files":{"<id>":{"type":ext, "rgb":"rrggbb" (a 160x120
 * picture) or "text":..}}, "codes":{"<id>": a QrRoutes code}, "comments":{"<code id>":[{commentuserid,
 * commentname, commentcontent, commentdate}]}}.
 */
package stub;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DynamicRoutes
{
	/** The uploaded files by id: [extension, bytes]. */
	public static final Map<String, Object[]> FILES = new ConcurrentHashMap<String, Object[]>();
	private static final AtomicLong NEXT_FILE = new AtomicLong(1);

	public static void register(StubServer s) throws Exception
	{
		JsonObject seed = s.seed.has("dynamic") ? s.seed.getAsJsonObject("dynamic") : new JsonObject();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet())
		{
			JsonObject f = e.getValue().getAsJsonObject();
			FILES.put(e.getKey(), new Object[] { f.get("type").getAsString(), f.has("rgb") ? StubServer.png(160, 120, Integer.parseInt(f.get("rgb").getAsString(), 16))
					: f.get("text").getAsString().getBytes(StandardCharsets.UTF_8) });
			NEXT_FILE.set(Math.max(NEXT_FILE.get(), Long.parseLong(e.getKey()) + 1));
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("codes").entrySet())
			QrRoutes.CODES.put(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("comments").entrySet())
			for (JsonElement c : e.getValue().getAsJsonArray())
				MemberRoutes.codeComments(e.getKey()).add(c.getAsJsonObject().deepCopy());
		s.route("/apps/FileUpload.action", DynamicRoutes::upload);
		s.route("/apps/getFile.action", req ->
		{
			Object[] f = FILES.get(String.valueOf(req.param("id")));
			if (f == null)
				throw new FileNotFoundException(req.param("id"));
			return f[1];
		});
		s.route("/apps/addCodeComment.action", DynamicRoutes::add);
	}

	static Object upload(StubServer.Request req)
	{
		JsonObject r = new JsonObject();
		byte[] bytes = req.part("content");
		if (bytes == null)
		{
			r.addProperty("status", 1);
			r.addProperty("message", "没有上传的文件");
			return r;
		}
		String name = req.fileName("content"), id = String.valueOf(NEXT_FILE.getAndIncrement());
		String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		FILES.put(id, new Object[] { type, bytes });
		JsonObject data = new JsonObject();
		data.addProperty("fileurl", "http://qrcode.example/apps/getFile.action?id=" + id + "&type=" + type);
		r.addProperty("status", 0);
		r.addProperty("message", "上传成功");
		r.add("data", data);
		return r;
	}

	static Object list(StubServer.Request req)
	{
		List<JsonObject> all = new ArrayList<JsonObject>(MemberRoutes.codeComments(String.valueOf(req.param("codeid"))));
		Collections.reverse(all);
		int size = Integer.parseInt(req.param("pagesize")), from = (Integer.parseInt(req.param("pagenum")) - 1) * size;
		JsonObject r = new JsonObject();
		r.addProperty("status", 0);
		r.add("data", StubServer.GSON.toJsonTree(from < 0 || from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + size))));
		return r;
	}

	static Object add(StubServer.Request req)
	{
		JsonObject r = new JsonObject();
		String id = req.param("codeid");
		if (id == null || !QrRoutes.CODES.containsKey(id))
		{
			r.addProperty("status", 1);
			r.addProperty("message", "码不存在: " + id);
			return r;
		}
		JsonObject c = new JsonObject();
		c.addProperty("commentuserid", req.param("commentUserId"));
		c.addProperty("commentname", req.param("commentName"));
		c.addProperty("commentcontent", req.param("commentContent"));
		c.addProperty("commentdate", req.param("commentDate"));
		MemberRoutes.codeComments(id).add(c);
		r.addProperty("status", 0);
		r.addProperty("message", "评论成功");
		return r;
	}
}
