// Stand-in for AMap SDK's AMapLocation: an Android Location in AMap (GCJ-02) coordinates whose extras
// carry the address under "desc".
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}
