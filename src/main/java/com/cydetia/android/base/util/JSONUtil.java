/*
 * Wraps one shared Gson instance that parses JSON into typed objects and serialises objects back.
 * Null or blank input parses to null instead of reaching Gson.
 */
package com.cydetia.android.base.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * JSON 转换工具（Gson）
 */
public class JSONUtil {

	private static final Gson gson = new Gson();

	public static <T> T parseJSON(String json, Class<T> clazz) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		return gson.fromJson(json, clazz);
	}

	/**
	 * Takes a reflective Type so that generic targets, such as a List of beans, can be parsed.
	 */
	public static <T> T parseJSON(String json, Type type) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		return gson.fromJson(json, type);
	}

	public static String toJSON(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * Map（如数据库查询结果）转为对象
	 */
	public static <T> T mapToBean(Map<String, Object> map, Class<T> clazz) {
		// Goes through a JSON tree, so map keys must match the target's field names and values are
		// converted by Gson's usual rules.
		return gson.fromJson(gson.toJsonTree(map), clazz);
	}
}
