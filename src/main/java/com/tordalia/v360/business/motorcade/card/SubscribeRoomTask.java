package com.tordalia.v360.business.motorcade.card;

import com.tordalia.chat.client.conference.ChatMessageSender;

/**
 * Subscribes to the current tour's room on a background thread with a RoomCallback, then adds a
 * ConnectCallback to the chat sender; it needs a current tour.
 */
class SubscribeRoomTask implements Runnable {

	final TourManager owner;

	SubscribeRoomTask(TourManager tourManager) {
		owner = tourManager;
	}

	@Override
	public void run() {
		ChatMessageSender.getInstance().subscribeRoom(owner.currentTour.getRoomName(),
				new RoomCallback(owner));
		ChatMessageSender.getInstance().addConnectionCallback(new ConnectCallback(owner));
	}

}
