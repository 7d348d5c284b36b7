package com.tordalia.oxygen.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.tordalia.v360c.R;

/**
 * Ids for new rooms, and navigation to a point in the phone's map app.
 */
public class IdGenerator {
	private static long lastId;

	/** The current time in milliseconds, raised by one where needed so each id is new. */
	public static synchronized long nextId() {
		long id = System.currentTimeMillis();
		if (id <= lastId) {
			id = lastId + 1;
		}
		lastId = id;
		return id;
	}

	/**
	 * Opens a map app at the point (geo: URI, which takes GPS coordinates). coordType "gcj02" means
	 * the point is in map coordinates and is converted first.
	 */
	public static void navigate(Context context, double latitude, double longitude, String coordType) {
		GeoPoint point = new GeoPoint(latitude, longitude);
		if ("gcj02".equalsIgnoreCase(coordType)) {
			point = CoordinateConverter.gcjToWgs(point);
		}
		String at = point.latitude + "," + point.longitude;
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + at + "?q=" + at)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.oxygen_no_map_app, Toast.LENGTH_SHORT).show();
		}
	}
}
