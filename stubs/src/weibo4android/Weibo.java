// Stand-in for the Sina weibo SDK's Weibo client (weibo4android): sign-in and posting without the
// service (nothing leaves the device); a post needs a token and a readable picture.
package weibo4android;

import java.io.File;
import java.util.UUID;

import weibo4android.http.RequestToken;

public class Weibo {
	public static String CONSUMER_KEY = "stand-in-consumer-key";
	public static String CONSUMER_SECRET = "stand-in-consumer-secret";
	private static long lastId;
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
		if (token == null || token.length() == 0 || tokenSecret == null || tokenSecret.length() == 0) {
			throw new WeiboException("401: not authorized");
		}
		if (!file.isFile()) {
			throw new WeiboException("picture not found: " + file);
		}
		synchronized (Weibo.class) {
			return new Status(++lastId, status);
		}
	}

	public static String newKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
