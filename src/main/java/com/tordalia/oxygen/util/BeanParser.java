package com.tordalia.oxygen.util;

/**
 * Reads a JSON text into a bean.
 */
public class BeanParser {

	public static <T> T parse(String json, Class<T> clazz) {
		return JsonUtils.fromJson(json, clazz);
	}
}
