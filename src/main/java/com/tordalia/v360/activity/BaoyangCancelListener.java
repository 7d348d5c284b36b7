/*
 * Dialog button handler that sets the activity's skipNextError flag, resets the BAOYANG reminder
 * item by its enum ordinal, then saves the push settings.
 */
package com.tordalia.v360.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.tordalia.v360.model.ReminderType;

class BaoyangCancelListener implements OnClickListener {
	final MessageSettingDialogRunnable owner;

	BaoyangCancelListener( MessageSettingDialogRunnable runnable ) {
		this.owner = runnable;
	}

	@Override
	public void onClick( DialogInterface dialog, int which ) {
		owner.activity.skipNextError = true;
		owner.activity.resetItem(ReminderType.BAOYANG.ordinal());
		owner.activity.savePushSetting();
	}
}
