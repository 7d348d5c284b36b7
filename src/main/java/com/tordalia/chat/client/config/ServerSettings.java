/*
 * Serves chat server settings from the Properties object handed to init, which also sets
 * AppLog.debug. Every getter reads properties, so calling one before init throws
 * NullPointerException. A missing key returns null, and a non-String value fails the cast.
 */
package com.tordalia.chat.client.config;

import com.tordalia.chat.client.recorder.AppLog;

import java.util.Properties;

public class ServerSettings {
	private static Properties properties = null;
	public static void init(Properties properties,boolean debugable){
		ServerSettings.properties=properties;
		AppLog.debug=debugable;
	}
	public static String getServerName(){
		return (String) properties.get("chat_server_name");
	}
	public static String getCustomServer(){
		return (String) properties.get("chat_custom_server");
	}
	public static String getResourceName(){
		return (String) properties.get("chat_resourse");
	}
	public static String getUploadUrl(){
		return (String) properties.get("chat_upload_url");
	}
	public static String getConferenceMysqlTest() {
		return (String) properties.get("conference.mysqltest");
	}
	
}
