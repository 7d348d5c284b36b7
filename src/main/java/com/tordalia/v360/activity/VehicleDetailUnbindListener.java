/*
 * Asks for confirmation before unbinding. Unless showDemoTipIfDemo returns true, the activity's
 * confirmDialog gets the unbind warning text and is shown.
 */
package com.tordalia.v360.activity;

import android.view.View;

import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360c.R;

class VehicleDetailUnbindListener implements View.OnClickListener {
    final VechileDetailActivity activity;

    VehicleDetailUnbindListener(VechileDetailActivity vachiledetailactivity) {
       activity = vachiledetailactivity;
    }

    @Override
    public void onClick(View view) {
        if ( !VehiclePrefs.showDemoTipIfDemo(activity.getBaseContext())) {
           activity.confirmDialog.setMessageText(R.string.warn_unbind_car);
           activity.confirmDialog.show();
        }
    }
}
