/*
 * Callback for a map item's updates and moves, given its previous position.
 */
package com.tordalia.v360.map;

import com.amap.api.maps.model.LatLng;

public interface MapItemListener<T extends MapItem> {
    void onItemChanged(T item);

    void onPositionChanged(LatLng old);
}
