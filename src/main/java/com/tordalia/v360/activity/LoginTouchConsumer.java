/*
 * Consumes every touch on the view it is set on by returning true, so that view's onTouchEvent
 * never runs.
 */
package com.tordalia.v360.activity;

import android.view.MotionEvent;
import android.view.View;

class LoginTouchConsumer implements View.OnTouchListener {
    final LoginActivity activity;

    LoginTouchConsumer(LoginActivity loginactivity) {
       activity = loginactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
