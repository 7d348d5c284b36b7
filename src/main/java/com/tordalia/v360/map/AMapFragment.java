/*
 * Stacks a MapView under the subclass view in a FrameLayout and forwards resume, pause and view
 * destruction to the MapView. Markers live in mapItems, keyed by item ID in insertion order, and
 * each item holds its current Marker. addMapItem always does the marker work on the main thread.
 * Own fixes pass through onMyLocationFix, which stores them, recentres the map when following,
 * then calls the onMyLocationChanged hook.
 */
package com.tordalia.v360.map;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360.bean.VehicleStatusDataBean;
import com.tordalia.v360.common.HexagonPrefs;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment showing a map with the view of createView laid over it. It keeps one marker per map
 * item ID, draws route lines, and runs the phone's own location while the my-location layer is on
 * (on by default). Subclasses draw once onMapLoaded has been called.
 */
public abstract class AMapFragment extends BaseFragment implements AMap.OnMapLoadedListener, AMap.OnCameraChangeListener {
    private MapView mapView;
    private AMap map;
    /**
     * Set by onMapLoaded. A subclass that overrides onMapLoaded must call super, or isMapLoaded
     * stays false.
     */
    private boolean mapLoaded;
    private boolean followMyLocation;
    private LatLng myLocation;
    /**
     * Replacing an item removes its entry and puts it back, so the item moves to the end of the
     * iteration order.
     */
    private final Map<String, MapItem> mapItems = new LinkedHashMap<String, MapItem>();
    /**
     * Bound to the main looper whatever thread builds the fragment, so addMapItem can post to it
     * from any thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * The view laid over the map; it may be null.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mapView = new MapView(getActivity());
        // The MapView needs onCreate with the saved state before getMap() or any other use.
        mapView.onCreate(savedInstanceState);
        // Added before the content view, because a FrameLayout draws later children on top; this
        // keeps the overlay above the map.
        root.addView(mapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        map = mapView.getMap();
        map.setOnMapLoadedListener(this);
        map.setOnCameraChangeListener(this);
        map.setLocationSource(new MyLocationSource(this));
        map.setMyLocationEnabled(true);
        View content = createView(inflater, root, savedInstanceState);
        if (content != null) {
            root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The MapView is created with the view, so it is destroyed with the view. map and mapView
        // must not be used after this.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onMapLoaded() {
        mapLoaded = true;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
    }

    /**
     * Called with each own fix while the my-location layer is on.
     */
    public void onMyLocationChanged(AMapLocation location) {
    }

    /**
     * Final and package-private, so subclasses cannot change it and only this package can feed
     * fixes. myLocation is stored first so the hook and getMyLocation see the new fix.
     */
    final void onMyLocationFix(AMapLocation location) {
        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (followMyLocation) {
            moveTo(myLocation);
        }
        onMyLocationChanged(location);
    }

    public AMap getMap() {
        return map;
    }

    public boolean isMapLoaded() {
        return mapLoaded;
    }

    /**
     * The phone's last own fix, or null before the first one.
     */
    public LatLng getMyLocation() {
        return myLocation;
    }

    public void setMyLocationEnabled(boolean enabled) {
        map.setMyLocationEnabled(enabled);
    }

    /**
     * When on, each own fix moves the map to it. Off by default.
     */
    public void setFollowMyLocation(boolean follow) {
        followMyLocation = follow;
    }

    /**
     * The vehicle's last reported position as the home screen cached it, or null.
     */
    public LatLng getCarPosition() {
        VehicleStatusDataBean car = HexagonPrefs.getValue(getActivity(), "_hex_position", VehicleStatusDataBean.class);
        // Only a cached bean whose result is 0 yields a position; no bean, or any other result,
        // gives null.
        return car != null && car.result == 0 ? car.position() : null;
    }

    public float getZoomLevel() {
        return map.getCameraPosition().zoom;
    }

