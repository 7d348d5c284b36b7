/*
 * Enables sharing once the track has loaded, then invalidates the options menu. The flag is set
 * first so the rebuilt menu sees it.
 */
package com.tordalia.v360.activity;

import com.tordalia.v360.fragment.TrackRefreshCallback;

class TrackMenuRefreshListener implements TrackRefreshCallback {
    final TrackActivity activity;

    TrackMenuRefreshListener(TrackActivity trackactivity) {
       activity = trackactivity;
    }

    @Override
    public void onTrackLoaded() {
       activity.shareEnabled = true;
        activity.supportInvalidateOptionsMenu();
    }
}
