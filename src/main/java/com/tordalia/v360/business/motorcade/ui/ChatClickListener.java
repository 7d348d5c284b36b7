/*
 * Opens the track screen for the currently selected member marker, passing the marker's note; when
 * TourManager finds no current marker, the click does nothing.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.tordalia.v360.business.motorcade.MemberMarker;
import com.tordalia.v360.business.motorcade.card.TourManager;

class ChatClickListener implements View.OnClickListener {
    final MemberActivity activity;

    ChatClickListener(MemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MemberMarker marker = TourManager.getInstance().findCurrentMarker();
        if (marker != null)
            TourManager.getInstance().openTrack(activity, marker.getNote());
    }
}
