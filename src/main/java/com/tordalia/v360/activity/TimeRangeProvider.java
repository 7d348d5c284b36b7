/*
 * Holds a start and end time string fixed at construction and returns them through
 * SegmentTimeRange; later changes on the activity do not reach it.
 */
package com.tordalia.v360.activity;

import com.tordalia.v360.fragment.SegmentTimeRange;

class TimeRangeProvider implements SegmentTimeRange {
	final SearchVehicleTraceActivity activity;
	private final String startText;
	private final String endText;

	TimeRangeProvider(SearchVehicleTraceActivity activity, String startText, String endText) {
		this.activity = activity;
		this.startText = startText;
		this.endText = endText;
	}

	@Override
	public String endTime() {
		return endText;
	}

	@Override
	public String startTime() {
		return startText;
	}
}
