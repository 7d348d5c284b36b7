/*
 * Shows the fuel and driving-behaviour cell: counts of harsh acceleration, deceleration and
 * braking, the fuel used, fuelPHKM, the fuel cost, the reporting time and an optional
 * remaining-fuel figure. The constructor inflates the layout and replays the last summary cached
 * under "_hex_fuel". applyRecentDaySum takes a fresh summary and passes only its first entry to
 * updateFuel. setFuelPressure is called on its own and chooses a percentage or litre display from
 * the value it gets.
 */
package com.tordalia.v360.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tordalia.v360.bean.VehRecentDaySumBean;
import com.tordalia.v360.bean.VehRecentDaySumBean.FuelData;
import com.tordalia.v360.common.HexagonPrefs;
import com.tordalia.v360c.R;

import java.text.DecimalFormat;
import java.util.List;

public class HexagonFuelWearView extends HexagonCell {
    public static String TAG = "HexagonFuleWear";
    Context context;

    TextView fastAcceText;// 急加速
    TextView fastDeceText;// 急减速
    TextView fastTurnText;// 急转向
    TextView resultText;
    TextView fuelCostText; // 油耗
    TextView fuelPerText;
    TextView fuelCostSummaryText; // 成本
    TextView timeText;
    TextView pressureText;
    View pressureLayout;

    public HexagonFuelWearView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.hex_fuel, this);
        this.context = context;
        frontView = findViewById(R.id.layout_large);
        backView = findViewById(R.id.layout_small);
        fastAcceText = (TextView) findViewById(R.id.hex_fuel_fastacce_text);
        fastDeceText = (TextView) findViewById(R.id.hex_fuel_fastdece_text);
        fastTurnText = (TextView) findViewById(R.id.hex_fuel_fastturn_text);

        resultText = (TextView) findViewById(R.id.hex_fuel_result_text);

        fuelCostText = (TextView) findViewById(R.id.hex_fuelcost_text);
        fuelPerText = (TextView) findViewById(R.id.hex_fuelper_text);
        fuelCostSummaryText = (TextView) findViewById(R.id.hex_fuel_cost_text);
        pressureText = (TextView) findViewById(R.id.hex_fuel_pressure_txt);
        pressureLayout = findViewById(R.id.hex_fuel_pressure_layout);
        timeText = (TextView) findViewById(R.id.hex_fuel_time_txt);
        loadCachedFuel();
    }

    /**
     * Picks a badge by count: 5 or fewer uses the accelerate drawable, 6 to 10 the turning
     * drawable, and more than 10 the warning drawable. For example, 7 gets the turning badge.
     * Negative counts fall in the first band.
     */
    private void bindLevelView(TextView view, int level) {
        if (level <= 5) {
            view.setBackgroundResource(R.drawable.hex_ic_accelerate);
        }
        else if (level > 5 && level <= 10) {
            view.setBackgroundResource(R.drawable.hex_ic_turning);
        }
        else {
            view.setBackgroundResource(R.drawable.hex_ic_warn);
        }
        view.setText(String.valueOf(level));
    }

    /**
     * 加载缓存
     */
    private void loadCachedFuel() {
        VehRecentDaySumBean bean = HexagonPrefs.getValue(getContext(), "_hex_fuel", VehRecentDaySumBean.class);
        if (bean != null) {
            applyRecentDaySum(bean);
        }
    }
    
    /**
     * 显示剩余油量
     * @param f
     */
    public void setFuelPressure(float f){
        // Zero or a negative value means no reading, so the whole row is hidden.
        if (f <= 0) {
            pressureLayout.setVisibility(View.GONE);
        }
        else {
            // Values between 0 and 1 are taken as a fraction, so 0.456 becomes "45.6%" through the
            // 0.0 pattern.
            if (f > 0 && f < 1) {
                pressureLayout.setVisibility(View.VISIBLE);
                DecimalFormat format = new DecimalFormat();
                format.applyPattern("0.0");
                pressureText.setText(format.format(f * 100) + "%");
            }
            else {
                // Values of 1 and above are shown as litres using Java's float text, so 12.5
                // becomes "12.5L" and 1 becomes "1.0L".
                pressureLayout.setVisibility(View.VISIBLE);
                pressureText.setText(f + "L");
            }// 使用升
        }
    }

    /**
     * 显示车辆数据
     * @param data
     */
    public void updateFuel(FuelData data) {
        if (data != null) {
            bindLevelView(fastAcceText, data.hAccelerateTimes);
            bindLevelView(fastDeceText, data.hDecelerateTimes);
            // fastTurnText carries the hBrakeTimes count.
            bindLevelView(fastTurnText, data.hBrakeTimes);

            // The same fuelCost value, with a yuan sign, fills both the headline result and the
            // cost summary.
            resultText.setText("￥" + data.fuelCost);

            fuelCostText.setText(String.valueOf(data.fuel));
            fuelPerText.setText(String.valueOf(data.fuelPHKM));
            fuelCostSummaryText.setText("￥" + data.fuelCost);
            // data.time is formatted into the fuel_time string resource.
            timeText.setText(getContext().getResources().getString(R.string.fuel_time, data.time));
        }
    }

    public void applyRecentDaySum(VehRecentDaySumBean bean) {
        // dataList must be non-null. An empty list leaves whatever was shown before.
        List<FuelData> dataList = bean.dataList;
        if (!dataList.isEmpty()) {
            updateFuel(dataList.get(0));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // The cost summary takes seven ninths of the cell width, so a cell 360 px wide gives
            // 280 px.
            fuelCostSummaryText.setWidth((r - l) * 7 / 9);
        }
    }
}
