/*
 * Consumes every touch on the view it is attached to by returning true, so that view's
 * onTouchEvent and click handling never run.
 */
package com.tordalia.v360.activity;

import android.view.MotionEvent;
import android.view.View;

class VehicleDiagnoseTouchConsumer implements View.OnTouchListener {
     final VehicleDiagnoseActivity activity;

    VehicleDiagnoseTouchConsumer(VehicleDiagnoseActivity vehiclediagnoseactivity) {
        activity = vehiclediagnoseactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
