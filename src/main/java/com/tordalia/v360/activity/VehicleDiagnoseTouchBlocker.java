/*
 * Returning true marks every touch as handled, so the view it is set on never passes touches to
 * its own onTouchEvent.
 */
package com.tordalia.v360.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch event on the view.
 */
class VehicleDiagnoseTouchBlocker implements View.OnTouchListener {

    final VehicleDiagnoseActivity activity;

    VehicleDiagnoseTouchBlocker(VehicleDiagnoseActivity vehiclediagnoseactivity) {
        activity = vehiclediagnoseactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
