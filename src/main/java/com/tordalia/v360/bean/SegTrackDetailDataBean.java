/*
 * Holds one trip's totals and its raw point table, and reads typed values out of that table.
 * Values are found by column name through metasIndex, so the getters depend on it being filled.
 */
package com.tordalia.v360.bean;

import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.v360.utils.MapTrackUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One trip's totals (as display text) and its points. metadata names the columns of each point
 * row in dataList; metasIndex maps a column name to its position and is filled by the caller.
 */
public class SegTrackDetailDataBean extends BaseBean {
	/**
	 * Static and shared by every instance. It must hold "latitude", "longitude" and "speed" before
	 * the point getters run; a missing name fails with a NullPointerException when its Integer is
	 * unboxed.
	 */
	public static Map<String, Integer> metasIndex = new HashMap<String, Integer>();

	public String mile;
	public String runDuration;
	public String averageSpeed;
	public String fuel;
	public String fuelCost;
	public List<String> metadata;
	public List<List<String>> dataList;

	public int getPointsSize() {
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * GPS coordinates of the point, converted for the map like VehicleStatusDataBean.position().
	 */
	public LatLng getPointLoc(int i) {
		return MapTrackUtils.convertLatLng(new LatLng(getPointValue(i, "latitude"), getPointValue(i, "longitude")));
	}

	public double getPointSpeed(int i) {
		return getPointValue(i, "speed");
	}

	private double getPointValue(int i, String name) {
		// Example: with latitude at index 1, the row ["t", "30.5", "114.3"] gives 30.5. A text
		// that is not a number throws NumberFormatException.
		return Double.parseDouble(dataList.get(i).get(metasIndex.get(name)));
	}
}
