/*
 * Reverse-geocode replies write activity.address through fragment.activity, which is state the
 * activity reads; forward-geocode replies are ignored. Every reply, success or failure, also
 * updates the status text.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.v360c.R;

/**
 * Takes the address of the point under the tag icon: it becomes the activity's address, which the
 * choose action returns, and the status text. Without an address nothing can be chosen.
 */
class RegeocodeResultListener implements GeocodeSearch.OnGeocodeSearchListener {
	final TagInMapFragment fragment;

	RegeocodeResultListener(TagInMapFragment tagInMapFragment) {
		this.fragment = tagInMapFragment;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Cleared before the check, so a failed search cannot leave the previous point's address
		// ready to be chosen.
		fragment.activity.address = null;
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null) {// 正确返回
			fragment.activity.address = result.getRegeocodeAddress().getFormatAddress();
		}
		if (fragment.activity.address != null) {
			fragment.showStatus(fragment.activity.address);
		} else {
			// The failure text goes to the same status view that an address would.
			fragment.showStatus(fragment.getText(R.string.motorcade_taginmap_poisearched_failed).toString());
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
}
