/*
 * Supplies the map's info window. For a member marker, it fills the fragment's shared popup view
 * with name, phone and avatar, starts a reverse geocode of the marker's point, and wires the
 * road-view, navigate and call actions. Any other map item gets an empty transparent view. The
 * popup view is one instance reused across markers, and each call rebinds it. Clicks on the window
 * itself do nothing.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.tordalia.chat.client.recorder.JidUtils;
import com.tordalia.v360.business.motorcade.MemberMarker;
import com.tordalia.v360.map.InfoWindowAdapter;
import com.tordalia.v360.map.MapItem;
import com.tordalia.v360c.R;
import com.nostra13.universalimageloader.core.ImageLoader;

class TourInfoWindowAdapter extends InfoWindowAdapter {
    final TourFragment fragment;

    TourInfoWindowAdapter(TourFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View getInfoView(MapItem t) {
        if (t instanceof MemberMarker) {
            TextView nameView = (TextView) fragment.popView.findViewById(R.id.nameView);
            TextView phoneView = (TextView) fragment.popView.findViewById(R.id.phoneView);
            ImageView headimgView = (ImageView) fragment.popView.findViewById(R.id.headimgView);
            MemberMarker marker = (MemberMarker) t;
            nameView.setText(t.title());
            // The phone, call action and avatar are set only when the marker has a card; the phone
            // is the username part of the marker's ID.
            if (marker.getCard() != null) {
                String phone = JidUtils.getUsername(marker.ID());
                phoneView.setText(phone);
                phoneView.setOnClickListener(new CallClickListener(this, phone));
                ImageLoader.getInstance().displayImage(marker.getAvatarUrl(), headimgView,
                        ImageOptions.createRoundHeadOptions(R.drawable.v360_user_head_default_small));
            }

            LatLonPoint latLonPoint = new LatLonPoint(marker.position().latitude, marker.position().longitude);
            // Reverse-geocodes within 200 m of the member's map (AMap) point. The result arrives
            // asynchronously through the fragment's geocodeSearch.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            fragment.geocodeSearch.getFromLocationAsyn(query);
            TextView roadView = (TextView) fragment.popView.findViewById(R.id.gotoroadview);
            // The note is passed to the track screen as the user id.
            String userId = marker.getNote();
            roadView.setOnClickListener(new RoadViewClickListener(this, userId));

            TextView navigationView = (TextView) fragment.popView.findViewById(R.id.gotofindhimview);
            // Coordinates are captured now, so navigation goes to where the member was when the
            // window opened.
            double lat = marker.position().latitude;
            double lon = marker.position().longitude;
            navigationView.setOnClickListener(new NavigateClickListener(this, lat, lon));
            return fragment.popView;
        }
        else {
            // A blank transparent view, so non-member items such as the destination show no
            // visible window.
            View empty = new View(fragment.getActivity());
            empty.setBackgroundColor(fragment.getResources().getColor(android.R.color.transparent));
            return empty;
        }
    }

    @Override
    public void onInfoViewClick(MapItem t) {
    }
}
