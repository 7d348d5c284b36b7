/*
 * Starts downloading the update described by the init bean when clicked. It leaves the dialog open
 * but disables its confirm button first, so further taps cannot start a second download.
 */
package com.tordalia.v360.activity;

import android.view.View;

import com.tordalia.oxygen.widget.CustomDialog;
import com.tordalia.v360.bean.InitBean;

class SplashDisableButtonListener implements View.OnClickListener {
    final SplashActivitys activity;
    private final CustomDialog dialog;
    private final InitBean bean;

    SplashDisableButtonListener(SplashActivitys splashactivitys, CustomDialog widgetDialog, InitBean initbean) {
       activity = splashactivitys;
       
        dialog = widgetDialog;
        bean = initbean;
    }

    @Override
    public void onClick(View view) {
        dialog.getConfirmButton().setEnabled(false);
       activity.downloadUpdate(bean);
    }
}
