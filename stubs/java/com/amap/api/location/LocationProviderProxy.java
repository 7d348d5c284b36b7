// Stand-in for AMap SDK's LocationProviderProxy: the provider names of LocationManagerProxy.
package com.amap.api.location;

public class LocationProviderProxy {
	/** AMap's combined provider: GPS and network fixes. */
	public static final String AMapNetwork = "lbs";
}
