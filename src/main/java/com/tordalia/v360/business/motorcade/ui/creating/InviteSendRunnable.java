/*
 * Sends invitations for the tour being edited by passing the selected numbers, stripped of
 * whitespace, with the tour's JID to the chat sender.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import com.tordalia.v360.business.motorcade.card.TourManager;

import java.util.ArrayList;
import java.util.List;

class InviteSendRunnable implements Runnable {
	final InviteActivity activity;

	InviteSendRunnable(InviteActivity inviteActivity) {
		this.activity = inviteActivity;
	}

	@Override
	public void run() {
		List<String> numbers = new ArrayList<String>();
		// The same blank-free form ContactMarkListener compares against.
		for (String number : activity.getSelectedNumbers()) {
			numbers.add(InviteActivity.removeWhitespace(number));
		}
		com.tordalia.chat.client.conference.ChatMessageSender.getInstance().sendInvitation(TourManager.getInstance().getEditingTour().getJid(), numbers);
	}
}
