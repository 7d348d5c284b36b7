/*
 * Sign-in reply with token, user and vehicle ids, muted message types and device details, plus a
 * second device and vehicle set prefixed demo.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

import java.util.ArrayList;

public class SigninBean extends BaseBean {
	public String token;
	public String userId;
	public String vehicleId;//订单车辆id
	
	public String hasGPS;

	public ArrayList<String> msgOffTypes;
	
	public String deviceType;
	public String deviceSimNo;
	public String deviceStatus;
	public String deviceId;
	
	public String demodeviceSimNo;
	public String demodeviceId;
	public String demovehicleId;
}
