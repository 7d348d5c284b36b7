package com.tordalia.v360.activity;

import android.view.View;

class LoginCloseRegisterListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginCloseRegisterListener(LoginActivity loginactivity) {
       activity = loginactivity;
    }

    @Override
    public void onClick(View view) {
       // Same target as LoginCloseLoginListener: both switch to page 1.
       activity.switchPage(1, true);
    }
}
