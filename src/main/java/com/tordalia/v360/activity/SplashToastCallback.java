package com.tordalia.v360.activity;

import com.tordalia.oxygen.callback.ResultCallback;
import com.tordalia.v360.utils.AppUtils;

class SplashToastCallback implements ResultCallback {

    final SplashActivitys activity;

    SplashToastCallback(SplashActivitys splashactivitys) {
       activity = splashactivitys;
    }

    @Override
    public void onResult(String s) {
         // The result string goes to installApk unchanged, with the application context.
         AppUtils.installApk(activity.getApplicationContext(), s);
    }
}
