/*
 * Clears MainTabActivity's exitPending flag when run, so a later check sees no pending exit.
 */
package com.tordalia.v360.activity;

class MainTabResetRunnable implements Runnable {
    final MainTabActivity activity;

    MainTabResetRunnable(MainTabActivity maintabactivity) {
       activity = maintabactivity;
    }

    @Override
    public void run() {
       activity.exitPending = false;
    }
}
