/*
 * Wraps Gson: parse turns text into a JSON tree kept by an instance, get(Class) binds that tree to
 * a type, and the static get serialises any object.
 */
package org.prilelor.api.context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * JSON与对象的转换
 */
public class JsonAdapter {
    /**
     * Gson instances are thread-safe, so one shared instance serves every call.
     */
    private static final Gson GSON = new Gson();
    private JsonElement json;

    private JsonAdapter(JsonElement json) {
        this.json = json;
    }

    /**
     * 解析JSON串，不是JSON对象或数组时返回null
     */
    public static JsonAdapter parse(String text) {
        JsonAdapter ret = null;
        // Malformed or null text is caught and gives null, the same as a bare number, string or
        // empty input.
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject() || e.isJsonArray()) {
                ret = new JsonAdapter(e);
            }
        } catch (Exception e) { }
        return ret;
    }

    /**
     * 转为指定类型的对象
     */
    public <T> T get(Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * 对象转为JSON串
     * @param pretty 是否缩进格式化
     */
    public static String get(Object obj, boolean pretty) {
        // A pretty-printing Gson is built on each call; the compact one is reused.
        Gson gson = pretty ? new GsonBuilder().setPrettyPrinting().create() : GSON;
        return gson.toJson(obj);
    }
}
