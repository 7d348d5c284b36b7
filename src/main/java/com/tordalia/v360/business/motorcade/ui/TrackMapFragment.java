/*
 * Map fragment for the track screen that reads its activity's polyline when drawing.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordalia.v360.map.AMapFragment;
import com.tordalia.v360c.R;

public class TrackMapFragment extends AMapFragment {
    final TrackActivity trackActivity;

    public TrackMapFragment(TrackActivity trackActivity) {
        this.trackActivity = trackActivity;
    }

    final void drawTrack() {
        // Called from both onMapLoaded and the activity's network reply; whichever comes second
        // finds both conditions true, adds the overlay and zooms to fit its points.
        if (isMapLoaded() && trackActivity.trackOverlay != null) {
            addOverlay(trackActivity.trackOverlay);
            zoomToPoints(trackActivity.trackOverlay.getPoints());
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.single_map, null);
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        drawTrack();
    }
}
