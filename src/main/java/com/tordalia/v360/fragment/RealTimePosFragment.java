/*
 * Shows a vehicle's latest status on a map. While the fragment is started, a timer runs a task at
 * once and then every 15 seconds. Each successful response (uiSuccess) stores the status bean,
 * draws it on the map, centres on it, fills four gauge texts, posts the bean on the default
 * EventBus and refreshes a distance line. That line compares the vehicle position with the device
 * location and hides itself when no device location is known. A location change recentres the map
 * on the vehicle, not on the device, and the two buttons move the map to either position; the
 * screen is kept on between onResume and onPause.
 */
package com.tordalia.v360.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.v360.bean.VehicleStatusDataBean;
import com.tordalia.v360.map.AMapFragment;
import com.tordalia.v360.utils.MapTrackUtils;
import com.tordalia.v360c.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Timer;

import de.greenrobot.event.EventBus;

public class RealTimePosFragment extends AMapFragment implements View.OnClickListener {
    private VehicleStatusDataBean statusData;
    private TextView distanceView;
    private TextView speedView, voltageView, velocityView, coolantView;
    /**
     * "#.##" prints at most two decimals and drops trailing zeros, so 12.5 shows as "12.5" and
     * 3.456 as "3.46"; the formatter is static, so every instance shares it.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private Timer timer;

    private void showValue(TextView view, float value) {
        view.setText(decimalFormat.format(value));
    }

    private void updateStatus(VehicleStatusDataBean status) {
        showValue(speedView, status.getCanSpeed());
        showValue(voltageView, status.getStorageBatteryVoltage());
        showValue(velocityView, status.getRotateSpeed());
        showValue(coolantView, status.getCoolLiquidTemp());
    }

    // 计算车到当前位置的距离
    private String getDistanceText(LatLng target) {
        // Returns an empty string when the device location is unknown, which updateDistance treats
        // as "hide the line". Under 1000 m it shows metres, otherwise kilometres, both rounded to
        // one decimal: 850.25 m gives "850.3米", and 1234.56 m becomes 1.23456 and then "1.2公里".
        String text = "";
        if (getMyLocation() != null) {
            float distance = AMapUtils.calculateLineDistance(target, getMyLocation());
            if (distance < 1000) {
                text = roundOneDecimal(distance) + "米";
            } else {
                text = roundOneDecimal(distance / 1000) + "公里";
            }
        }
        return text;
    }

    /**
     * Builds a BigDecimal from the exact binary value of d and rounds it half-up to one decimal
     * place, so 850.25 becomes 850.3 and 0.04 becomes 0.0.
     */
    public double roundOneDecimal(double d) {
        BigDecimal bd = new BigDecimal(d);
        return bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every number and unit text gets the LCD font from MapTrackUtils, and both position
        // buttons route to onClick below.
        View view = inflater.inflate(R.layout.location_real_time, null);
        speedView = (TextView) findView(view, R.id.speed);
        MapTrackUtils.setLcdFont(getActivity(), speedView);
        voltageView = (TextView) findView(view, R.id.voltage);
        MapTrackUtils.setLcdFont(getActivity(), voltageView);
        velocityView = (TextView) findView(view, R.id.velocity);
        MapTrackUtils.setLcdFont(getActivity(), velocityView);
        coolantView = (TextView) findView(view, R.id.coolant);
        MapTrackUtils.setLcdFont(getActivity(), coolantView);

        MapTrackUtils.setLcdFont(getActivity(), findView(view, R.id.speed_unit));
        MapTrackUtils.setLcdFont(getActivity(), findView(view, R.id.voltage_unit));
        MapTrackUtils.setLcdFont(getActivity(), findView(view, R.id.velocity_unit));
        MapTrackUtils.setLcdFont(getActivity(), findView(view, R.id.coolant_unit));

        distanceView = (TextView) findView(view, R.id.location_distance);
        findView(view, R.id.myPos_Btn).setOnClickListener(this);
        findView(view, R.id.carPos_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onMyLocationChanged(AMapLocation location) {
        // Acts only once a status has arrived; each new device fix recentres on the vehicle and
        // recomputes the distance, since the distance depends on both positions.
        if (statusData != null){
            moveTo(statusData.position());
            updateDistance();
        }
    }

    // 刷新数据
    private void refreshPosition() {
        // onMapLoaded and uiSuccess both call here, so a status that arrived before the map loaded
        // is drawn when the map loads; nothing happens while the fragment is not shown.
        if (statusData == null || !isVisible()) {
            return;
        }
        addMapItem(statusData);
        updateStatus(statusData);
        moveTo(statusData.position());
    }

    private void updateDistance() {
        // Callers run this after statusData is set. An empty text from getDistanceText hides the
        // line; otherwise the text is formatted into the position_distance_tip string.
        String distanceText = getDistanceText(statusData.position());
        if (TextUtils.isEmpty(distanceText)) {
            distanceView.setVisibility(View.GONE);
        } else {
            distanceView.setVisibility(View.VISIBLE);
            distanceView.setText(getString(R.string.position_distance_tip, distanceText));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.myPos_Btn) {
            if (getMyLocation() != null) {
                moveTo(getMyLocation());
            }
        } else if (id == R.id.carPos_btn) {
            if (statusData != null) {
                moveTo(statusData.position());
            }
        }
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        refreshPosition();
        // Calls setFollowMyLocation(false) after the first draw; later fixes are then handled by
        // onMyLocationChanged, which recentres on the vehicle.
        setFollowMyLocation(false);
    }

    @Override
    public void onPause() {
        // Keep-screen-on is set in onResume and cleared here, so it lasts only while the fragment
        // is in the foreground.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    public void onResume() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // An earlier timer is cancelled before a new one is made, because a cancelled Timer cannot
        // take new tasks; the task runs at once and then every 15 000 ms (1000 * 15).
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new StatusRefreshTask(this), 0, 1000 * 15);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the periodic task; onStart always creates a new timer, so timer is set by the time
        // this runs.
        timer.cancel();
    }

    @Override
    public void uiSuccess(NetMessageInfo netMessageInfo) {
        super.uiSuccess(netMessageInfo);
        // The response replaces the previous status, and the map, gauges, EventBus subscribers and
        // distance line all read this one bean.
        statusData = (VehicleStatusDataBean) netMessageInfo.responsebean;
        refreshPosition();
        EventBus.getDefault().post(statusData);
        updateDistance();
    }
}
