/*
 * Handles cancelling the nianshen input: it sets skipNextError, resets the NAINSHEN reminder item
 * and then saves the push settings.
 */
package com.tordalia.v360.activity;

import android.content.DialogInterface;

import com.tordalia.v360.model.ReminderType;

class NianshenCancelListener implements DialogInterface.OnClickListener {
	final FirstSetupDialogTask host;

	NianshenCancelListener(FirstSetupDialogTask host) {
		this.host = host;
	}

	public void onClick(DialogInterface dialog, int which) {
		host.activity.skipNextError = true;
		// The item is chosen by the enum's ordinal, so reordering ReminderType changes which item
		// is reset.
		host.activity.resetItem(ReminderType.NAINSHEN.ordinal());
		host.activity.savePushSetting();
	}
}
