package com.tordalia.v360.business.motorcade.card;

import com.tordalia.chat.client.conference.ChatMessageSender;

/**
 * Leaves the current tour's room and releases the chat sender. It then clears the manager's
 * markers, jids, members and current tour, so the next tour starts empty; it needs a current tour.
 */
class LeaveRoomTask implements Runnable {

	final TourManager owner;

	LeaveRoomTask(TourManager tourManager) {
		owner = tourManager;
	}

	@Override
	public void run() {
		ChatMessageSender.getInstance().leaveRoom(owner.currentTour.getRoomName());
		ChatMessageSender.getInstance().release();
		owner.markers.clear();
		owner.jids.clear();
		owner.members = null;
		owner.currentTour = null;
	}
}
