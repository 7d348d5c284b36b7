/*
 * Collects track points into a RoutePolyline while summing their speeds, then colours the line
 * once the overall speed range is known. initResources must run before any segment is built,
 * because lineWidth stays 0 until then.
 */
package com.tordalia.v360.fragment;

import android.content.res.Resources;

import com.amap.api.maps.model.LatLng;
import com.tordalia.v360.map.RoutePolyline;
import com.tordalia.v360.utils.MapTrackUtils;
import com.tordalia.v360c.R;

/**
 * A few track points drawn as one line, coloured by their average speed: red when slow, through
 * yellow, to green at the top of the speed range.
 */
class TrackSegment {
	private static float lineWidth;
	final RoutePolyline overlay;
	private double speedSum;

	TrackSegment(String id) {
		overlay = new RoutePolyline(id);
		overlay.setWidth(lineWidth);
	}

	static void initResources(Resources resources) {
		lineWidth = resources.getDimension(R.dimen.track_line_width);
	}

	void addPoint(LatLng latLng, double speed) {
		overlay.addPoint(latLng);
		speedSum += speed;
	}

	/**
	 * A range of 0 (all speeds equal) draws green.
	 */
	void setSpeedRange(double range) {
		double average = speedSum / overlay.getPoints().size();
		// E.g. speeds 20 and 40 average 30, and with range 60 this is ratioToColor(30, 60). An
		// average of 80 is clamped to 60.
		overlay.setColor(range > 0 ? MapTrackUtils.ratioToColor(Math.min(average, range), range) : MapTrackUtils.ratioToColor(1, 1));
	}
}
