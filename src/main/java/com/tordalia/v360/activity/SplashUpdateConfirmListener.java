/*
 * Accepts the offered update: after dismissing the dialog it starts the download and then still
 * applies the init bean, just as the cancel path does.
 */
package com.tordalia.v360.activity;

import android.view.View;

import com.tordalia.oxygen.widget.CustomDialog;
import com.tordalia.v360.bean.InitBean;

class SplashUpdateConfirmListener implements View.OnClickListener {
    final SplashActivitys activity;
    private final CustomDialog dialog;
    private final InitBean bean;

    SplashUpdateConfirmListener(SplashActivitys splashactivitys, CustomDialog widgetDialog, InitBean initbean) {
       activity = splashactivitys;
       
        dialog = widgetDialog;
        bean = initbean;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
       activity.downloadUpdate(bean);
       activity.applyInitBean(bean);
    }
}
