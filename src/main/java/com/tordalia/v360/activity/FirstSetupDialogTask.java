/*
 * Builds a non-cancelable alert dialog from an inflated layout on first run, stores the dialog and
 * its edit field on the activity, and then shows it. The confirm and cancel buttons and the edit
 * field's click each get a listener holding this task, so they reach the activity through it.
 */
package com.tordalia.v360.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.tordalia.v360c.R;

class FirstSetupDialogTask implements Runnable {
	final MessageSettingActivity activity;

	FirstSetupDialogTask( MessageSettingActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The dialog is created once and cached on the activity, so later runs reuse it.
		if (activity.timeDialog == null) {
			View dialogView = LayoutInflater.from(activity).inflate(R.layout.first_set_maintainmile_dialog, null);

			activity.inputText = (EditText) dialogView.findViewById(R.id.setting_edit);
			activity.inputText.setOnClickListener(new NianshenInputClickListener(this));
			activity.timeDialog = new AlertDialog.Builder(activity).create();
			activity.timeDialog.setCancelable(false);
			activity.timeDialog.setTitle(R.string.nianshen_first_setting);
			activity.timeDialog.setIcon(android.R.drawable.ic_dialog_info);
			activity.timeDialog.setView(dialogView);
			activity.timeDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.confirm), new AuditTimeDialogListener(this));
			activity.timeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new NianshenCancelListener(this));
		}
		// This guard keeps a repeat run from showing a dialog that is already visible.
		if (!activity.timeDialog.isShowing()) activity.timeDialog.show();
	}
}
