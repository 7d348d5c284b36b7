/*
 * Handles a tap on a row in the hall's room list: the room at that position is turned into a
 * TourInfo, and TourManager starts the tour screen for it.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;
import android.widget.AdapterView;

import com.tordalia.v360.business.motorcade.card.TourInfo;
import com.tordalia.v360.business.motorcade.card.TourManager;

class HallItemClickListener implements AdapterView.OnItemClickListener {
    final HallActivity hallActivity;

    HallItemClickListener(HallActivity hallActivity) {
        this.hallActivity = hallActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TourInfo tour = TourManager.fromRoomInfo(hallActivity.roomAdapter.getRoom(position));
        TourManager.getInstance().startTourActivity(hallActivity, tour);
    }
}
