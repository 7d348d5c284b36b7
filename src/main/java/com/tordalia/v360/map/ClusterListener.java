/*
 * Callback for cluster moves, given the old position, and item-set changes.
 */
package com.tordalia.v360.map;

import com.amap.api.maps.model.LatLng;

import java.util.Set;

public interface ClusterListener<T> {
    void onPositionChanged(LatLng old);

    void onItemsChanged(Set<T> items);
}
