// Stand-in internals of the AMap search and location services (no AMap class): the place list
// amap_places.csv read from the class path (name,type,address,city,district,lat,lon in GCJ-02),
// ranking of matches, nearest-place lookup, the WGS-84 -> GCJ-02 shift, and call-backs on the main thread.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceList {
	/** Beyond this many metres from every listed place a point has no address. */
	private static final double COVERED = 30000;
	private static List<PoiItem> places;

	public static synchronized List<PoiItem> all() {
		if (places == null) {
			places = new ArrayList<PoiItem>();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						PlaceList.class.getClassLoader().getResourceAsStream("amap_places.csv"), "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					String[] f = line.split(",");
					if (line.startsWith("#") || f.length < 7)
						continue;
					PoiItem p = new PoiItem(new LatLonPoint(Double.parseDouble(f[5]), Double.parseDouble(f[6])), f[0], f[2]);
					p.typeDes = f[1];
					p.cityName = f[3];
					p.adName = f[4];
					places.add(p);
				}
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return places;
	}

	/** How a place matches a search text, best first: 0 name equal, 1 name starting with it, 2 name containing it, 3 address containing it, 4 none. */
	public static int rank(PoiItem p, String text) {
		String name = p.getTitle().toLowerCase(), t = text.toLowerCase();
		return name.equals(t) ? 0 : name.startsWith(t) ? 1 : name.contains(t) ? 2 : p.getSnippet().toLowerCase().contains(t) ? 3 : 4;
	}

	/** Sorts places by their rank for a search text, keeping the list order among equals. */
	public static void sort(List<PoiItem> found, final String text) {
		Collections.sort(found, new Comparator<PoiItem>() {
			public int compare(PoiItem a, PoiItem b) {
				return rank(a, text) - rank(b, text);
			}
		});
	}

	public static double distance(PoiItem p, double lat, double lon) {
		return AMapUtils.calculateLineDistance(new LatLng(lat, lon),
				new LatLng(p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude()));
	}

	/** The listed place nearest to a GCJ-02 point, or null when none is within the covered area. */
	public static PoiItem nearest(double lat, double lon) {
		PoiItem best = null;
		for (PoiItem p : all())
			if (best == null || distance(p, lat, lon) < distance(best, lat, lon))
				best = p;
		return best != null && distance(best, lat, lon) <= COVERED ? best : null;
	}

	/** The address of a GCJ-02 point: the nearest place's, "…附近" when it is farther than radius metres. */
	public static String address(double lat, double lon, double radius) {
		PoiItem p = nearest(lat, lon);
		if (p == null)
			return null;
		return p.cityName + p.adName + p.getSnippet() + p.getTitle() + (distance(p, lat, lon) > radius ? "附近" : "");
	}

	/** WGS-84 (GPS) to GCJ-02 (AMap); points outside China stay as they are. */
	public static double[] toGcj(double lat, double lon) {
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271)
			return new double[] { lat, lon };
		double a = 6378245.0, ee = 0.00669342162296594323, pi = Math.PI, x = lon - 105, y = lat - 35;
		double common = (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3;
		double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + common
				+ (20 * Math.sin(y * pi) + 40 * Math.sin(y / 3 * pi)) * 2 / 3
				+ (160 * Math.sin(y / 12 * pi) + 320 * Math.sin(y * pi / 30)) * 2 / 3;
		double dLon = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + common
				+ (20 * Math.sin(x * pi) + 40 * Math.sin(x / 3 * pi)) * 2 / 3
				+ (150 * Math.sin(x / 12 * pi) + 300 * Math.sin(x / 30 * pi)) * 2 / 3;
		double rad = lat / 180 * pi, magic = 1 - ee * Math.sin(rad) * Math.sin(rad), sqrtMagic = Math.sqrt(magic);
		dLat = dLat * 180 / (a * (1 - ee) / (magic * sqrtMagic) * pi);
		dLon = dLon * 180 / (a / sqrtMagic * Math.cos(rad) * pi);
		return new double[] { lat + dLat, lon + dLon };
	}

	/** Calls back on the main thread, as the SDK does. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
