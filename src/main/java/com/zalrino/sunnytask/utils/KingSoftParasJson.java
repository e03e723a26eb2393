/*
 * Turns JSON text into model objects through one shared Gson. Input that is null, blank or the
 * literal text null yields null rather than an exception.
 */
package com.zalrino.sunnytask.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * 把接口返回的 Data 解析成对象
 */
public class KingSoftParasJson {

	private static final Gson gson = new Gson();

	/** JSON 数组转列表；空串或 null 得 null */
	public static <T> ArrayList<T> getListByJson(String json, Class<T> clazz) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		ArrayList<T> list = new ArrayList<T>();
		// Each array element is converted on its own with the given class, because Gson cannot
		// recover the element type from ArrayList<T> at runtime.
		for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
			list.add(gson.fromJson(element, clazz));
		}
		return list;
	}

	/** JSON 对象转对象；空串或 null 得 null */
	public static Object getObjectByJson(String json, Class<?> clazz) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		return gson.fromJson(json, clazz);
	}
}
