/*
 * Closes the detail activity's confirmDialog when clicked and does nothing else.
 */
package com.tordalia.v360.activity;

import android.view.View;

class VehicleDetailDismissListener implements View.OnClickListener {
    final VechileDetailActivity activity;

    VehicleDetailDismissListener(VechileDetailActivity vachiledetailactivity) {
       activity = vachiledetailactivity;
    }

    @Override
    public void onClick(View view) {
       activity.confirmDialog.dismiss();
    }
}
