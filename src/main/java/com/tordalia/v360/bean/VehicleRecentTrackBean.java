/*
 * A vehicle's recent track as string point rows. The points are read only through the getter.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

/**
 * Each point is [longitude, latitude, title], all strings.
 */
public class VehicleRecentTrackBean extends BaseBean {
	private List<List<String>> pointdata;

	public List<List<String>> getPointdata() {
		return pointdata;
	}
}
