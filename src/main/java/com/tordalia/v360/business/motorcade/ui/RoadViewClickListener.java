package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.tordalia.v360.business.motorcade.card.TourManager;

/**
 * Opens the track screen for the captured key. The field named phone holds the marker's note.
 */
class RoadViewClickListener implements View.OnClickListener {
    final TourInfoWindowAdapter infoAdapter;
    private final String phone;

    RoadViewClickListener(TourInfoWindowAdapter infoAdapter, String phone) {
        this.infoAdapter = infoAdapter;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        TourManager.getInstance().openTrack(infoAdapter.fragment.getActivity(), phone);
    }
}
