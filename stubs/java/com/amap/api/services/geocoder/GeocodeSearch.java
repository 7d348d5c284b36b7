// Stand-in for AMap SDK's GeocodeSearch: reverse geocoding to the nearest place of the stand-in's place
// list; results come back on the main thread with code 0.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PlaceList;
import com.tordalia.oxygen.util.CoordinateConverter;
import com.tordalia.oxygen.util.GeoPoint;

public class GeocodeSearch {
	public static final String GPS = "gps";
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener l = listener;
		GeoPoint p = new GeoPoint(query.getPoint().getLatitude(), query.getPoint().getLongitude());
		if (GPS.equals(query.getLatLonType()))
			p = CoordinateConverter.wgsToGcj(p);
		// Unlike the SDK, which searches off the calling thread, this looks up the address here
		// and posts only the listener call.
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(PlaceList.address(p.latitude, p.longitude, query.getRadius())));
		PlaceList.post(new Runnable() {
			public void run() {
				if (l != null)
					l.onRegeocodeSearched(result, 0);
			}
		});
	}
}
