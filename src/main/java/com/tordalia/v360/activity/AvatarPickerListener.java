/*
 * Handles the avatar choice dialog: item 0 takes a new photo through the activity's imagePicker
 * and item 1 picks an existing one.
 */
package com.tordalia.v360.activity;

import android.content.DialogInterface;

class AvatarPickerListener implements DialogInterface.OnClickListener {
	final MineInfoSettingActivity activity;

	AvatarPickerListener(MineInfoSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Any other which value, such as a dialog button, does nothing.
		if (which == 0) {
			activity.imagePicker.takePhoto("MY_IMG_");
		} else if (which == 1) {
			activity.imagePicker.pickPhoto();
		}
	}
}
