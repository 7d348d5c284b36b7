/*
 * Runs on the Timer thread, so it only advances the scrollers and posts codes to the activity's
 * handler, which moves the views on its own thread.
 */
package com.tordalia.v360.activity;

import java.util.TimerTask;

/**
 * Posts scroll steps while either scroller runs; stops once both are done.
 */
class LoginScrollTimerTask extends TimerTask {

    final LoginScrollRunnable task;

    LoginScrollTimerTask(LoginScrollRunnable loginscrollrunnable) {
        task = loginscrollrunnable;
    }

    @Override
    public void run() {
        boolean flag = true;
        if (task.activity.bgScroller.computeScrollOffset()) {
            task.activity.handler.sendEmptyMessage(0);
            flag = false;
        }
        if (task.activity.screenScroller.computeScrollOffset()) {
            task.activity.handler.sendEmptyMessage(1);
            flag = false;
        }
        // flag stays true only when both scrollers have finished. Polling then stops, and code 2
        // is posted 100 ms later.
        if (flag) {
            task.activity.timer.cancel();
            task.activity.handler.sendEmptyMessageDelayed(2, 100L);
        }
    }
}
