package com.tordalia.v360.business.motorcade.card;

import com.tordalia.v360.business.event.MotorcadeListHolder;

/**
 * EventBus subscriber, run on the main thread, for the marker list posted by TourManager.
 */
public interface TourEventListener {

	public void onEventMainThread(MotorcadeListHolder holder);
	
}
