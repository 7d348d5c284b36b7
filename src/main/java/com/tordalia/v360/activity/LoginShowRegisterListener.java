/*
 * Switches the login screen to page 0, the page LoginScrollHandler treats as register, when
 * clicked.
 */
package com.tordalia.v360.activity;

import android.view.View;

class LoginShowRegisterListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginShowRegisterListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    @Override
    public void onClick(View view) {
       activity.switchPage(0, true);
    }
}
