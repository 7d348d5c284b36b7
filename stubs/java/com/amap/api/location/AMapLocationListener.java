// Stand-in for AMap SDK's AMapLocationListener: Android's LocationListener plus AMap fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
