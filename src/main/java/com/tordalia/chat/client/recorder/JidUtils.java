/*
 * Builds a user@server address from a participant name and extracts the user part from an address.
 */
package com.tordalia.chat.client.recorder;

import com.tordalia.chat.client.config.ServerSettings;

public class JidUtils {
	private static String cachedDomain;

	/**
	 * 
	 * @param participateName
	 *            used talking object
	 */
	public static String toFullJid(String participateName) {
		// Keeps the text after the first slash, or the whole name if there is none, so "room/u1"
		// becomes "u1@" plus the server name.
		String localPart = participateName
				.substring(participateName.indexOf('/') + 1);
		if(cachedDomain== null){
		cachedDomain = ServerSettings.getServerName();}
		return new StringBuilder(localPart).append("@")
				.append(cachedDomain).toString();
	}

	public static String getUsername(String target) {
		int loc = target.indexOf('@');
		// A missing "@", or one at position 0, gives an empty string.
		if (loc > 0)
			return target.substring(0, loc);
		return "";
	}

}
