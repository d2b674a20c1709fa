/*
 * Blocking HTTP helper for GET, form POST, JSON POST, single-image upload and file download. Every
 * request goes through execute, which uses a fresh client with 30-second timeouts, buffers the
 * body in memory and shuts the client down, so callers get a response they can still read after
 * the connection is gone. doGet and doPost swallow errors and return null, while the JSON, upload
 * and download methods throw IOException; only the download path checks the status code.
 */
package com.fenvabex.feng.activity.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * HTTP请求：GET、表单POST、JSON POST、图片上传和文件下载。
 */
public class HttpOperator {

	/**
	 * Milliseconds, used both for connecting and for waiting on data between reads.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private static HttpResponse execute(HttpUriRequest request) throws IOException {
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		try {
			HttpResponse response = client.execute(request);
			// 读完内容再关闭连接，调用者照常取实体
			HttpEntity entity = response.getEntity();
			// Without this copy the body stream would be unusable once the finally block shuts the
			// connection manager down; the cost is that the whole body, even a large download,
			// sits in memory.
			if (entity != null) {
				response.setEntity(new BufferedHttpEntity(entity));
			}
			return response;
		} finally {
			// Runs on success and failure alike, so no connection is left open.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * GET请求，参数拼在地址后面；网络出错返回null
	 */
	public static HttpResponse doGet(String url, Map<?, ?> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<?, ?> e : params.entrySet()) {
				// String.valueOf turns a null key or value into the text "null" rather than
				// skipping it.
				list.add(new BasicNameValuePair(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
			}
		}
		if (!list.isEmpty()) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(list, HTTP.UTF_8);
		}
		try {
			return execute(new HttpGet(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 表单POST；网络出错返回null
	 */
	public static HttpResponse doPost(String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			return execute(post);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 以JSON为请求体POST
	 */
	public static HttpResponse doPostBodyJson(String url, JSONObject json) throws IOException {
		HttpPost post = new HttpPost(url);
		// The body is the JSON text in UTF-8, with a matching content type so the server parses it
		// as JSON.
		StringEntity entity = new StringEntity(json.toString(), HTTP.UTF_8);
		entity.setContentType("application/json; charset=UTF-8");
		post.setEntity(entity);
		return execute(post);
	}

	/**
	 * 上传一张图片（本地路径），以multipart的"file"字段发送
	 */
	public static HttpResponse doPostPic(String url, String fileName) throws IOException {
		HttpPost post = new HttpPost(url);
		MultipartEntity entity = new MultipartEntity();
		// The part is named "file", and the file is read when the request is sent, not here.
		entity.addPart("file", new FileBody(new File(fileName)));
		post.setEntity(entity);
		return execute(post);
	}

	/**
	 * 下载到软件主目录，fileName为空时按媒体地址的id和type取名(id.type，同ActivityUtil.getDownloadUrlFileName)；成功返回true
	 */
	public static boolean urlDownload(String url, String fileName) throws IOException {
		// Only null triggers the derived name.
		if (fileName == null) {
			fileName = ActivityUtil.getDownloadUrlFileName(url);
		}
		// Unlike downloadFiledir, no directory is created here, so the home directory must already
		// exist.
		return save(url, new File(ActivityUtil.getHomePath(), fileName));
	}

	/**
	 * 下载到SD卡的dir/subDir目录下，fileName为空时取地址最后一段；返回本地路径，地址为空或下载失败返回null
	 */
	public static String downloadFiledir(String url, String dir, String subDir, String fileName) throws IOException {
		if (url == null || url.length() == 0) {
			return null;
		}
		if (fileName == null) {
			fileName = ActivityUtil.getDownloadFileName(url);
		}
		// For dir "a" and subDir "b" the folder is a/b under external storage.
		File folder = new File(Environment.getExternalStorageDirectory(), dir + "/" + subDir);
		// The result is ignored; a folder that already exists is fine.
		folder.mkdirs();
		File file = new File(folder, fileName);
		return save(url, file) ? file.getPath() : null;
	}

	private static boolean save(String url, File file) throws IOException {
		HttpResponse response = execute(new HttpGet(url));
		// Checked before the output file is opened, so a failed status leaves no empty file
		// behind.
		if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
			return false;
		}
		InputStream in = response.getEntity().getContent();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// Both streams close even when a read or write throws; that error still propagates and
			// may leave a partial file.
			out.close();
			in.close();
		}
		return true;
	}
}
