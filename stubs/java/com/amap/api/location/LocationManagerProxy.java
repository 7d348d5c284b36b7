// Stand-in for AMap SDK's LocationManagerProxy: hands requests on to Android's LocationManager ("lbs" =
// GPS and network providers) and turns each fix into an AMapLocation: shifted to GCJ-02, with the
// stand-in's reverse-geocoded address in extras "desc". Fixes arrive on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.tordalia.oxygen.util.CoordinateConverter;
import com.tordalia.oxygen.util.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<AMapLocationListener, List<Relay>> relays = new HashMap<AMapLocationListener, List<Relay>>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		List<Relay> list = new ArrayList<Relay>();
		String[] providers = LocationProviderProxy.AMapNetwork.equals(provider)
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER } : new String[] { provider };
		for (String p : providers) {
			if (manager.getAllProviders().contains(p)) {
				Relay relay = new Relay(listener);
				manager.requestLocationUpdates(p, minTime, minDistance, relay, Looper.getMainLooper());
				list.add(relay);
			}
		}
		relays.put(listener, list);
	}

	public void removeUpdates(AMapLocationListener listener) {
		List<Relay> list = relays.remove(listener);
		if (list != null)
			for (Relay relay : list)
				manager.removeUpdates(relay);
	}

	public void destory() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(relays.keySet()))
			removeUpdates(listener);
	}

	private static class Relay implements LocationListener {
		private final AMapLocationListener listener;

		Relay(AMapLocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			AMapLocation fix = new AMapLocation(location);
			GeoPoint gcj = CoordinateConverter.wgsToGcj(new GeoPoint(location.getLatitude(), location.getLongitude()));
			fix.setLatitude(gcj.latitude);
			fix.setLongitude(gcj.longitude);
			Bundle extras = location.getExtras() != null ? new Bundle(location.getExtras()) : new Bundle();
			extras.putString("desc", PlaceList.address(gcj.latitude, gcj.longitude, Math.max(location.getAccuracy(), 100)));
			fix.setExtras(extras);
			listener.onLocationChanged(fix);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}
	}
}
