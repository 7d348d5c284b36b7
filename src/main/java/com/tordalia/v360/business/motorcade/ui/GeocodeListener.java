/*
 * Listens for AMap geocoder replies and acts on reverse-geocode ones alone; forward results are
 * ignored.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.v360c.R;

/**
 * Puts the address found for the member whose info window is open into the fragment's popView.
 */
class GeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
	final TourFragment fragment;

	GeocodeListener(TourFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Code 0 is success; a failed search leaves the address shown before.
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null) {
			// popView is read when the reply arrives, not when the search started, so the address
			// goes into whichever popup the fragment holds at that moment.
			TextView addressView = (TextView) fragment.popView.findViewById(R.id.addressView);
			addressView.setText(result.getRegeocodeAddress().getFormatAddress());
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
}
