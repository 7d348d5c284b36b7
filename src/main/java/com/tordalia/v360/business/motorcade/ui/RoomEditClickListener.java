/*
 * Edit action on a room the current user created: opens the name-setting screen for that tour
 * through TourManager.startNameSetForResult, the ForResult variant that RoomInfoClickListener does
 * not use.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.tordalia.v360.business.motorcade.card.TourInfo;
import com.tordalia.v360.business.motorcade.card.TourManager;

class RoomEditClickListener implements View.OnClickListener {
    private final TourInfo roomItem;
    final RoomListAdapter adapter;

    RoomEditClickListener(RoomListAdapter adapter, TourInfo tour) {
        this.adapter = adapter;
        roomItem = tour;
    }

    @Override
    public void onClick(View v) {
        TourManager.getInstance().startNameSetForResult(adapter.hallActivity, roomItem);
    }
}
