/*
 * Runnable that sends one prepared chat message to the room of the tour TourManager holds as
 * current, and does nothing if no tour is current when it runs.
 */
package com.tordalia.v360.business.motorcade.ui;

import com.tordalia.chat.client.aidl.MessageWrapper;
import com.tordalia.chat.client.conference.ChatMessageSender;
import com.tordalia.v360.business.motorcade.card.TourManager;

class SendChatMessageTask implements Runnable {
	final TourFragment fragment;
	private final MessageWrapper message;
	SendChatMessageTask(final TourFragment fragment, final MessageWrapper message) {
		super();
		this.fragment = fragment;
		this.message = message;
	}
	@Override
	public void run() {
		// The current tour is looked up when the task runs, not when it is built, so leaving the
		// tour in between drops the message.
		if (TourManager.getInstance().getCurrentTour() != null) {
			ChatMessageSender.getInstance().send(TourManager.getInstance().getCurrentTour().getJid(), this.message);
		}
	}
}
