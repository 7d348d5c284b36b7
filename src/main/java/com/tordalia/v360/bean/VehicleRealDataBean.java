/*
 * Real-time data reply carrying the fuel pressure as a float.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

public class VehicleRealDataBean extends BaseBean {
	public float fuelPressure;
}
