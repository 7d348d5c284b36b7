/*
 * Marker item for one end of a route. It has a fixed icon and title and a position that can be
 * moved later. A moved position is pushed onto its marker once a marker exists.
 */
package com.tordalia.v360.map;

import com.amap.api.maps.model.LatLng;
import com.tordalia.v360.business.motorcade.FlagMarkAdapter;

class RouteEndpoint extends MapItem {
    private int iconResId;
    private LatLng position;
    private String id;
    private FlagMarkAdapter adapter;
    private String title;

    public RouteEndpoint(String id, int iconResId, LatLng latLng, String title) {
        this.iconResId = iconResId;
        this.position = latLng;
        this.id = id;
        this.title = title;
        // The flag adapter is built once from the same icon resource, so markViewAdapter returns
        // that single instance on every call.
        this.adapter = new FlagMarkAdapter(iconResId);
    }

    @Override
    public String ID() {
        return id;
    }

    public void setPosition(LatLng latLng) {
        this.position = latLng;
        // With no marker attached yet, only the stored position changes.
        if (getMarker() != null) {
            getMarker().setPosition(latLng);
        }
    }

    @Override
    public int iconRes() {
        return iconResId;
    }

    @Override
    public MarkViewAdapter markViewAdapter() {
        return adapter;
    }

    @Override
    public LatLng position() {
        return position;
    }

    @Override
    public String title() {
        return title;
    }
}
