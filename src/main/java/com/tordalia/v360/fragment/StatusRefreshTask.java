/*
 * Each timer run calls postNet with the vehicleStatusData action, a request body built anew for
 * that run, and VehicleStatusDataBean as the reply type.
 */
package com.tordalia.v360.fragment;

import com.tordalia.v360.bean.VehicleStatusDataBean;
import com.tordalia.v360.net.PackagePostData;

import java.util.TimerTask;

/**
 * Each run asks for the vehicle's current status.
 */
class StatusRefreshTask extends TimerTask {
	final RealTimePosFragment fragment;

	StatusRefreshTask(RealTimePosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.postNet("vehicleStatusData", PackagePostData.getVehicleStatusData(), VehicleStatusDataBean.class);
	}
}
