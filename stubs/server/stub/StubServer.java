/*
 * Stand-in for the app's own backend (it cannot be had here): one small HTTP server on
 * 127.0.0.1, at the ports the app's URLs use, routing by path. Its data lives in memory,
 * seeded from stubs/server/seed.json. Each area of the app registers its routes in a class
 * of its own (see ROUTES). Start: mvn -q test-compile exec:java -Dexec.mainClass=stub.StubServer -Dexec.classpathScope=test
 */
package stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer
{
	/** The ports the app's URLs name. */
	public static final int[] PORTS = { 80, 38090, 8080 };

	/** A route answers a request with a String (sent as it is), byte[] or any object (sent as JSON). */
	public interface Route
	{
		Object handle(Request req) throws Exception;
	}

	/** The areas whose routes the server serves: each has a static register(StubServer). */
	private static final String[] ROUTES = { "QrRoutes", "StatRoutes", "AppRoutes", "ShopRoutes", "EshopRoutes", "MoreRoutes", "MemberRoutes", "CreateRoutes", "LuckyRoutes", "WalletRoutes", "ScanRoutes", "DynamicRoutes" };

	public static final Gson GSON = new Gson();
	private static StubServer running;

	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	/** The seed data, by area name, as read from seed.json. */
	public final JsonObject seed;

	private StubServer(JsonObject seed)
	{
		this.seed = seed;
	}

	public static void main(String[] args) throws Exception
	{
		start();
		System.out.println("stub server on 127.0.0.1 ports 80, 38090, 8080");
	}

	/** Starts the server once per JVM and returns it. */
	public static synchronized StubServer start() throws Exception
	{
		if (running != null)
			return running;
		File f = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
		JsonObject seed = new JsonObject();
		if (f.exists())
			try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8))
			{
				seed = JsonParser.parseReader(r).getAsJsonObject();
			}
		StubServer s = new StubServer(seed);
		for (String area : ROUTES)
			Class.forName("stub." + area).getMethod("register", StubServer.class).invoke(null, s);
		for (int port : PORTS)
		{
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			http.createContext("/", s::serve);
			http.start();
		}
		running = s;
		return s;
	}

	/** A plain w x h PNG of one colour, for the pictures the stand-in serves. */
	public static byte[] png(int w, int h, int rgb) throws IOException
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Registers a route for a path (the part before '?'); a path ending in '*' matches a prefix. */
	public void route(String path, Route r)
	{
		routes.put(path, r);
	}

	private Route find(String path)
	{
		Route r = routes.get(path);
		if (r != null)
			return r;
		for (Map.Entry<String, Route> e : routes.entrySet())
			if (e.getKey().endsWith("*") && path.startsWith(e.getKey().substring(0, e.getKey().length() - 1)))
				return e.getValue();
		return null;
	}

	private void serve(HttpExchange ex) throws IOException
	{
		int status = 200;
		byte[] out;
		try
		{
			Request req = new Request(ex);
			Route r = find(req.path);
			if (r == null)
			{
				status = 404;
				out = ("no route: " + req.path).getBytes(StandardCharsets.UTF_8);
			}
			else
			{
				Object o = r.handle(req);
				if (o instanceof byte[])
					out = (byte[]) o;
				else if (o instanceof String)
					out = ((String) o).getBytes(StandardCharsets.UTF_8);
				else
					out = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
			}
		}
		catch (Exception e)
		{
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(out);
		}
	}

	/** One request: its host, path, query and form fields, and its body. */
	public static class Request
	{
		public final String method, host, path;
		public final byte[] body;
		/** The query fields and, for a form post, the form fields. */
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		Request(HttpExchange ex) throws IOException
		{
			method = ex.getRequestMethod();
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceAll(":.*", "");
			path = ex.getRequestURI().getPath();
			parse(ex.getRequestURI().getRawQuery());
			try (InputStream in = ex.getRequestBody())
			{
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				in.transferTo(b);
				body = b.toByteArray();
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
				parse(text());
		}

		private void parse(String q)
		{
			if (q == null || q.isEmpty())
				return;
			for (String kv : q.split("&"))
			{
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		public String param(String name)
		{
			return params.get(name);
		}

		public String text()
		{
			return new String(body, StandardCharsets.UTF_8);
		}

		/** The bytes of the multipart/form-data part with this field name, or null. */
		public byte[] part(String name)
		{
			String p = rawPart(name);
			return p == null ? null : p.substring(p.indexOf("\r\n\r\n") + 4).getBytes(StandardCharsets.ISO_8859_1);
		}

		/** The file name given with the multipart part of this field name, or null. */
		public String fileName(String name)
		{
			String p = rawPart(name);
			int at = p == null ? -1 : p.indexOf("filename=\"");
			return at < 0 ? null : new String(p.substring(at + 10, p.indexOf('"', at + 10)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		}

		private String rawPart(String name)
		{
			String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
			int nl = text.indexOf("\r\n", 2);
			if (nl < 0)
				return null;
			for (String p : text.split(Pattern.quote(text.substring(0, nl))))
			{
				int end = p.indexOf("\r\n\r\n");
				if (end > 0 && p.substring(0, end).contains("name=\"" + name + "\""))
					return p;
			}
			return null;
		}

		/** The body read as JSON. */
		public JsonElement json()
		{
			return JsonParser.parseString(text());
		}
	}
}
