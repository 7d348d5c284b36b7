/*
 * Map item for the current tour's meeting point, with a fixed ID and the destination icon.
 */
package com.tordalia.v360.business.motorcade.ui;

import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.util.CoordinateConverter;
import com.tordalia.oxygen.util.GeoPoint;
import com.tordalia.v360.business.motorcade.card.TourManager;
import com.tordalia.v360.map.MapItem;
import com.tordalia.v360c.R;

class DestinationMarker extends MapItem {
    final TourFragment fragment;

    DestinationMarker(TourFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String ID() {
        return "dest";
    }

    @Override
    public int iconRes() {
        return R.drawable.v360_tools_driving_tour_map_icon_destination;
    }

    @Override
    public LatLng position() {
        // The position is recomputed on each call from the current tour, so it follows whatever
        // tour TourManager holds at that moment.
        LatLng meetLatLng = TourManager.getInstance().getCurrentTour().getMeetLatLng();
        // The meeting point passes through CoordinateConverter before it becomes the map LatLng.
        GeoPoint meetPoint = CoordinateConverter.convert(new GeoPoint(meetLatLng.latitude, meetLatLng.longitude));
        return new LatLng(meetPoint.latitude, meetPoint.longitude);
    }
}
