/*
 * Shows a member's recent track on a map. onCreate requests the track for the USER_ID extra and
 * attaches a TrackMapFragment. uiSuccess turns the returned points into a route polyline and asks
 * the fragment to draw it. Drawing happens only once the map has loaded and the polyline exists,
 * so either order of map load and network reply ends with the track drawn. A conflicted connection
 * state sends the user back to the main tab.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.amap.api.maps.model.LatLng;
import com.tordalia.chat.client.model.ConnectionState;
import com.tordalia.chat.client.model.StateHolder;
import com.tordalia.oxygen.util.CoordinateConverter;
import com.tordalia.oxygen.util.GeoPoint;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.v360.ActivityStack;
import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.bean.VehicleRecentTrackBean;
import com.tordalia.v360.map.RoutePolyline;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360c.R;

import java.util.List;

public class TrackActivity extends BaseABSActivity {
    private String userId;
    RoutePolyline trackOverlay;
    private TrackMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A map fragment kept from before a recreation is not restored: it cannot be rebuilt
        // without this activity, so the container is empty and the new one below is attached.
        super.onCreate(null);
        userId = getIntent().getStringExtra("USER_ID");
        // Without a user id no request is sent, so the map stays without a track.
        if (userId != null) {
            postNet("VEHICLE_RECENT_TRACK", PackagePostData.vehicleRecentTrack(this.userId),
                    VehicleRecentTrackBean.class);
        }
        mapFragment = new TrackMapFragment(this);
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().add(android.R.id.content, mapFragment).commit();
    }

    public void onEvent(StateHolder ev) {
        if (ev.state.equals(ConnectionState.NetConficted)) {
            ActivityStack.openMainTab(this);
        }
    }

    @Override
    public void uiSuccess(NetMessageInfo responseInfo) {
        super.uiSuccess(responseInfo);
        VehicleRecentTrackBean trackBean = (VehicleRecentTrackBean) responseInfo.responsebean;
        if (trackBean.getPointdata() != null && !trackBean.getPointdata().isEmpty()) {
            trackOverlay = new RoutePolyline("myTrack");
            trackOverlay.setStartIconRes(R.drawable.cxz_location_icon_location_first);
            trackOverlay.setEndIconRes(R.drawable.cxz_location_icon_location_end);
            trackOverlay.setColor(getResources().getColor(R.color.motorcade_track_line));
            for (int i = 0; i < trackBean.getPointdata().size(); i++) {
                List<String> item = trackBean.getPointdata().get(i);
                // Each point is a list of strings: index 0 is the longitude, 1 the latitude, and 2
                // the title used for the first and last points; the point is converted by
                // CoordinateConverter before plotting.
                GeoPoint dPoint = new GeoPoint(Double.valueOf(item.get(1)), Double.valueOf(item.get(0)));
                GeoPoint cPoint = CoordinateConverter.convert(dPoint);
                LatLng center = new LatLng(cPoint.latitude, cPoint.longitude);
                trackOverlay.addPoint(center);
                // A single-point track gets only a start title, because the else branch is skipped
                // at index 0.
                if (i == 0) {
                    trackOverlay.setStartTitle(item.get(2));
                }
                else if (i + 1 == trackBean.getPointdata().size()) {
                    trackOverlay.setEndTitle(item.get(2));
                }
            }
        }
        mapFragment.drawTrack();
    }
}
