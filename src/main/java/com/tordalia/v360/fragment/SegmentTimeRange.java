/*
 * Accessors for a segment's start and end time as strings.
 */
package com.tordalia.v360.fragment;

public interface SegmentTimeRange{
	String startTime();
	String endTime();
}
