/*
 * Keeps XMPP account settings in the default SharedPreferences. The static helpers normalize a
 * username into a JID, store it and share it with ConnectionManager. Each instance starts from
 * fixed defaults, loads five string values and reloads them whenever any preference changes. The
 * static server fields are copied from ServerSettings when the class initializes, so
 * ServerSettings.init must run first or those getters throw NullPointerException.
 */
package com.tordalia.chat.client.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.io.File;

import org.jivesoftware.smack.util.StringUtils;

public class AccountSettings implements OnSharedPreferenceChangeListener{
	public static final String recordPath = "OfChat" + File.separator +"record";
	public static boolean enabled = true;
	/**
	 * These are read once; a later ServerSettings.init does not update the copies.
	 */
	public static String serverName = ServerSettings.getServerName();
	public static String customServer = ServerSettings.getCustomServer();
	public static String resourceName = ServerSettings.getResourceName();
	public static String qualifyJid(String username) {
		// There is no validation: string concatenation turns a null username into null@server and
		// a null serverName into user@null.
		return username + "@" + serverName;
	}
	
	public static void saveAccount(Context context,String username){
		saveAccountCredentials(context,username,username);
	}

	public static void saveAccountCredentials(Context context, String username,String password) {
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor=prefs.edit();
		// Lowercases, then trims, then escapes the node: " Bob " becomes "bob", giving the JID
		// bob@ plus serverName.
		username=username.toLowerCase();
		username=username.trim();
		String jid = qualifyJid(StringUtils.escapeNode(username));
		ConnectionManager.getInstance().setJid(jid);
		editor.putString("account_jabberID", jid);
		// The key account_usename must match the one loadPreferences reads.
		editor.putString("account_usename", username);
		editor.putString("account_jabberPW", password);
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		editor.commit();
	}
	public String username;
	public String password;
	public String jabberId;
	public int port;
	public int reconnectCount;

	public boolean autoLogin;
	
	public boolean sendReceipts;
	public boolean notifyOnMessage;
	public boolean vibrate;
	public boolean showPreview;
	public boolean notifySound;
	public String statusMode;
	public String statusMessage;
	public String ringtoneType;
	public Uri notificationSound;
	public boolean presenceEnabled;
	public String heartbeatInterval;

	public AccountSettings(SharedPreferences preferences){
		// 5222 is the standard XMPP client port; it and the other defaults here are not read from
		// preferences.
		port=5222;
		reconnectCount=0;
		autoLogin=true;
		sendReceipts = false;
		notifyOnMessage = true;
		vibrate = false;
		showPreview = false;
		notifySound = true;
		ringtoneType = "SYSTEM";
		notificationSound = Settings.System.DEFAULT_NOTIFICATION_URI;
		presenceEnabled = true;
		heartbeatInterval = "18";
		this.preferences = preferences;
		// Registering before loading means later edits trigger onSharedPreferenceChanged, which
		// reloads all five values whatever the key.
		this.preferences.registerOnSharedPreferenceChangeListener(this);
		this.loadPreferences(preferences);
	}
	private final SharedPreferences preferences;
	private void loadPreferences(SharedPreferences preferences){
		username=preferences.getString("account_usename", "");
		password=preferences.getString("account_jabberPW", "");
		jabberId=preferences.getString("account_jabberID", "");
		statusMode=preferences.getString("status_mode", "available");
		statusMessage=preferences.getString("status_message", "");
	}
	public String getJid(){
		return qualifyJid(username);
	}
	@Override
	protected void finalize(){
		this.preferences.unregisterOnSharedPreferenceChangeListener(this);
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		Log.i("Configuration", "onSharedPreferenceChanged(): "+key);
		loadPreferences(preferences);
	}
}
