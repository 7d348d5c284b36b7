package com.tordalia.v360.activity;

import android.content.DialogInterface;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.net.PackagePostData;

/**
 * Stores the trimmed input in pendingValue. When checkNianshenData reports it as missing, message 1
 * goes to the handler. Otherwise the value is posted.
 */
class AuditTimeDialogListener implements DialogInterface.OnClickListener {
	final FirstSetupDialogTask host;

	AuditTimeDialogListener(FirstSetupDialogTask host) {
		this.host = host;
	}

	public void onClick(DialogInterface dialog, int which) {
		host.activity.pendingValue = host.activity.inputText.getText().toString().trim();
		if (host.activity.checkNianshenData(host.activity.pendingValue)) {
			host.activity.handler.sendEmptyMessage(1);

		} else {
			// The progress tag matches the request name passed to postNet.
			host.activity.showProgress("modifyVehicleAuditTime");
			final String val = PackagePostData.modifyVehicleAuditTime(MyApplication.getDataManager().token, MyApplication.getDataManager().vehicleId,
					host.activity.pendingValue);
			host.activity.postNet("modifyVehicleAuditTime", val, null);
		}
	}
}
