/*
 * Thin wrappers over fastjson: parsing a JSON array into a typed list, and casting loose values to
 * String, Long or Integer.
 */
package app.core;

import com.alibaba.fastjson.JSON;

import java.util.List;

/** JSON conversions, done by fastjson. */
public class TypeUtils {

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static String castToString(Object value) {
        return com.alibaba.fastjson.util.TypeUtils.castToString(value);
    }

    /**
     * Returns boxed types, so callers must allow a null result.
     */
    public static Long castToLong(Object value) {
        return com.alibaba.fastjson.util.TypeUtils.castToLong(value);
    }

    public static Integer castToInt(Object value) {
        return com.alibaba.fastjson.util.TypeUtils.castToInt(value);
    }
}
