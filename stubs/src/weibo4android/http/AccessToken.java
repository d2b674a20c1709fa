// Stand-in for the Sina weibo SDK's AccessToken (weibo4android.http): a signed-in user's token pair.
package weibo4android.http;

public class AccessToken {
	private final String token;
	private final String tokenSecret;

	public AccessToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
