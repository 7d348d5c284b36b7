/*
 * Switches the login screen to page 1 on click, passing true as the second switchPage argument.
 */
package com.tordalia.v360.activity;

import android.view.View;

class LoginCloseLoginListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginCloseLoginListener(LoginActivity loginactivity) {
       activity = loginactivity;
    }

    @Override
    public void onClick(View view) {
       activity.switchPage(1, true);
    }
}
