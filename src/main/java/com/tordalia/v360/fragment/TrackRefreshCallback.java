/*
 * TrackDrawnRunnable calls onTrackLoaded through TrackFragment's listener field.
 */
package com.tordalia.v360.fragment;

/**
 * Told once the track screen has drawn its track.
 */
public interface TrackRefreshCallback {
	void onTrackLoaded();
}
