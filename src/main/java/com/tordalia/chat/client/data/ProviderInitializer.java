/*
 * Finds the authorities declared for ChatProvider and RosterProvider in this app's own package
 * info and passes each to that provider's setAuthority, doing nothing once the chat authority is
 * set.
 */
package com.tordalia.chat.client.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

public class ProviderInitializer {
	public static void initialize(Context context) {
		if (ChatProvider.authority == null) {

			try {
				// GET_PROVIDERS is needed for info.providers to be filled.
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
						PackageManager.GET_PROVIDERS);
				for (ProviderInfo provider : info.providers) {
					// Compares fully qualified class names; other providers are passed over.
					if ("com.tordalia.chat.client.data.ChatProvider".equals(provider.name)) {
						ChatProvider.setAuthority(provider.authority);
					} else if ("com.tordalia.chat.client.data.RosterProvider".equals(provider.name)) {
						RosterProvider.setAuthority(provider.authority);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				// Wrapped as unchecked, so a failed lookup aborts the caller's onCreate.
				throw new RuntimeException(e);
			}
		}
	}
}
