/*
 * Starts navigation to coordinates captured when the info window was built, passed as gcj02, using
 * the activity of the adapter's fragment at click time.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.tordalia.oxygen.util.IdGenerator;

class NavigateClickListener implements View.OnClickListener {
    final TourInfoWindowAdapter infoAdapter;
    private final double latitude;
    private final double longitude;

    NavigateClickListener(TourInfoWindowAdapter infoAdapter, double lat, double lon) {
        this.infoAdapter = infoAdapter;
        this.latitude = lat;
        this.longitude = lon;
    }

    @Override
    public void onClick(View v) {
        IdGenerator.navigate(infoAdapter.fragment.getActivity(), latitude, longitude, "gcj02");
    }
}
