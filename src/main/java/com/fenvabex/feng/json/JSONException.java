/*
 * A message-only org.json.JSONException subclass; JSONObject.put wraps failures in it.
 */
package com.fenvabex.feng.json;

/**
 * JSON解析或生成出错。
 */
public class JSONException extends org.json.JSONException {

	public JSONException(String message) {
		super(message);
	}
}
