// Stand-in for the Tencent weibo SDK's T_API (com.tencent.weibo.api): posting without the service
// (nothing leaves the device). The reply has the service's form: ret 0 for a post, 3 for a token
// that OAuthClient did not hand out. Each post is kept in POSTS.
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class T_API {
	private static long lastId;
	/** The posts made, in order: text, picture file, token. */
	public static final List<String[]> POSTS = Collections.synchronizedList(new ArrayList<String[]>());

	/** Posts content with the picture at picpath; the reply is JSON whatever format asks. */
	public String add_pic(OAuth oauth, String format, String content, String clientip, String picpath) throws Exception {
		if (!new File(picpath).isFile()) {
			throw new FileNotFoundException(picpath);
		}
		JSONObject reply = new JSONObject();
		if (!OAuthClient.granted(oauth.getOauth_token(), oauth.getOauth_token_secret())) {
			return reply.put("ret", 3).put("msg", "check sign error").put("errcode", 1).toString();
		}
		POSTS.add(new String[] { content, picpath, oauth.getOauth_token() });
		long id;
		synchronized (T_API.class) {
			id = ++lastId;
		}
		JSONObject data = new JSONObject().put("id", String.valueOf(id)).put("time", System.currentTimeMillis() / 1000);
		return reply.put("ret", 0).put("msg", "ok").put("errcode", 0).put("data", data).toString();
	}
}
