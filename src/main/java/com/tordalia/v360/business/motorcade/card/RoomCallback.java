package com.tordalia.v360.business.motorcade.card;

import com.tordalia.chat.client.conference.RoomEventCallback;

/**
 * Room event callback passed to subscribeRoom; it keeps the manager and overrides nothing.
 */
class RoomCallback extends RoomEventCallback {

	final TourManager owner;

	RoomCallback(TourManager tourManager) {
		owner = tourManager;
	}
}
