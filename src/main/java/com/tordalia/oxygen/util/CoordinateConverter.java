package com.tordalia.oxygen.util;

/**
 * Converts between GPS coordinates (WGS-84) and the offset map coordinates used in China (GCJ-02),
 * with the public offset formula. Points outside China are left as they are.
 */
public class CoordinateConverter {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/** GPS to map coordinates, the same as wgsToGcj. */
	public static GeoPoint convert(GeoPoint wgs) {
		return wgsToGcj(wgs);
	}

	public static GeoPoint wgsToGcj(GeoPoint wgs) {
		if (outOfChina(wgs)) {
			return new GeoPoint(wgs.latitude, wgs.longitude);
		}
		double[] d = offset(wgs.latitude, wgs.longitude);
		return new GeoPoint(wgs.latitude + d[0], wgs.longitude + d[1]);
	}

	/** Map to GPS coordinates: the offset taken at the map point, right to a few metres. */
	public static GeoPoint gcjToWgs(GeoPoint gcj) {
		if (outOfChina(gcj)) {
			return new GeoPoint(gcj.latitude, gcj.longitude);
		}
		double[] d = offset(gcj.latitude, gcj.longitude);
		return new GeoPoint(gcj.latitude - d[0], gcj.longitude - d[1]);
	}

	private static boolean outOfChina(GeoPoint p) {
		return p.longitude < 72.004 || p.longitude > 137.8347 || p.latitude < 0.8293 || p.latitude > 55.8271;
	}

	private static double[] offset(double lat, double lon) {
		double x = lon - 105.0;
		double y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		dLat += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		dLat += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		dLat += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		dLon += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		dLon += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		dLon += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { dLat, dLon };
	}
}
