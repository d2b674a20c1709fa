/*
 * Static helpers for empty checks, tolerant URL decoding, null-safe toString and reflective
 * conversion of a string to a given type.
 */
package org.prilelor.api.assembly;

import java.lang.reflect.Array;
import java.net.URLDecoder;

/**
 * 常用工具方法
 */
public final class Api {

    /**
     * 字符串是否为空(null或长度为0)
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * URL解码(UTF-8)，不是合法的URL编码时原样返回
     */
    public static String urlDecode(String s) {
        try {
            // A malformed escape such as '%zz' makes decode throw; the catch returns the input as
            // is, and a null input comes back as null.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * 对象转字符串，null返回null
     */
    public static String toString(Object obj) {
        return obj == null ? null : obj.toString();
    }

    /**
     * 字符串转为指定类型(基本类型按其包装类的valueOf)，无法转换时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T valueOf(Class<T> clazz, String s) {
        // For a primitive class, a one-element array of it yields the boxed default, whose class
        // is the wrapper; int.class becomes Integer.class.
        Class<?> c = clazz.isPrimitive() ? Array.get(Array.newInstance(clazz, 1), 0).getClass() : clazz;
        try {
            // Calls the static valueOf(String) by reflection, so '12 ' gives Integer 12 after
            // trim; a parse error, a null s or a type with no such method returns null.
            return (T) c.getMethod("valueOf", String.class).invoke(null, s.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
