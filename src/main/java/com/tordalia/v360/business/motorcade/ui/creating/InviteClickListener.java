/*
 * Click handler for the invite button that tells InviteActivity to send its invitations.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.view.View;

class InviteClickListener implements View.OnClickListener {
	final InviteActivity activity;
	InviteClickListener(final InviteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(final View v) {
		this.activity.sendInvitations();
	}
}
