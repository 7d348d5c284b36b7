package com.tordalia.v360.activity;

import android.view.View;

class LoginSecondTabAltClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginSecondTabAltClickListener(LoginActivity loginactivity) {
       activity = loginactivity;
    }

    @Override
    public void onClick(View view) {
       // Same target as LoginSecondTabClickListener: both switch to page 1.
       activity.switchPage(1, true);
    }
}
