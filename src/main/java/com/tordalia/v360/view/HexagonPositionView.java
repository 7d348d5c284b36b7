/*
 * Shows the vehicle position cell: speed, engine speed, the position time and a street address in
 * a long and a short form. The constructor restores the status cached under "_hex_position"
 * without geocoding, then restores the last address stored in the "hexagon_prefen" preferences.
 * applyStatus with requestAddress true starts an asynchronous reverse geocode through the AMap
 * search API. PositionGeocodeListener then writes the result into both address views and back into
 * the same preference key that the constructor reads.
 */
package com.tordalia.v360.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.tordalia.v360.bean.VehicleStatusDataBean;
import com.tordalia.v360.common.HexagonPrefs;
import com.tordalia.v360c.R;

public class HexagonPositionView extends HexagonCell {
    public static String TAG = "HexagonPosition";
    TextView speedText; // 车速
    TextView rotateText;// 转速
    TextView addressText;
    TextView timeText;// 位置更新时间
    TextView shortAddressText;

    /**
     * Last coordinates sent for reverse geocoding. Because they start at 0.0, a fix at exactly 0,0
     * is never requested.
     */
    double latitude = 0.0;// 地址编码纬度
    double longitude = 0.0;// 地址编码经度
    Context context;

    public HexagonPositionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.hex_position, this);
        this.context = context;
        frontView = findViewById(R.id.layout_large);
        backView = findViewById(R.id.layout_small);
        speedText = (TextView) findViewById(R.id.hex_position_speed_text);
        rotateText = (TextView) findViewById(R.id.hex_position_rotate_text);
        addressText = (TextView) findViewById(R.id.hex_position_adress_txt);
        timeText = (TextView) findViewById(R.id.hex_position_time_txt);
        shortAddressText = (TextView) findViewById(R.id.hex_small_address_txt);

        loadCachedPosition();
    }

    /**
     * 纬经度地址编码
     * 
     * @param latitude
     * @param longitude
     */
    private void requestAddress(double latitude, double longitude) {
        // Skips the network call when the coordinates match the last request, so repeated updates
        // at an unchanged position do not geocode again.
        if (latitude != this.latitude || longitude != this.longitude) {
            com.tordalia.oxygen.util.LogUtil.log(TAG, "geocode------------");
            this.latitude = latitude;
            this.longitude = longitude;
            GeocodeSearch geocodeSearch = new GeocodeSearch(context);
            geocodeSearch.setOnGeocodeSearchListener(new PositionGeocodeListener(this));
            LatLonPoint localionPoint = new LatLonPoint(latitude, longitude);
            // Searches within a 200 metre radius and marks the input as GPS coordinates.
            RegeocodeQuery query = new RegeocodeQuery(localionPoint, 200, GeocodeSearch.GPS);
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * 加载位置信息
     */
    private void loadCachedPosition() {
        VehicleStatusDataBean bean = HexagonPrefs.getValue(getContext(), "_hex_position", VehicleStatusDataBean.class);
        if (bean != null) {
            // Passing false keeps construction from starting a geocode. The address comes from the
            // preference cache below instead.
            applyStatus(bean, false);
        }

        SharedPreferences sp = context.getSharedPreferences("hexagon_prefen", Context.MODE_PRIVATE);
        String cachedAddress = sp.getString("_hex_position_address", "");
        if (!TextUtils.isEmpty(cachedAddress)) {
            addressText.setText(cachedAddress);
            shortAddressText.setText(cachedAddress);
        }
    }

    /**
     * 显示最新位置的状态
     * 
     * @param bean
     * @param requestAddress
     *            是否需要进行纬经度拆呢
     */
    public void applyStatus(VehicleStatusDataBean bean, boolean requestAddress) {
        if (bean != null) {
            // Units are appended as literal text, so 60 becomes "60 KM/H".
            speedText.setText(bean.getCanSpeed() + " KM/H");
            rotateText.setText(bean.getRotateSpeed() + " RPM");
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(getResources().getString(R.string.hex_location_time, bean.getPosTime()));
            if (requestAddress)
                requestAddress(bean.getLatitude(), bean.getLongitude());
        }
    }

    /**
     * 显示位置信息
     */
    public void showPositionError(String address) {
        speedText.setText("-- KM/H");
        rotateText.setText("-- RPM");
        timeText.setVisibility(View.GONE);
        // Only the long address view gets the error text, and the short one keeps its last value.
        addressText.setText(address);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // The short address takes two thirds of the cell width, so 300 px gives 200 px.
            shortAddressText.setWidth((r - l) * 2 / 3);
        }
    }
}
