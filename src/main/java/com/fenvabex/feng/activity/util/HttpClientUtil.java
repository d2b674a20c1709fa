/*
 * Blocking HTTP helper that sends a form POST or a GET and returns the whole UTF-8 response body
 * as a string, or null when the status is anything but 200. Both requests go through one private
 * method that opens a new client per call and shuts it down in a finally block.
 */
package com.fenvabex.feng.activity.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 请求后返回响应内容的字符串；状态不是200时返回null。
 */
public class HttpClientUtil {

	/** 表单POST */
	public static String doPost(String url, Map<String, String> params) throws IOException {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// A null map throws NullPointerException here; an empty map posts an empty form.
		for (Map.Entry<String, String> e : params.entrySet()) {
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
		return execute(post);
	}

	/** GET，params为已拼好的查询串（如"id=42"） */
	public static String doGet(String url, String params) throws IOException {
		// The query is appended as given, so it must already be URL-encoded; an empty params still
		// leaves a trailing "?".
		return execute(new HttpGet(url + "?" + params));
	}

	private static String execute(HttpUriRequest request) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			// Only 200 counts as success; the body of any other status is dropped.
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
