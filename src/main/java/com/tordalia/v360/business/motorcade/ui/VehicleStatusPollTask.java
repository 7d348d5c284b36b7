/*
 * TimerTask that, on each run, posts a vehicle status request through the fragment under the tag
 * "vehicleStatusData", with the reply parsed as VehicleStatusDataBean; how often it runs depends
 * on the Timer it is scheduled on.
 */
package com.tordalia.v360.business.motorcade.ui;

import com.tordalia.v360.bean.VehicleStatusDataBean;
import com.tordalia.v360.net.PackagePostData;

import java.util.TimerTask;

class VehicleStatusPollTask extends TimerTask {
	final TourFragment fragment;
	VehicleStatusPollTask(final TourFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		//车辆状态
		this.fragment.postNet("vehicleStatusData", PackagePostData.getVehicleStatusData(), VehicleStatusDataBean.class);
	}
}
