/*
 * Shows one trip segment on the map. onActivityCreated requests "segTrackDetailData" for the
 * provider's time range. uiSuccess stores the bean, indexes its metadata names and calls
 * refreshTrack. When the map loads, a translucent square is laid around the default map centre and
 * refreshTrack is called too; it draws once the fragment is visible, the map is loaded and data is
 * present. Drawing splits the points into TrackSegment overlays, gives each the spread between the
 * fastest and slowest points, marks start and end, zooms to all points and fills five summary
 * texts. The provider must be set before onActivityCreated.
 */
package com.tordalia.v360.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.util.LogUtil;
import com.tordalia.v360.AppConfig;
import com.tordalia.v360.bean.SegTrackDetailDataBean;
import com.tordalia.v360.map.AMapFragment;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.MapTrackUtils;
import com.tordalia.v360c.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrackFragment extends AMapFragment {
    private TextView mileageView, timeView, speedView, consumptionView, feeView;
    private SegTrackDetailDataBean segData;
    TrackRefreshCallback listener;
    private SegmentTimeRange provider;
    ImageButton hideButton;
    View tipView;

    /**
     * 以中心点按经纬度偏移构造矩形
     * 
     * @param amapLocation
     *            中心点
     * @param xl
     *            经度方向偏移
     * @param yl
     *            纬度方向偏移
     * @return 矩形四个顶点
     */
    private List<LatLng> buildSquare(final LatLng amapLocation, double xl, double yl) {

        LatLng point1 = new LatLng(amapLocation.latitude - yl, amapLocation.longitude - xl);// 左下角
        LatLng point2 = new LatLng(amapLocation.latitude - yl, amapLocation.longitude + xl);// 右下角
        LatLng point3 = new LatLng(amapLocation.latitude + yl, amapLocation.longitude + xl);// 右上角
        LatLng point4 = new LatLng(amapLocation.latitude + yl, amapLocation.longitude - xl);// 左上角
        return Arrays.asList(point1, point2, point3, point4);

    }

    private void showSegResult(SegTrackDetailDataBean trackDataBean) {

        // The texts are taken straight from the bean's strings, with no formatting.
        mileageView.setText(trackDataBean.mile);
        timeView.setText(trackDataBean.runDuration);
        speedView.setText(trackDataBean.averageSpeed);
        consumptionView.setText(trackDataBean.fuel);
        feeView.setText(trackDataBean.fuelCost);
    }

    private void drawTrack(SegTrackDetailDataBean trackDataBean) {
        List<TrackSegment> segments = new ArrayList<TrackSegment>();
        // -1 marks "not yet set", so the first point sets both values. With speeds 20, 80 and 35,
        // min ends at 20, max at 80 and diff at 60.
        double maxSpeed = -1;
        double minSpeed = -1;
        List<LatLng> allPoints = new ArrayList<LatLng>();
        // Each multiple of five closes a segment, and that closing point also opens the next one,
        // so neighbouring segments share a point and join up. With 12 points (0 to 11) the
        // segments are 0–5, 5–10 and 10–11, with ids "0", "5" and "10".
        int segmentSteps = 5;
        TrackSegment currentSegment = new TrackSegment("0");
        for (int i = 0; i < trackDataBean.getPointsSize(); i++) {
            LatLng latLng = trackDataBean.getPointLoc(i);
            double sp = trackDataBean.getPointSpeed(i);
            if (minSpeed < 0 || sp < minSpeed) {
                minSpeed = sp;
            }
            if (maxSpeed < 0 || sp > maxSpeed) {
                maxSpeed = sp;
            }
            // The last point always closes the open segment, so a single point gives one
            // single-point segment. With no points, no segment is added and diff stays 0.
            if (i == trackDataBean.getPointsSize() - 1) {
                currentSegment.addPoint(latLng, sp);
                segments.add(currentSegment);// 最后一个不够segmentSteps个
                break;
            }
            if (i % segmentSteps == 0 && i != 0) {
                currentSegment.addPoint(latLng, sp);
                segments.add(currentSegment);
                currentSegment = new TrackSegment(i + "");
            }
            currentSegment.addPoint(latLng, sp);
        }
        double diff = maxSpeed - minSpeed;
        LogUtil.debug("TrackFragment", minSpeed + "," + maxSpeed + "," + diff);
        // Every segment gets the same diff; the first gets the start icon and the last the end
        // icon, so a single segment gets both.
        for (int i = 0; i < segments.size(); i++) {
            TrackSegment segment = segments.get(i);
            segment.setSpeedRange(diff);
            if (i == 0) {
                segment.overlay.setStartIconRes(R.drawable.cxz_location_icon_location_first);
            }
            if (i == segments.size() - 1) {
                segment.overlay.setEndIconRes(R.drawable.cxz_location_icon_location_end);
            }
            addOverlay(segment.overlay);
            allPoints.addAll(segment.overlay.getPoints());
        }
        // Zooms to the points of every segment; shared boundary points appear twice in allPoints.
        zoomToPoints(allPoints);
        if (listener != null) {
            // A TrackDrawnRunnable is posted on mileageView's queue 150 ms later, only when a
            // listener has been set.
            mileageView.postDelayed(new TrackDrawnRunnable(this), 150);
        }
    }

    private void refreshTrack() {
        // Called from both onMapLoaded and uiSuccess. The call that finds the fragment visible
        // with the map loaded and data present does the drawing, so it is drawn once.
        if (!isVisible() || !isMapLoaded())
            return;
        if (segData == null)
            return;
        drawTrack(segData);
        showSegResult(segData);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.track_fragment, null);
        mileageView = (TextView) findView(view, R.id.trackMileageView);
        timeView = (TextView) findView(view, R.id.trackTimeView);
        speedView = (TextView) findView(view, R.id.trackSpeedView);
        consumptionView = (TextView) findView(view, R.id.trackConsumptionView);
        feeView = (TextView) findView(view, R.id.trackFeeView);
        hideButton = (ImageButton) findView(view, R.id.result_tip_hide_btn);
        tipView = findView(view, R.id.track_result_tip_view);
        hideButton.setOnClickListener(new TipHideClickListener(this));
        MapTrackUtils.setLcdFont(getActivity(), mileageView);
        MapTrackUtils.setLcdFont(getActivity(), timeView);
        MapTrackUtils.setLcdFont(getActivity(), speedView);
        MapTrackUtils.setLcdFont(getActivity(), consumptionView);
        MapTrackUtils.setLcdFont(getActivity(), feeView);
        return view;
    }

    public void setProvider(SegmentTimeRange provider) {
        this.provider = provider;
    }

    public void setListener(TrackRefreshCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // TrackSegment resources are set up before the request, so they are ready when drawTrack
        // builds segments.
        TrackSegment.initResources(getResources());
        showProgress("segTrackDetailData");
        // provider must be set by now, since its start and end times form the request.
        postNet("segTrackDetailData", PackagePostData.segTrackDetailData(provider.startTime(), provider.endTime()), SegTrackDetailDataBean.class);
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // Offsets of 50 in both directions give a 100-by-100-degree square. "#77000000" is black
        // with alpha 0x77, and strokeWidth 0 draws no outline.
        List<LatLng> squarePoints = buildSquare(AppConfig.defaultMapCenter, 50, 50);
        getMap().addPolygon(new PolygonOptions().addAll(squarePoints).fillColor(Color.parseColor("#77000000")).strokeWidth(0));
        refreshTrack();
    }

    @Override
    public void uiSuccess(NetMessageInfo netMessageInfo) {
        super.uiSuccess(netMessageInfo);
        segData = (SegTrackDetailDataBean) netMessageInfo.responsebean;
        for (int i = 0; i < segData.metadata.size(); i++) {
            String meta = segData.metadata.get(i);
            // metasIndex is static, so every instance shares it. It maps each metadata name to its
            // position and is filled before refreshTrack draws; a name seen before gets its new
            // index.
            SegTrackDetailDataBean.metasIndex.put(meta, i);
        }
        refreshTrack();
    }

}
