/*
 * Returning true marks each touch as handled, so the view's own touch handling and click listeners
 * do not run.
 */
package com.tordalia.v360.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch event on the view.
 */
class LoginTouchBlocker implements View.OnTouchListener {
    final LoginActivity activity;

    LoginTouchBlocker(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
