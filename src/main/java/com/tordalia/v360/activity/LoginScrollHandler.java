/*
 * Applies scroll positions on the handler's thread. Codes 0 and 1, the ones LoginScrollTimerTask
 * posts while scrolling, move the background and screen scroll views to their scrollers' current
 * Y.
 */
package com.tordalia.v360.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Moves the scroll views along with their scrollers; any other message ends the scroll.
 */
class LoginScrollHandler extends Handler {
    final LoginActivity activity;

    LoginScrollHandler(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            activity.bgScrollView.scrollTo(0, activity.bgScroller.getCurrY());
        } else if (message.what == 1) {
            activity.screenScrollView.scrollTo(0, activity.screenScroller.getCurrY());
        } else if (activity.currentPage == 2) {
            activity.loginFragment.showKeyboard();
        } else if (activity.currentPage == 0) {
            activity.registerFragment.initPhoneInput();
        }
    }
}
