package com.fenvabex.feng.activity.weibo.qq;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.beans.OAuth;

/**
 * Keeps the QQ weibo access token pair in its own preferences file.
 */
public class TokenStore {
	public static final String fileName = "qqweibo_token";

	public static void store(Context context, OAuth oauth) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		editor.putString("oauth_token", oauth.getOauth_token());
		editor.putString("oauth_token_secret", oauth.getOauth_token_secret());
		editor.commit();
	}

	/**
	 * Returns {token, secret}; both are null when no pair is stored.
	 */
	public static String[] fetch(Context context) {
		SharedPreferences settings = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return new String[] { settings.getString("oauth_token", null), settings.getString("oauth_token_secret", null) };
	}

	public static void clear(Context context) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
