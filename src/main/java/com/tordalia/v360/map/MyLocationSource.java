/*
 * The map calls activate when the my-location layer turns on and deactivate when it turns off.
 * Between the two calls, a location proxy sends network fixes to onLocationChanged(AMapLocation).
 * That method passes each fix first to the map's listener and then to the fragment.
 */
package com.tordalia.v360.map;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.LocationSource;

/**
 * Feeds the phone's own fixes to the map's my-location layer and to the fragment, every 5 s or
 * 10 m at most, while the layer is on.
 */
class MyLocationSource implements LocationSource, AMapLocationListener {
    final AMapFragment fragment;
    private LocationManagerProxy locationManager;
    private OnLocationChangedListener listener;

    MyLocationSource(AMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is stored even when no proxy can be made, for example while the fragment
        // has no activity; no fixes then arrive until a later activate.
        this.listener = listener;
        // The null check keeps a repeat activate from requesting a second stream of updates.
        if (locationManager == null && fragment.getActivity() != null) {
            locationManager = LocationManagerProxy.getInstance(fragment.getActivity());
            try {
                locationManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 5000, 10, this);
            } catch (SecurityException e) {
                // A refused location permission is only logged; the layer stays on but gets no
                // fixes.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deactivate() {
        listener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destory();
        }
        // Clearing the proxy lets the next activate build a new one.
        locationManager = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A fix that arrives after deactivate finds a null listener and is dropped, so the
        // fragment hears nothing either.
        if (listener != null) {
            listener.onLocationChanged(location);
            fragment.onMyLocationFix(location);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
