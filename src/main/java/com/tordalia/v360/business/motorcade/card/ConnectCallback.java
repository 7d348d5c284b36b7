/*
 * Runs when the chat connection comes up and, if a tour is current, has the manager run a
 * ConnectTask to rejoin that tour's room.
 */
package com.tordalia.v360.business.motorcade.card;

import com.tordalia.chat.client.session.ConnectionListener;

class ConnectCallback implements ConnectionListener {
	final TourManager manager;

	ConnectCallback(TourManager manager) {
		this.manager = manager;
	}

	@Override
	public void onConnected() {
		if (manager.currentTour != null) {
			manager.runAsync(new ConnectTask(this));
		}
	}
}
