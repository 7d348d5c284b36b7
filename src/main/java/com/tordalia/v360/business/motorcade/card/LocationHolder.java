package com.tordalia.v360.business.motorcade.card;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.util.CoordinateConverter;
import com.tordalia.oxygen.util.GeoPoint;
import com.tordalia.v360.business.motorcade.ui.creating.TagInMapActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes a map point to TagInMapActivity through a static map instead of the intent. show and
 * showForResult store the point under "SHOW_TOUR" and launch the activity. take hands the point
 * back once, converted through CoordinateConverter, and removes it; it returns null when nothing
 * is stored.
 */
public class LocationHolder {

    /**
     * Shared across activities; a second store before take replaces the first point.
     */
    private static Map<String, Object> cache = new HashMap<>();

    public static LatLng take(String key) {
        LatLng center = (LatLng) cache.get(key);
        if (center != null) {
            GeoPoint geo = CoordinateConverter.convert(new GeoPoint(center.latitude, center.longitude));
            cache.remove(key); // take out the cache
            return new LatLng(geo.latitude, geo.longitude);
        }
        return null;
    }

    public static void showForResult(Activity context, int requestCode, LatLng point) {
        Intent intent = new Intent(context, TagInMapActivity.class);
        cache.put("SHOW_TOUR", point);
        context.startActivityForResult(intent, requestCode);
    }

    public static void show(Activity context, LatLng point) {
        Intent intent = new Intent(context, TagInMapActivity.class);
        // Only show sets this extra; showForResult leaves it absent.
        intent.putExtra("SHOW_TOUR", true);
        cache.put("SHOW_TOUR", point);
        context.startActivity(intent);
    }

}
