/*
 * Opens the host activity's setting dialog when the nianshen input view is tapped; it keeps no
 * state of its own.
 */
package com.tordalia.v360.activity;

import android.view.View;

class NianshenInputClickListener implements View.OnClickListener {
	final FirstSetupDialogTask host;

	NianshenInputClickListener(FirstSetupDialogTask host) {
		this.host = host;
	}

	public void onClick(View v) {
		host.activity.showSettingDialog();
	}
}
