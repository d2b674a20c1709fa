/*
 * Static helpers for the payment code: a one-button alert, a progress dialog, info logging, and a
 * parser that turns a delimited key=value reply into a JSONObject. None of them keep state.
 */
package com.fenvabex.feng.activity.ebuy.payalibaba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.fenvabex.feng.activity.R;

import org.json.JSONObject;

/**
 * 安全支付的工具方法：对话框、进度框、日志和应答串解析
 */
public class BaseHelper {

	/**
	 * 显示提示对话框
	 */
	public static void showDialog(Activity context, String strTitle,
			String strText, int icon) {
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setIcon(icon);
		tDialog.setTitle(strTitle);
		tDialog.setMessage(strText);
		// The button has a null listener, so pressing it only closes the dialog.
		tDialog.setPositiveButton(R.string.Ensure, null);
		tDialog.show();
	}

	/**
	 * 显示进度框
	 */
	public static ProgressDialog showProgress(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		// The caller owns the returned dialog and must dismiss it.
		return ProgressDialog.show(context, title, message, indeterminate,
				cancelable);
	}

	public static void log(String tag, String info) {
		Log.i(tag, info);
	}

	/**
	 * 把"key1=value1;key2=value2"形式的串转为JSONObject，值保持原样（可含"="）
	 * 
	 * @param split 键值对的分隔符
	 */
	public static JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();
		try {
			// String.split takes a regular expression, so a split value such as "|" or "." must be
			// escaped; ";" and "&" work literally.
			String[] arrStr = src.split(split);
			for (int i = 0; i < arrStr.length; i++) {
				// The key is the text before the first "=" and the value is everything after it,
				// so "result={a=b}" gives key "result" and value "{a=b}". On a duplicate key the
				// later value wins.
				String key = arrStr[i].split("=")[0];
				// A pair with no "=" makes substring throw. The catch then returns the keys parsed
				// so far, and a null src returns an empty object.
				json.put(key, arrStr[i].substring(key.length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
