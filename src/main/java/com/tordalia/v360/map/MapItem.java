/*
 * Base type of every marker-backed item: subclasses supply the ID, position and icon, and may
 * override the checked icon, heading, title or custom view, while the fragment keeps the live
 * marker in the package-private field.
 */
package com.tordalia.v360.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.tordalia.oxygen.net.BaseBean;

/**
 * Something shown on an AMapFragment as one marker. Items with the same ID are the same item: the
 * fragment replaces an item by ID, and equals/hashCode follow ID(). It is a BaseBean because
 * VehicleStatusDataBean is both a reply and a map item; the marker is never serialised.
 */
public abstract class MapItem extends BaseBean {
    transient Marker marker;

    public abstract String ID();

    public abstract LatLng position();

    public abstract int iconRes();

    public int checkedIconRes() {
        return 0;
    }

    /**
     * Heading in degrees clockwise from north; -1 draws the icon unturned.
     */
    public int direction() {
        return -1;
    }

    public String title() {
        return null;
    }

    /**
     * When not null, the marker shows the view this adapter builds instead of iconRes().
     */
    public MarkViewAdapter markViewAdapter() {
        return null;
    }

    /**
     * The marker showing this item, or null while it is on no map.
     */
    public Marker getMarker() {
        return marker;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the IDs match, whatever the subclass: two objects that both have ID "7" are
        // equal, while an item whose ID() is null equals only itself.
        return o == this || o instanceof MapItem && ID() != null && ID().equals(((MapItem) o).ID());
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: equal IDs give equal hashes, and a null ID hashes to 0.
        return ID() == null ? 0 : ID().hashCode();
    }
}
