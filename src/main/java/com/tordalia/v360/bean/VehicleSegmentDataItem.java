package com.tordalia.v360.bean;

import com.tordalia.v360.fragment.SegmentTimeRange;

import java.util.List;

/**
 * Numeric and coordinate fields are kept as strings. startTime and endTime expose the segment
 * bounds through SegmentTimeRange.
 */
public class VehicleSegmentDataItem implements SegmentTimeRange {
	public String startTime;
	public String endTime;

	public String startAddr;
	public String endAddr;

	public String mile;
	public String runDuration;

	public String averageSpeed;
	public String averageFuel;

	public String startLat;
	public String startLon;
	public String endLat;
	public String endLon;

	public String hSwerveTimes;
	public String hDecelerateTimes;
	public String hAccelerateTimes;

	public String fuel;

	/**
	 * Out-of-range positions return "" instead of throwing. For example, with 3 items, positions 0
	 * to 2 return values while -1, 3 or null (a column the reply lacks) return "". A null list throws.
	 */
	public String getValues(List<String> list, Integer position) {
		if (position == null || position < 0 || position > list.size() - 1) {
			return "";
		}
		return list.get(position);
	}

	@Override
	public String startTime() {
		return startTime;
	}

	@Override
	public String endTime() {
		return endTime;
	}
}
