// Stand-in for the Sina weibo SDK's RequestToken (weibo4android.http): the token of a pending
// sign-in, traded with its verifier for an access token.
package weibo4android.http;

import weibo4android.Weibo;
import weibo4android.WeiboException;

public class RequestToken {
	private final String token;
	private final String callbackURL;
	private final String verifier;

	public RequestToken(String token, String callbackURL, String verifier) {
		this.token = token;
		this.callbackURL = callbackURL;
		this.verifier = verifier;
	}

	public String getAuthenticationURL() {
		return callbackURL + "?oauth_token=" + token + "&oauth_verifier=" + verifier;
	}

	public AccessToken getAccessToken(String oauthVerifier) throws WeiboException {
		if (!verifier.equals(oauthVerifier)) {
			throw new WeiboException("401: wrong oauth_verifier");
		}
		return Weibo.grant();
	}
}
