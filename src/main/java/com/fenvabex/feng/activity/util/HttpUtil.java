/*
 * Sends statistics reports: each public method picks an action name under one base URL and hands a
 * ready-encoded form string to send, which POSTs it and reports whether the server answered 200.
 */
package com.fenvabex.feng.activity.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

/**
 * 统计上报：手机信息、扫描、生码、分享和微博授权。info是已编码好的表单串（如"c=...&a=..."、"t=0&a=..."），
 * 原样POST到后台；服务器回200时返回true。
 */
public class HttpUtil {

	/**
	 * Ends with a slash, so action names are appended directly.
	 */
	private static final String STAT_URL = "http://app.example/apps/stat/";

	/** 手机信息（首次启动上报一次） */
	public static boolean sendMobileInfo(String info) throws IOException {
		return send("mobile.action", info);
	}

	/** 扫描统计 */
	public static boolean sendScanInfo(String info) throws IOException {
		return send("scan.action", info);
	}

	/** 生码统计 */
	public static boolean sendCreatInfo(String info) throws IOException {
		return send("creat.action", info);
	}

	/** 短信、邮件分享统计 */
	public static boolean sendSmsAndEmailShare(String info) throws IOException {
		return send("share.action", info);
	}

	/** 微博分享统计 */
	public static boolean sendWeiboShare(String info) throws IOException {
		return send("weiboShare.action", info);
	}

	/** 微博授权统计 */
	public static boolean sendWeiboOauth(String info) throws IOException {
		return send("weiboOauth.action", info);
	}

	private static boolean send(String name, String info) throws IOException {
		HttpPost post = new HttpPost(STAT_URL + name);
		StringEntity entity = new StringEntity(info, HTTP.UTF_8);
		// The body goes out as is; this type only labels it as form data, so info must already be
		// encoded.
		entity.setContentType("application/x-www-form-urlencoded");
		post.setEntity(entity);
		// A new client per report, shut down in finally even when execute throws.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(post);
			// Any status other than 200, other 2xx codes included, yields false; the response body
			// is never read.
			return response.getStatusLine().getStatusCode() == 200;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
