/*
 * Drives one page-switch animation of the login screen, sharing bgScroller, screenScroller and
 * timer with LoginActivity.
 */
package com.tordalia.v360.activity;

import java.util.Timer;

/**
 * Starts both scrollers and polls them with a timer until they finish.
 */
class LoginScrollRunnable implements Runnable {
    final LoginActivity activity;

    private final int startY;
    private final int rows;
    private final int startYOffset;
    private final int multiplier;

    LoginScrollRunnable(LoginActivity loginactivity, int bgStartY, int rowCount, int screenStartY, int rowHeight) {
        activity = loginactivity;

        startY = bgStartY;
        rows = rowCount;
        startYOffset = screenStartY;
        multiplier = rowHeight;
    }

    @Override
    public void run() {
        // The background moves 70 pixels per row and the screen moves rowHeight per row. For 2
        // rows and a rowHeight of 1000 that is 140 and 2000, both over the same 850 ms; a negative
        // row count scrolls upward.
        activity.bgScroller.startScroll(0, startY, 0, 70 * rows, 850);
        activity.screenScroller.startScroll(0, startYOffset, 0, rows * multiplier, 850);
        // Any earlier timer is cancelled first so only one task polls the scrollers. A cancelled
        // Timer cannot schedule again, hence the new one.
        if (activity.timer != null) {
           activity.timer.cancel();
        }
       activity.timer = new Timer();
       activity.timer.schedule(new LoginScrollTimerTask(this), 0L, 15L);
    }
}
