/*
 * Groups several map items under one marker, keeping members in insertion order. The cluster's
 * position comes from the earliest-added item. Its icon and heading come from that item only while
 * it is the sole member; otherwise fixed cluster values are used.
 */
package com.tordalia.v360.map;

import com.amap.api.maps.model.LatLng;

import java.util.LinkedHashSet;
import java.util.Set;

public class MapCluster extends MapItem {

    private int defaultIconRes;
    private String id;
    private int checkedIconRes;
    private LatLng cachedPosition;
    private LinkedHashSet<MapItem> items = new LinkedHashSet<>();

    private MapCluster() {
    }

    @Override
    public String ID() {
        return id;
    }

    @Override
    public LatLng position() {
        // Cached on the first call, so later membership changes do not move the cluster. An empty
        // item set throws NoSuchElementException here.
        if (cachedPosition == null) {
            cachedPosition = getFirstItem().position();
        }
        return cachedPosition;
    }

    public int getItemCount() {
        return items.size();
    }

    public Set<MapItem> getItems() {
        return items;
    }

    public MapItem getFirstItem() {
        return items.iterator().next();
    }

    @Override
    public int checkedIconRes() {
        return checkedIconRes;
    }

    @Override
    public int direction() {
        // A lone member's heading passes through; with two or more members, -1 is returned
        // instead.
        return items.size() == 1 ? getFirstItem().direction() : -1;
    }

    @Override
    public int iconRes() {
        return items.size() == 1 ? getFirstItem().iconRes() : defaultIconRes;
    }
}
