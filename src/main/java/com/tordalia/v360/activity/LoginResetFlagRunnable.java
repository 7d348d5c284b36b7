/*
 * Clears LoginActivity's exitPending flag when run, so a later check sees no pending exit.
 */
package com.tordalia.v360.activity;

class LoginResetFlagRunnable implements Runnable {
    final LoginActivity activity;

    LoginResetFlagRunnable(LoginActivity loginactivity) {
       activity = loginactivity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
