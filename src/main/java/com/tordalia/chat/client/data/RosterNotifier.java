/*
 * Tells content observers of both the roster URI and the groups URI that roster data changed,
 * sending two notifications on each run; it uses the provider's context, so it must run after the
 * provider is attached.
 */
package com.tordalia.chat.client.data;

import android.util.Log;

class RosterNotifier implements Runnable {
	final RosterProvider provider;

	RosterNotifier(RosterProvider rosterProvider) {
		this.provider = rosterProvider;
	}

	@Override
	public void run() {
		Log.d("RosterProvider", "notifying change");
		provider.getContext().getContentResolver().notifyChange(RosterProvider.rosterUri, null);
		provider.getContext().getContentResolver().notifyChange(RosterProvider.groupsUri, null);
	}
}
