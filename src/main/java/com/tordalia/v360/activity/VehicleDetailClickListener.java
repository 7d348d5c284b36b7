/*
 * Starts unbinding the vehicle through the detail activity when clicked, with no confirmation step
 * of its own.
 */
package com.tordalia.v360.activity;

import android.view.View;

class VehicleDetailClickListener implements View.OnClickListener {
    final VechileDetailActivity activity;

    VehicleDetailClickListener(VechileDetailActivity vachiledetailactivity) {
       activity = vachiledetailactivity;
    }

    @Override
    public void onClick(View view) {
       activity.unbindVehicle();
    }
}
