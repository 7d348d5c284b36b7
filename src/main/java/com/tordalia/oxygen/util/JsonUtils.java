package com.tordalia.oxygen.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson reading and writing. Text that is empty or not valid JSON reads as null.
 */
public class JsonUtils {
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return fromJson(json, (Type) classOfT);
	}

	public static <T> T fromJson(String json, Type typeOfT) {
		try {
			return gson.fromJson(json, typeOfT);
		} catch (JsonParseException e) {
			Logger.warn("JsonUtils", String.valueOf(e.getMessage()));
			return null;
		}
	}

	public static String toJson(Object src) {
		return gson.toJson(src);
	}
}
