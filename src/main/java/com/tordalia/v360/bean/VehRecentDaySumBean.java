/*
 * Recent daily driving summaries: per day, the time, duration, distance, speed, event counts, fuel
 * and cost.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class VehRecentDaySumBean extends BaseBean {
	public List<FuelData> dataList;

	/**
	 * Each entry keeps a reference to the VehRecentDaySumBean it belongs to.
	 */
	public class FuelData {
		public String time;

		/**
		 * Counts and durations are ints; distance, speed and fuel values are doubles.
		 */
		public int runDuration;
		public double mile;// 里程
		public double averageSpeed;// 平均速度

		private int hSwerveTimes;
		public int hDecelerateTimes; //减速次数
		public int hAccelerateTimes; //加速次数
		/**
		 * Brake count, like the other counts an int.
		 */
		public int hBrakeTimes;

		public double fuel;
		public double fuelPHKM; // 油耗
		public double fuelCost; // 费用
	}
}
