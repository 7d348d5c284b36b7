/*
 * Declines the offered update: the dialog is dismissed, and the activity carries on with the init
 * bean through applyInitBean without any download.
 */
package com.tordalia.v360.activity;

import android.view.View;

import com.tordalia.oxygen.widget.CustomDialog;
import com.tordalia.v360.bean.InitBean;

class SplashUpdateCancelListener implements View.OnClickListener {
    final SplashActivitys activity;
    private final CustomDialog dialog;
    private final InitBean bean;

    SplashUpdateCancelListener(SplashActivitys splashactivitys, CustomDialog widgetDialog, InitBean initbean) {
       activity = splashactivitys;
       
        dialog = widgetDialog;
        bean = initbean;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
       activity.applyInitBean(bean);
    }
}
