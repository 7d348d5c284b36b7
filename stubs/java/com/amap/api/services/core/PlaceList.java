// Stand-in internals of the AMap search and location services (no AMap class): the place list
// amap_places.csv read from the class path (name,type,address,city,district,lat,lon in GCJ-02),
// ranking of matches, nearest-place lookup, and call-backs on the main thread.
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

	/** Calls back on the main thread, as the SDK does. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
