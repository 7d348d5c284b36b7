/*
 * Logs the user out through ActivityStack when the view is clicked, passing the hardware-info
 * activity as the context.
 */
package com.tordalia.v360.activity;

import android.view.View;

import com.tordalia.v360.ActivityStack;

class HardWareInfoReloginListener implements View.OnClickListener {
    final HardWareInfoActivity activity;

    HardWareInfoReloginListener(HardWareInfoActivity hardwareinfoactivity) {
       activity = hardwareinfoactivity;
    }

    @Override
    public void onClick(View view) {
        ActivityStack.logout(activity);
    }
}
