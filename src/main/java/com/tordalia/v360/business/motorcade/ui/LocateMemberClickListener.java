/*
 * Starts navigation to the currently selected member marker's position, passing the coordinates as
 * gcj02; nothing happens when TourManager finds no current marker.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.tordalia.oxygen.util.IdGenerator;
import com.tordalia.v360.business.motorcade.MemberMarker;
import com.tordalia.v360.business.motorcade.card.TourManager;

class LocateMemberClickListener implements View.OnClickListener {
    final MemberActivity activity;

    LocateMemberClickListener(MemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MemberMarker marker = TourManager.getInstance().findCurrentMarker();
        if (marker != null)
            IdGenerator.navigate(activity, marker.position().latitude, marker.position().longitude, "gcj02");
    }
}
