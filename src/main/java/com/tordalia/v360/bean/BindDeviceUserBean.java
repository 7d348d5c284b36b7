/*
 * Reply to binding a device to a user, giving the device's type and SIM number as strings.
 */
package com.tordalia.v360.bean;

import com.tordalia.oxygen.net.BaseBean;

public class BindDeviceUserBean extends BaseBean {
	public String deviceType;
	public String deviceSimNo;
}
