/*
 * Handles a month chosen for the vehicle report.
 */
package com.tordalia.v360.activity;

import android.widget.Toast;

import com.tordalia.oxygen.widget.DateSelectedListener;
import com.tordalia.v360.utils.DateUtils;
import com.tordalia.v360c.R;

class VehicleReportInputCallback implements DateSelectedListener {

    final VehicleReportActivity activity;

    VehicleReportInputCallback(VehicleReportActivity vehiclereportactivity) {
        activity = vehiclereportactivity;
    }

    @Override
    public void onDateSelected(String month) {
        // Today is formatted with DateUtils.formatDate and compared with isAfterMonth. When that
        // holds, a toast shows and the report is left unchanged.
        if (DateUtils.isAfterMonth(month, DateUtils.formatDate(DateUtils.currentYear(), DateUtils.currentMonth(), DateUtils.currentDay()))) {
            Toast.makeText(activity, R.string.month_out, Toast.LENGTH_SHORT).show();
        } else {
            activity.dateView.setText(month);
            // currentMonth is copied from the view after setting it, and it has to be set before
            // loadStatistics is called.
            activity.currentMonth = activity.dateView.getText().toString();
            activity.loadStatistics();
        }
    }
}
