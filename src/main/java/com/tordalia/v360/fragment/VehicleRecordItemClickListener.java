/*
 * Opens the track screen for the tapped trip. The trip is taken from segmentItems at the tapped
 * position, which matches because the adapter is given that group and the footer is not
 * selectable.
 */
package com.tordalia.v360.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.tordalia.v360.utils.MapTrackUtils;

class VehicleRecordItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final VehicleRecordFragment fragment;

	VehicleRecordItemClickListener(VehicleRecordFragment vehiclerecordfragment) {
		fragment = vehiclerecordfragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MapTrackUtils.openTrackActivity(fragment.getActivity(), (SegmentTimeRange) fragment.segmentItems.get(position));
	}
}
