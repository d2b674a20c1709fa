/*
 * Stand-in for the statistics service of the app's backend (not reachable here): HttpUtil posts
 * each report as a form ("c=...&a=..." or "t=0&a=...") to /apps/stat/<kind>.action (mobile, scan,
 * creat, share, weiboShare, weiboOauth). Each report is stored with its kind and fields; the reply
 * is {"status":0}. No seed data.
 */
package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatRoutes
{
	/** The reports received, in order: "kind" plus the posted fields. */
	public static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static void register(StubServer s)
	{
		s.route("/apps/stat/*", req ->
		{
			Map<String, String> report = new LinkedHashMap<String, String>();
			report.put("kind", req.path.substring("/apps/stat/".length()).replace(".action", ""));
			report.putAll(req.params);
			REPORTS.add(report);
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("status", 0);
			return reply;
		});
	}
}
