// Stand-in for the Tencent weibo SDK's OAuthClient (com.tencent.weibo.utils): the OAuth steps
// without the service (nothing leaves the device). It issues request tokens, and trades one it
// issued, with a verifier, once for an access token pair.
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class OAuthClient {
	private static final Set<String> requestTokens = new HashSet<String>();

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
		oauth.setStatus(0);
		return oauth;
	}

	private static String newKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
