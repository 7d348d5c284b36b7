/*
 * Stores arbitrary objects in SharedPreferences as strings encoded by ObjectCodec. putValue and
 * getValue use the file "hexagon_prefen" and prefix each key through makeKey with the current user
 * id, so a value written under one user is not found under another. The ...ToPrefs variants take
 * the file name and key as given. getValue returns null when nothing is stored, and clearAll
 * empties the whole file for all users.
 */
package com.tordalia.v360.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tordalia.oxygen.util.LogUtil;
import com.tordalia.oxygen.util.ObjectCodec;
import com.tordalia.v360.MyApplication;

public class HexagonPrefs{

	public static <T> T getValue(Context context, String key, Class<T> clazz){
		return getValueFromPrefs(context, "hexagon_prefen", makeKey(key), clazz);
	}

	public static <T> T getValueFromPrefs(Context context, String prefsName, String key, Class<T> clazz){
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		String value = prefs.getString(key, "");
		// A missing key and a stored empty string both give null, without calling the decoder.
		if (TextUtils.isEmpty(value))
			return null;
		return ObjectCodec.decode(value, clazz);
	}
	
	// key 前加上当前用户ID
	public static String makeKey(String key){
		// Example: userId "42" and key "car" give "42car"; with no data manager the key is used
		// unprefixed and only logged.
		if (MyApplication.getDataManager() != null){
			key = MyApplication.getDataManager().userId + key;
		} else {
			LogUtil.debug("test", key);
		}
		return key;
	}
	
	public static void putValue(Context context, String key, Object value){
		putValueToPrefs(context, "hexagon_prefen", makeKey(key), value);
	}
	
	public static void putValueToPrefs(Context context, String prefsName, String key, Object value){
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, ObjectCodec.encode(value));
		// commit writes to disk synchronously on the calling thread.
		editor.commit();
	}
	
	public static boolean clearAll(Context context){
		 SharedPreferences prefs = context.getSharedPreferences("hexagon_prefen", Context.MODE_PRIVATE);
		 SharedPreferences.Editor prefsEdit = prefs.edit();
		 prefsEdit.clear();
		 return prefsEdit.commit();
	}
}
