/*
 * Loads a fixed set of string settings from the private SharedPreferences file named by prefsName
 * into public fields. The constructor sets every field to an empty string and then calls load.
 * Load reads each key with an empty-string default, so a key that was never written and a key
 * stored as empty look the same. Calling load again refreshes the fields from the file.
 */
package com.tordalia.v360.common;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {
	SharedPreferences prefs;
	/**
	 * Not final: changing it switches the file used by getPreferences and by every AppConfig built
	 * afterwards.
	 */
	public static String prefsName = "initpre";
	
	public String filePath, fileSize, version, modifyDes, isForce, termsUrl,
			purchaseUrl, iconUrlPrefix, advertiseVideoUrl , recommendUrl,appShare;
	public String hotrecommendUrl,vehicleDictionary;
	public AppConfig(Context context)
	{
		prefs = getPreferences(context);
		filePath = "";
		fileSize = "";
		version = "";
		modifyDes = "";
		isForce = "";
		termsUrl = "";
		purchaseUrl = "";
		iconUrlPrefix = "";
		advertiseVideoUrl = "";
		recommendUrl = "";
		vehicleDictionary = "";
		appShare="";
		hotrecommendUrl = "";
		load();
	}
	
	public static SharedPreferences getPreferences(Context context){
		return context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
	}
	
	public void load() {
		filePath = prefs.getString("filePath", "");
		fileSize = prefs.getString("fileSize", "");
		version = prefs.getString("version", "");
		modifyDes = prefs.getString("modifyDes", "");
		isForce = prefs.getString("isForce", "");
		termsUrl = prefs.getString("termsUrl", "");
		purchaseUrl = prefs.getString("purchaseUrl", "");
		iconUrlPrefix = prefs.getString("iconUrlPrefix", "");
		advertiseVideoUrl = prefs.getString("advertiseVideoUrl", "");
		recommendUrl = prefs.getString("recommendUrl", "");
		vehicleDictionary = prefs.getString("vehicleDictionary", "");
		appShare = prefs.getString("appShare", "");
		hotrecommendUrl = prefs.getString("hotrecommendUrl", "");
	}
}
