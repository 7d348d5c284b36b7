/*
 * Validates a date chosen for the annual inspection field of the edit activity.
 */
package com.tordalia.v360.activity;

import android.widget.Toast;

import com.tordalia.oxygen.widget.DateSelectedListener;
import com.tordalia.v360.utils.DateUtils;
import com.tordalia.v360c.R;

class VehicleDetailEditInputCallback implements DateSelectedListener {
    final VechileDetailEditActivity activity;

    VehicleDetailEditInputCallback(VechileDetailEditActivity vachiledetaileditactivity) {
       activity = vachiledetaileditactivity;
    }


    @Override
    public void onDateSelected(String date) {
        // When isAfterDay(today, date) holds, the date is refused: an error toast shows and code 2
        // goes to uiHandler. Otherwise the date string is written to the field as received.
        if (DateUtils.isAfterDay(DateUtils.getToday(), date)) {
            Toast.makeText(activity, R.string.set_nianshen_error, Toast.LENGTH_SHORT).show();
           activity.uiHandler.sendEmptyMessage(2);
        } else {
           activity.annualInspectionView.setText(date);
        }
    }
}
