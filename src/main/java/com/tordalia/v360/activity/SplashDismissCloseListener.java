/*
 * Dismisses the update dialog and then exits the app through the ActivityStack singleton when
 * clicked.
 */
package com.tordalia.v360.activity;

import android.view.View;

import com.tordalia.oxygen.widget.CustomDialog;
import com.tordalia.v360.ActivityStack;

class SplashDismissCloseListener implements View.OnClickListener {
    final SplashActivitys activity;
    private final CustomDialog dialog;

    SplashDismissCloseListener(SplashActivitys splashactivitys, CustomDialog widgetDialog) {
       activity = splashactivitys;
       
        dialog = widgetDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        ActivityStack.getInstance().exitApp();
    }
}
