/*
 * Runs the activity's pending action on click. Code 3 unbinds the device, code 1 starts vehicle
 * binding with that code, and any other code does nothing.
 */
package com.tordalia.v360.activity;

import android.view.View;

class HardWareInfoClickListener implements View.OnClickListener {
    final HardWareInfoActivity activity;

    HardWareInfoClickListener(HardWareInfoActivity hardwareinfoactivity) {
       activity = hardwareinfoactivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.pendingAction == 3)
        {
           activity.unbindDevice();
        } else if (activity.pendingAction == 1)
        {
           activity.startBindVehicle(activity.pendingAction);
        }
    }
}
