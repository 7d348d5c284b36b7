/*
 * Updates the summary line under the report pager to match the selected chart page. Page 0 shows
 * total fuel cost, page 1 total mileage, and any other position average fuel use, each rounded by
 * roundOneDecimal and followed by its unit string.
 */
package com.tordalia.v360.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.tordalia.v360c.R;

class VehicleReportPageListener implements OnPageChangeListener {

    final VehicleReportActivity activity;

    VehicleReportPageListener(VehicleReportActivity vehiclereportactivity) {
        activity = vehiclereportactivity;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            // Each branch makes the view visible again before writing its text.
            activity.statisticsView.setVisibility(View.VISIBLE);
            activity.statisticsView.setText(activity.getString(R.string.month_all_fuel) + activity.roundOneDecimal(activity.totalFuelCost)
                    + activity.getString(R.string.yuan_unit));
        } else if (position == 1) {
            activity.statisticsView.setVisibility(View.VISIBLE);
            activity.statisticsView.setText(activity.getString(R.string.month_all_mileage) + activity.roundOneDecimal(activity.totalMileage)
                    + activity.getString(R.string.kilometre_no));
        } else {
            activity.statisticsView.setVisibility(View.VISIBLE);
            activity.statisticsView.setText(activity.getString(R.string.month_avg_fuel) + activity.roundOneDecimal(activity.averageFuel)
                    + activity.getString(R.string.avg_fuel_mile));
        }
    }

    /**
     * Scroll progress and scroll state are ignored; only the final page selection updates the
     * text.
     */
    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
