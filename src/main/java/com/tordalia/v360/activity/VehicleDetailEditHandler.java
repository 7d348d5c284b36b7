/*
 * Opens the edit activity's date picker for every message, whatever its code, after the empty base
 * Handler method.
 */
package com.tordalia.v360.activity;

import android.os.Handler;
import android.os.Message;

class VehicleDetailEditHandler extends Handler {
    final VechileDetailEditActivity activity;

    VehicleDetailEditHandler(VechileDetailEditActivity vachiledetaileditactivity) {
       activity = vachiledetaileditactivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
       activity.showDatePicker();
    }
}
