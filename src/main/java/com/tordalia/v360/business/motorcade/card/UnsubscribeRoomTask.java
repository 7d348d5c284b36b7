package com.tordalia.v360.business.motorcade.card;

import com.tordalia.chat.client.conference.ChatMessageSender;

/**
 * Unsubscribes from the given room on a background thread, then runs the optional callback on that
 * same thread, so any UI work in it must be moved to the main thread.
 */
class UnsubscribeRoomTask implements Runnable {

	final TourManager owner;
	private final String jid;
	private final Runnable callback;

	UnsubscribeRoomTask(TourManager tourManager, String jid, Runnable callback) {
		owner = tourManager;
		this.jid = jid;
		this.callback = callback;
	}

	@Override
	public void run() {
		ChatMessageSender.getInstance().unsubscribeRoom(jid);
		if(callback != null)
			callback.run();
	}
}
