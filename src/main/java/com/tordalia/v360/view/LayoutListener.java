/*
 * One method per clickable target, so an implementer gets a separate call for each target instead
 * of an ID to switch on.
 */
package com.tordalia.v360.view;

/**
 * Clicks on the hexagon dashboard: the score ring, or the cell that sits in the front slot.
 */
public interface LayoutListener {
	void onScoreClick();

	void onConditionClick();

	void onFuelClick();

	void onPeccancyClick();

	void onMessageClick();

	void onPositionClick();
}
