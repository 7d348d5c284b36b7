package com.tordalia.v360.business.motorcade.card;

import com.tordalia.chat.client.conference.ChatMessageSender;
import com.tordalia.oxygen.util.JsonUtils;
import com.tordalia.v360.bean.TourDescBean;

/**
 * Rewrites only the room's description on a background thread, from the tour's fields through
 * toDesc as JSON. Unlike UpdateRoomTask, it leaves the name alone and posts no event.
 */
class UpdateRoomDescTask implements Runnable {

	final TourManager owner;
	private final TourInfo tour;

	UpdateRoomDescTask(TourManager tourManager, TourInfo tour) {
		owner = tourManager;
		this.tour = tour;
	}

	@Override
	public void run() {
	 	TourDescBean descBean = owner.toDesc(tour);
	 	ChatMessageSender.getInstance().updateRoomDescription(tour.getRoomName(), JsonUtils.toJson(descBean).toString());
	}
}
