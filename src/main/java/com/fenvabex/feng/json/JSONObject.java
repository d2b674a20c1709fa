/*
 * Extends org.json.JSONObject. The bean constructor turns an object into Gson JSON text and parses
 * it back. getJSONObject reparses the nested object into this subclass. put rethrows org.json
 * errors as this package's JSONException.
 */
package com.fenvabex.feng.json;

import com.google.gson.Gson;

import java.util.Collection;

import org.json.JSONArray;

/**
 * 沿用Android的org.json.JSONObject；另可由一个bean的字段生成，集合放入时转成JSON数组。
 */
public class JSONObject extends org.json.JSONObject {

	public JSONObject() {
		super();
	}

	public JSONObject(String json) throws org.json.JSONException {
		super(json);
	}

	/** 由bean的字段生成 */
	public JSONObject(Object bean) throws org.json.JSONException {
		this(new Gson().toJson(bean));
	}

	public JSONObject getJSONObject(String name) throws org.json.JSONException {
		return new JSONObject(super.getJSONObject(name).toString());
	}

	public JSONObject put(String name, Object value) throws JSONException {
		try {
			super.put(name, value);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	public JSONObject put(String name, Collection<?> value) throws JSONException {
		// The cast to Object selects put(String, Object), storing the collection as a JSONArray
		// without calling this overload again.
		return put(name, (Object) new JSONArray(value));
	}
}
