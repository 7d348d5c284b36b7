package com.tordalia.oxygen.util;

/**
 * Turns objects into stored strings and back. The strings are plain JSON, so JsonUtils reads
 * them too.
 */
public class ObjectCodec {

	public static String encode(Object value) {
		return JsonUtils.toJson(value);
	}

	public static <T> T decode(String value, Class<T> clazz) {
		return JsonUtils.fromJson(value, clazz);
	}
}
