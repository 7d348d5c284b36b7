/*
 * Bridges the map SDK's marker callbacks to map items: both the window and its click cast the
 * marker's attached object back to a MapItem, so every marker must carry its item as that object.
 */
package com.tordalia.v360.map;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * Info window of a tapped marker, given as the map item the marker shows.
 */
public abstract class InfoWindowAdapter implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {
    public abstract View getInfoView(MapItem item);

    public abstract void onInfoViewClick(MapItem item);

    @Override
    public View getInfoWindow(Marker marker) {
        return getInfoView((MapItem) marker.getObject());
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null, so the whole window comes from getInfoWindow.
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        onInfoViewClick((MapItem) marker.getObject());
    }
}
