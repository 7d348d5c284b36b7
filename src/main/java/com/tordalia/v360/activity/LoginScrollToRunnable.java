/*
 * Jumps both login scroll views to a row with no animation, using the 70-per-row background step.
 * Row 2 gives 140 for the background and twice the content height for the screen.
 */
package com.tordalia.v360.activity;

import com.tordalia.v360.utils.AppUtils;

class LoginScrollToRunnable implements Runnable {
    final LoginActivity activity;

    private final int row;

    LoginScrollToRunnable(LoginActivity loginactivity, int page) {
        activity = loginactivity;

        row = page;
    }

    @Override
    public void run() {
        activity.bgScrollView.scrollTo(0, 70 * row);
        activity.screenScrollView.scrollTo(0,
                AppUtils.getContentHeight(activity) * row);
    }
}
