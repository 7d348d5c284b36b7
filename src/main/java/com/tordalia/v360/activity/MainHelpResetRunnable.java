/*
 * Clears MainHelpPagerActivity's exitPending flag when run, so a later check sees no pending exit.
 */
package com.tordalia.v360.activity;

class MainHelpResetRunnable implements Runnable {
    final MainHelpPagerActivity activity;

    MainHelpResetRunnable(MainHelpPagerActivity mainhelppageractivity) {
       activity = mainhelppageractivity;
    }

    @Override
    public void run() {
       activity.exitPending = false;
    }
}
