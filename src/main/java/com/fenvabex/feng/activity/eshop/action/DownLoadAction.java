/*
 * Wraps two download paths behind a boolean result. One path hands the URL to an AsyncImageLoader,
 * and the other hands it to HttpOperator.urlDownload. Both methods catch any exception, log it
 * under the module tag and report false.
 */
package com.fenvabex.feng.activity.eshop.action;

import android.content.Context;

import com.fenvabex.feng.activity.base.BaseAction;
import com.fenvabex.feng.activity.util.HttpOperator;
import com.fenvabex.feng.activity.util.LogUtils;
import com.syleria.imagecache.AsyncImageLoader;

/**
 * 下载Action
 */
public class DownLoadAction extends BaseAction {

	/**
	 * Tag attached to every log entry this class writes.
	 */
	public static final String module = "DownLoadAction";

	Context context = null;

	public DownLoadAction(Context context) {
		super(context);
		this.context = context;

	}

	/**
	 * 普通下载
	 * 
	 * @param url
	 * @param fileId
	 * @return
	 */
	public boolean download(String url, String fileId) {

		boolean retval = false;

		try {

			// A new loader is built on each call, and this object keeps no loader between
			// downloads.
			AsyncImageLoader imgloader = new AsyncImageLoader();

			retval = imgloader.download(url);

		} catch (Exception e) {

			LogUtils.e("Feng", module, e.toString());
		}

		return retval;

	}

	/**
	 * http下载
	 * 
	 * @param url
	 * @param fileId
	 * @return
	 */
	public boolean urldownload(String url, String fileId) {

		boolean retval = false;

		try {

			// Passes null as the second argument and returns whatever boolean urlDownload reports.
			retval = HttpOperator.urlDownload(url, null);

		} catch (Exception e) {

			LogUtils.e("Feng", module, e.toString());
		}

		return retval;
	}

}
