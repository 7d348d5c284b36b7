package com.tordalia.v360.business.motorcade.card;

import com.tordalia.v360.business.motorcade.MemberMarker;

/**
 * Called from handleMessage for each accepted location update.
 */
public interface TourListener {
	public void onMarkerAdded(MemberMarker marker);
}
