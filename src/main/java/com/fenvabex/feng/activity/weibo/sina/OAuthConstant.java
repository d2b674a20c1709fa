/*
 * Keeps one shared Sina weibo sign-in state for the process in a lazily created singleton. It
 * holds the request token between authorisation steps, the access token once obtained, and a
 * single Weibo client made on first use. Screens reach it through getInstance.
 */
package com.fenvabex.feng.activity.weibo.sina;

import weibo4android.Weibo;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

/**
 * The Sina weibo sign-in shared by the screens: the pending request token, the user's access
 * token and the one Weibo client.
 */
public class OAuthConstant {
	private static OAuthConstant instance = null;
	private Weibo weibo = null;
	private RequestToken requestToken;
	private AccessToken accessToken;

	private OAuthConstant() {
	}

	public static synchronized OAuthConstant getInstance() {
		if (instance == null) {
			instance = new OAuthConstant();
		}
		return instance;
	}

	public Weibo getWeibo() {
		if (weibo == null) {
			weibo = new Weibo();
		}
		return weibo;
	}

	public RequestToken getRequestToken() {
		return requestToken;
	}

	public void setRequestToken(RequestToken requestToken) {
		this.requestToken = requestToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Reads through the stored access token, so setAccessToken must have been called first;
	 * getTokenSecret has the same precondition.
	 */
	public String getToken() {
		return accessToken.getToken();
	}

	public String getTokenSecret() {
		return accessToken.getTokenSecret();
	}
}
