// Stand-in for the Sina weibo SDK's Weibo client (weibo4android): sign-in and posting without the
// service (nothing leaves the device). A post needs a token pair that this sign-in handed out and a
// readable picture; each post is kept in POSTS.
package weibo4android;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

public class Weibo {
	public static String CONSUMER_KEY = "stand-in-consumer-key";
	public static String CONSUMER_SECRET = "stand-in-consumer-secret";
	private static long lastId;
	/** The access tokens handed out, with the secret of each. */
	private static final Map<String, String> issued = new ConcurrentHashMap<String, String>();
	/** The posts made, in order: text, picture file, token. */
	public static final List<String[]> POSTS = Collections.synchronizedList(new ArrayList<String[]>());
	private String token;
	private String tokenSecret;

	/** The stand-in grants at once: the sign-in page is the callback itself, with the verifier. */
	public RequestToken getOAuthRequestToken(String callbackURL) throws WeiboException {
		return new RequestToken(newKey(), callbackURL, newKey());
	}

	public void setToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public Status uploadStatus(String status, File file) throws WeiboException {
		if (token == null || tokenSecret == null || !tokenSecret.equals(issued.get(token))) {
			throw new WeiboException("401: not authorized");
		}
		if (!file.isFile()) {
			throw new WeiboException("picture not found: " + file);
		}
		POSTS.add(new String[] { status, file.getPath(), token });
		synchronized (Weibo.class) {
			return new Status(++lastId, status);
		}
	}

	/** A new access token pair of this sign-in. */
	public static AccessToken grant() {
		AccessToken t = new AccessToken(newKey(), newKey());
		issued.put(t.getToken(), t.getTokenSecret());
		return t;
	}

	public static String newKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
