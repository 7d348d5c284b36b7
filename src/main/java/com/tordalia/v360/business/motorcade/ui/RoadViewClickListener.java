package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.tordalia.v360.business.motorcade.card.TourManager;

/**
 * Opens the track screen for the captured user id, which the marker carries as its note.
 */
class RoadViewClickListener implements View.OnClickListener {
    final TourInfoWindowAdapter infoAdapter;
    private final String userId;

    RoadViewClickListener(TourInfoWindowAdapter infoAdapter, String userId) {
        this.infoAdapter = infoAdapter;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        TourManager.getInstance().openTrack(infoAdapter.fragment.getActivity(), userId);
    }
}