    /**
     * moveCamera jumps without animation and keeps the current zoom; animateTo is the animated
     * counterpart.
     */
    public void moveTo(LatLng latLng) {
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    public void moveTo(LatLng latLng, float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    public void animateTo(LatLng latLng) {
        map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    /**
     * Fits all points into the map; nothing happens for an empty list.
     */
    public void zoomToPoints(List<LatLng> points) {
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // 40 dp in pixels, e.g. 80 px at density 2.0, kept between the points and the map edge.
        int padding = (int) (40 * getResources().getDisplayMetrics().density);
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
    }

    /**
     * The map point under the centre of a view laid over the map.
     */
    public LatLng getViewLatLng(View view) {
        int[] viewAt = new int[2];
        int[] mapAt = new int[2];
        view.getLocationOnScreen(viewAt);
        mapView.getLocationOnScreen(mapAt);
        // Gives the centre relative to the map: a 40x40 view at screen (100, 300) over a map at
        // (0, 200) gives (120, 120).
        Point point = new Point(viewAt[0] - mapAt[0] + view.getWidth() / 2, viewAt[1] - mapAt[1] + view.getHeight() / 2);
        return map.getProjection().fromScreenLocation(point);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        map.setInfoWindowAdapter(adapter);
        map.setOnInfoWindowClickListener(adapter);
    }

    public Collection<MapItem> getMapItems() {
        return mapItems.values();
    }

    /**
     * Shows the item, replacing the item of the same ID. Safe to call from any thread.
     */
    public void addMapItem(MapItem item) {
        // Off the main thread the work is posted as a MapItemTask and this call returns at once,
        // before the marker exists.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            uiHandler.post(new MapItemTask(this, item));
            return;
        }
        MapItem old = mapItems.remove(item.ID());
        if (old != null && old.marker != null) {
            old.marker.remove();
            old.marker = null;
        }
        MarkerOptions options = new MarkerOptions().position(item.position()).title(item.title());
        MarkViewAdapter adapter = item.markViewAdapter();
        // Icon choice: the adapter's view first, then a positive resource ID, else AMap's default
        // marker.
        if (adapter != null) {
            options.icon(BitmapDescriptorFactory.fromView(adapter.createMarkView(LayoutInflater.from(mapView.getContext()), item)));
        } else if (item.iconRes() > 0) {
            options.icon(BitmapDescriptorFactory.fromResource(item.iconRes()));
        }
        // A negative direction means no heading and so no rotation. The centre anchor makes the
        // marker turn about its middle. E.g. direction 90 gives rotateAngle 270.
        if (item.direction() >= 0) {
            // AMap turns markers counter-clockwise, the heading is clockwise from north.
            options.anchor(0.5f, 0.5f).rotateAngle(360 - item.direction());
        }
        Marker marker = map.addMarker(options);
        marker.setObject(item);
        item.marker = marker;
        mapItems.put(item.ID(), item);
    }

    /**
     * Moves the map to the item and opens its info window.
     */
    public void focusItem(MapItem item) {
        // Looked up by ID, so the argument may be another object with the same ID. The camera
        // moves even when no marker is shown, but only a shown marker opens its window.
        MapItem shown = mapItems.get(item.ID());
        animateTo(item.position());
        if (shown != null && shown.marker != null) {
            shown.marker.showInfoWindow();
        }
    }

    /**
     * Draws the route line and its start and end markers; the line then follows points added to
     * the route.
     */
    public void addOverlay(RoutePolyline overlay) {
        // A width of 0 or less falls back to 10.
        float width = overlay.getWidth() > 0 ? overlay.getWidth() : 10;
        // The line is drawn from the points present now and handed to the overlay. Unlike
        // addMapItem there is no thread check here, so call this on the main thread.
        overlay.setPolyline(map.addPolyline(new PolylineOptions().addAll(overlay.getPoints()).color(overlay.getColor()).width(width)));
        if (overlay.getStartItem() != null) {
            addMapItem(overlay.getStartItem());
        }
        if (overlay.getEndItem() != null) {
            addMapItem(overlay.getEndItem());
        }
    }
}
