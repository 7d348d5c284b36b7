package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

/**
 * A click opens room creation on the hall activity.
 */
class HallRefreshListener implements View.OnClickListener {
    final HallActivity hallActivity;

    HallRefreshListener(HallActivity hallActivity) {
        this.hallActivity = hallActivity;
    }

    @Override
    public void onClick(View v) {
        hallActivity.openCreateRoom();
    }
}
