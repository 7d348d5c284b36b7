/*
 * Switches the login screen to page 2, the page LoginScrollHandler treats as login, when clicked.
 */
package com.tordalia.v360.activity;

import android.view.View;

class LoginShowLoginListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginShowLoginListener(LoginActivity loginactivity) {
       activity = loginactivity;
    }

    @Override
    public void onClick(View view) {
       activity.switchPage(2, true);
    }
}
