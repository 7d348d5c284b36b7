/*
 * Ignores which view was clicked and always calls openCreateRoom, so one instance can be set on
 * several views.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

/**
 * A click opens room creation on the hall activity.
 */
class NewTourClickListener implements View.OnClickListener {
    final HallActivity hallActivity;

    NewTourClickListener(HallActivity hallActivity) {
        this.hallActivity = hallActivity;
    }

    @Override
    public void onClick(View v) {
        hallActivity.openCreateRoom();
    }
}
