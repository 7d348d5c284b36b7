package com.tordalia.v360.business.motorcade.card;

import com.tordalia.chat.client.conference.ChatMessageSender;
import com.tordalia.oxygen.util.JsonUtils;
import com.tordalia.v360.business.event.ChatListenerHolder;

import de.greenrobot.event.EventBus;

/**
 * Creates the tour's chat room on a background thread. It uses the tour's room and natural names
 * plus its description, built by toDesc and serialized to JSON. It then posts a ChatListenerHolder
 * with the returned listener on the EventBus.
 */
class CreateRoomTask implements Runnable {

	final TourManager owner;
	private final TourInfo tour;

	CreateRoomTask(TourManager tourManager, TourInfo tour) {
		owner = tourManager;
		this.tour = tour;
	}

	@Override
	public void run() {
		ChatListenerHolder holder = new ChatListenerHolder();
		String desc = JsonUtils.toJson(owner.toDesc(tour)).toString();
	    holder.setChatListener(ChatMessageSender.getInstance().createRoom(tour.getRoomName(),
				tour.getNaturalName(), desc));
	    EventBus.getDefault().post(holder);
	}
}
