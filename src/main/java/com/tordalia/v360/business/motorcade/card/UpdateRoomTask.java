package com.tordalia.v360.business.motorcade.card;

import com.tordalia.chat.client.conference.ChatMessageSender;
import com.tordalia.oxygen.util.JsonUtils;
import com.tordalia.v360.bean.TourDescBean;
import com.tordalia.v360.business.event.ChatListenerHolder;

import de.greenrobot.event.EventBus;

/**
 * Updates the room's natural name and JSON description from the tour on a background thread. It
 * then posts an empty ChatListenerHolder, whereas CreateRoomTask fills in the room's listener.
 */
class UpdateRoomTask implements Runnable {

	final TourManager owner;
	private final TourInfo tour;

	UpdateRoomTask(TourManager tourManager, TourInfo tour) {
		owner = tourManager;
		this.tour = tour;
	}

	@Override
	public void run() {
	 	TourDescBean descBean = owner.toDesc(tour);
	 	ChatMessageSender.getInstance().updateRoom(tour.getRoomName(),
				tour.getNaturalName(), JsonUtils.toJson(descBean).toString());
	 	EventBus.getDefault().post(new ChatListenerHolder());
	}
}
