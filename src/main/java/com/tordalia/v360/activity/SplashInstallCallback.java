/*
 * Installs an APK for the splash screen: the path that arrives as a callback result goes straight
 * to AppUtils.installApk, with the activity's application context.
 */
package com.tordalia.v360.activity;

import com.tordalia.oxygen.callback.ResultCallback;
import com.tordalia.v360.utils.AppUtils;

class SplashInstallCallback implements ResultCallback {

    final SplashActivitys activity;

    SplashInstallCallback(SplashActivitys splashactivitys) {
       activity = splashactivitys;
    }

    @Override
    public void onResult(String path) {
         // The result string goes to installApk unchanged, with the application context.
         AppUtils.installApk(activity.getApplicationContext(), path);
    }
}
