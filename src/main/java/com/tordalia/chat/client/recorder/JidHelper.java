/*
 * Strips the server part from a JID, using a suffix of "@" plus the server name, which is fixed
 * once at class load.
 */
package com.tordalia.chat.client.recorder;

import android.util.Log;

import com.tordalia.chat.client.config.ServerSettings;

public class JidHelper {
	public final static String domainSuffix=new StringBuilder("@").append(ServerSettings.getServerName()).toString();
	public static String getUserFromJid(String jid) {
		Log.i("getUserFromJid", jid);
		// With server "host", "u1@host/x" gives "u1"; a JID lacking the suffix makes substring
		// throw.
		return jid.substring(0,jid.indexOf(domainSuffix));
	}
}
