/*
 * Info action on a room created by someone else: opens the same name-setting screen through
 * TourManager.startNameSet, the variant without ForResult.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.tordalia.v360.business.motorcade.card.TourInfo;
import com.tordalia.v360.business.motorcade.card.TourManager;

class RoomInfoClickListener implements View.OnClickListener {
    private final TourInfo roomItem;
    final RoomListAdapter adapter;

    RoomInfoClickListener(RoomListAdapter adapter, TourInfo tour) {
        this.adapter = adapter;
        roomItem = tour;
    }

    @Override
    public void onClick(View v) {
        TourManager.getInstance().startNameSet(adapter.hallActivity, roomItem);
    }
}
