/*
 * Joins the chat room of the manager's current tour with a RoomCallback bound to the same manager;
 * the tour is read when the task runs, not when the task is built.
 */
package com.tordalia.v360.business.motorcade.card;

import com.tordalia.chat.client.conference.ChatMessageSender;

class ConnectTask implements Runnable {
	final ConnectCallback owner;

	ConnectTask(ConnectCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ChatMessageSender.getInstance().joinRoom(owner.manager.currentTour.getRoomName(), new RoomCallback(owner.manager));
	}
}
