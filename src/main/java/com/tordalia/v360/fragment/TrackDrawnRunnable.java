/*
 * When run, calls onTrackLoaded on the fragment's listener, which must be set.
 */
package com.tordalia.v360.fragment;

class TrackDrawnRunnable implements Runnable {
	final TrackFragment fragment;

	TrackDrawnRunnable(TrackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.listener.onTrackLoaded();
	}
}
