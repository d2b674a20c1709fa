/*
 * Stand-in for the app-version service of the app's backend (not reachable here): the home and
 * More screens ask /apps/vs/lastVersion.action?type=0 (0: Android) on app-updates.example and
 * app.example for the latest version, reply {"status":0,"data":{"version":"1.0"}}, and compare it
 * with their own versionName (an unknown type answers status 1). The latest version of each type
 * is seeded under "app": {"versions": {"0": "1.0"}}; a test may store a newer one in VERSIONS.
 * UpdateManager then downloads the package from /update.apk, which serves the stored APK bytes
 * (none stored: an error status).
 */
package stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppRoutes
{
	/** The latest version name of each app type. */
	public static final Map<String, String> VERSIONS = new ConcurrentHashMap<String, String>();
	/** The package of the latest version. */
	public static volatile byte[] APK;

	public static void register(StubServer s)
	{
		if (s.seed.has("app"))
			s.seed.getAsJsonObject("app").getAsJsonObject("versions").entrySet().forEach(e -> VERSIONS.put(e.getKey(), e.getValue().getAsString()));
		s.route("/apps/vs/lastVersion.action", req ->
		{
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			String v = VERSIONS.get(String.valueOf(req.param("type")));
			reply.put("status", v == null ? 1 : 0);
			if (v != null)
				reply.put("data", Map.of("version", v));
			return reply;
		});
		s.route("/update.apk", req ->
		{
			if (APK == null)
				throw new IllegalStateException("no package stored");
			return APK;
		});
	}
}
