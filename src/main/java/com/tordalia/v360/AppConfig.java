/*
 * Holds static settings for three server environments, each a Properties table of chat and web
 * service addresses keyed by scene number, and answers lookups against whichever table
 * currentScene selects. The tables are filled once in a static initializer, where system
 * properties can replace individual values. MyApplication switches the scene at startup from
 * manifest meta-data.
 */
package com.tordalia.v360;

import android.annotation.SuppressLint;

import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppConfig {
	public final static Integer devScene = 0;
	public final static Integer testScene = 1;
	public final static Integer releaseScene = 2;

	/**
	 * Stays at the release scene unless setCurrentScene picks another; any value other than 0, 1
	 * or 2 makes lookups find no table.
	 */
	public static int currentScene = releaseScene;// 当前版本场景
	public static final LatLng defaultMapCenter = new LatLng(35.646841,104.953676);
	public static int mapZoom = 20;
	
	public static String productName = "Vehicle360PRO";
	public static String appCode = "12";
	public static String appVersion = "1.3.1";
	static {
		// Turns Logger output off as soon as this class is loaded.
		Logger.enabled = false;
	}

	// ************************************************************************************
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, Properties> sceneProperties = new HashMap<Integer, Properties>();

	static {
		/** 发布 **/
		Properties p = new Properties();
		p.put("chat_server_name", "dinaim");
		p.put("chat_custom_server", "im.vendor.example");
		p.put("chat_resourse", "CheXingZhe");
		p.put("chat_upload_url", "http://im.vendor.example:38080/XMPPWebService/OfflineFileService");
		p.put("conference.mysqltest", "conference.dinaim");
		p.put("CHAT_SERVICE_URL", "http://im.vendor.example:38080/XMPPWebService/XMPPWebService");
		p.put("chat_db_version", 1);
		p.put("base_url", "http://saas.vendor.example:19080/v360/iovsaas");
		sceneProperties.put(releaseScene, p);

		/** 测试 **/
		p = new Properties();
		p.put("chat_server_name", "dinaim");
		p.put("chat_custom_server", "203.0.113.50");
		p.put("chat_resourse", "CheXingZhe");
		p.put("chat_upload_url", "http://203.0.113.50:8080/XMPPWebService/OfflineFileService");
		p.put("conference.mysqltest", "conference.dinaim");
		p.put("CHAT_SERVICE_URL", "http://203.0.113.50:8080/XMPPWebService/XMPPWebService");
		p.put("chat_db_version", 1);

		p.put("base_url", "http://203.0.113.62:28080/v360/iovsaas");
		sceneProperties.put(testScene, p);

		/** 开发 **/
		p = new Properties();
		p.put("chat_server_name", "mysqltest");
		p.put("chat_custom_server", "203.0.113.23");
		p.put("chat_resourse", "CheXingZhe");
		p.put("chat_upload_url", "http://203.0.113.23:8080/XMPPWebService/OfflineFileService");
		p.put("conference.mysqltest", "conference.mysqltest");
		p.put("chat_db_version", 1);
		p.put("CHAT_SERVICE_URL", "http://app.vendor.example:8080/XMPPWebService/XMPPWebService");

		p.put("base_url", "http://dev.vendor.example:22288/v360/iovsaas");
		sceneProperties.put(devScene, p);

		// A run on another machine points the servers elsewhere with system properties "v360.<key>".
		for (Properties scene : sceneProperties.values()) {
			// stringPropertyNames lists only entries whose key and value are both strings, so
			// chat_db_version, stored as an Integer, is never overridden. For example,
			// -Dv360.base_url=X replaces base_url in all three scenes.
			for (String key : scene.stringPropertyNames()) {
				scene.put(key, System.getProperty("v360." + key, scene.getProperty(key)));
			}
		}
	}

	/**
	 * Because of the cast, only string-valued keys can be read here; chat_db_version holds an
	 * Integer.
	 */
	public static String getSceneProperty(int scene, String propertyKey) {
		return (String) sceneProperties.get(scene).get(propertyKey);
	}

	/**
	 * Returns the stored table itself, so changes the caller makes alter the configuration for
	 * every later lookup.
	 */
	public static Properties getCurrentProperties() {
		return sceneProperties.get(currentScene);
	}

	public static void setCurrentScene(int currentScene) {
		AppConfig.currentScene = currentScene;
	}

	public static void setAppVersion(String appVersion) {
		AppConfig.appVersion = appVersion;
	}

	public static String getProperty(String propertyKey) {
		return getSceneProperty(currentScene, propertyKey);
	}

	public static boolean chatDebug = false;
}
