/*
 * Holds a named route's points and drawing style, and lazily creates start and end marker items
 * for it. Points added after setPolyline are pushed to the drawn polyline at once, and the end
 * marker follows the newest point. Before a polyline is attached, points are only stored.
 * getStartItem and getEndItem return null until the matching icon resource is positive and at
 * least one point exists.
 */
package com.tordalia.v360.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class RoutePolyline {
    private String name;
    private List<LatLng> points = new ArrayList<>();
    private int startIconRes;
    private int endIconRes;
    private Polyline polyline;
    private int color = 0;
    private float width;
    private RouteEndpoint startItem;
    private RouteEndpoint endItem;
    private List<LatLng> pendingPoints = new ArrayList<>();
    private String startTitle;
    private String endTitle;

    public RoutePolyline(String name) {
        this.name = name;
    }

    public MapItem getStartItem() {
        if (startItem != null) {
            return startItem;
        }
        // Built once from the first point, so icon or title changes made afterwards do not reach
        // the existing start item.
        if (startIconRes > 0 && !points.isEmpty()) {
            startItem = new RouteEndpoint("start", startIconRes, points.get(0), startTitle);
            return startItem;
        }
        return null;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void setStartIconRes(int startIconRes) {
        this.startIconRes = startIconRes;
    }

    public void addPoint(LatLng latLng) {
        points.add(latLng);
        // The end marker moves here only when both a polyline and an end item already exist.
        if (polyline != null) {
            polyline.setPoints(points);
            if (endItem != null) {
                endItem.setPosition(latLng);
            }
        }
    }

    public void setPolyline(Polyline polyline) {
        this.polyline = polyline;
    }

    public void setStartTitle(String startTitle) {
        this.startTitle = startTitle;
    }

    public MapItem getEndItem() {
        if (points.isEmpty()) {
            return null;
        }
        // Unlike the start item, an existing end item is moved to the last point on every call.
        // For example, after points A, B, C it sits at C.
        LatLng last = points.get(points.size() - 1);
        if (endItem != null) {
            endItem.setPosition(last);
            return endItem;
        }
        if (endIconRes > 0 && !points.isEmpty()) {
            endItem = new RouteEndpoint("end", endIconRes, last, endTitle);
            return endItem;
        }
        return null;
    }

    public void setEndIconRes(int endIconRes) {
        this.endIconRes = endIconRes;
    }

    public void setEndTitle(String endTitle) {
        this.endTitle = endTitle;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }
}
