/*
 * The vehicle's details as sent by the server: ids, numbers, brand, series, technical codes,
 * service phones, mileage and inspection date.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.List;

public class GetVehicleInfoBean extends BaseBean {
	public String vehicleId;
	public String lpno;
	public String vin;
	public String engineNum;
	public String brandId;
	public String brandName;
	public String seriesId;
	public String seriesName;
	public String displacement;
	public String transmissionType;
	public String fuelType;
	public String foursServiceTel;
	public String insuranceTel;
	public String totalMile;
	public String auditTime;
	/**
	 * Names of properties the user may not change.
	 */
	public List<String> notModProList;
}
