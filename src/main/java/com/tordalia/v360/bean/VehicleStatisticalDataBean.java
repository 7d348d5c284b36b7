/*
 * Statistics reply: one report per time entry with distance, fuel used, fuel per distance and fuel
 * cost.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class VehicleStatisticalDataBean extends BaseBean {
	public List<Report> dataList;

	public class Report {
		public String time;
		public double mile;
		public double fuelCost;
		public double fuelPHKM;
		public double fuel;
	}
}
