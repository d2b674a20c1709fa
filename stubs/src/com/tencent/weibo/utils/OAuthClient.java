// Stand-in for the Tencent weibo SDK's OAuthClient (com.tencent.weibo.utils): the OAuth steps
// without the service (nothing leaves the device). It issues request tokens, and trades one it
// issued, with a verifier, once for an access token pair, which T_API then accepts.
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OAuthClient {
	private static final Set<String> requestTokens = new HashSet<String>();
	/** The access tokens handed out, with the secret of each. */
	private static final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();

	public OAuth requestToken(OAuth oauth) throws Exception {
		oauth.setOauth_token(newKey());
		oauth.setOauth_token_secret(newKey());
		synchronized (requestTokens) {
			requestTokens.add(oauth.getOauth_token());
		}
		oauth.setStatus(0);
		return oauth;
	}

	public OAuth accessToken(OAuth oauth) throws Exception {
		boolean issued;
		synchronized (requestTokens) {
			issued = requestTokens.remove(oauth.getOauth_token());
		}
		if (!issued || oauth.getOauth_verifier() == null || oauth.getOauth_verifier().length() == 0) {
			oauth.setStatus(2);
			return oauth;
		}
		oauth.setOauth_token(newKey());
		oauth.setOauth_token_secret(newKey());
		accessTokens.put(oauth.getOauth_token(), oauth.getOauth_token_secret());
		oauth.setStatus(0);
		return oauth;
	}

	/** Whether the token pair is one that accessToken handed out. */
	public static boolean granted(String token, String tokenSecret) {
		return token != null && tokenSecret != null && tokenSecret.equals(accessTokens.get(token));
	}

	private static String newKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
