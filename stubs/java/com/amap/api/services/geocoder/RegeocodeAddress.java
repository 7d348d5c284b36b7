// Stand-in for AMap SDK's RegeocodeAddress: the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	/** Null when the point lies outside the stand-in's place list. */
	public String getFormatAddress() {
		return formatAddress;
	}
}
