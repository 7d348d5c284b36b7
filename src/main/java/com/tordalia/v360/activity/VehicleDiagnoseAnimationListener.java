/*
 * Ties the diagnosis progress animation to the screen. onStart shows the scanning views and hides
 * the start button and results, and onProgress scrolls the scanning list along. onFinish stops
 * both animations, flips every visibility back and shows the result.
 */
package com.tordalia.v360.activity;

import android.view.View;

import com.tordalia.v360.animation.ProgressAnimationListener;

class VehicleDiagnoseAnimationListener implements ProgressAnimationListener {
    final VehicleDiagnoseActivity activity;
    /**
     * Holds the last list row selected, so setSelection is only called when the row actually
     * changes.
     */
    private int lastSelection;

    VehicleDiagnoseAnimationListener(VehicleDiagnoseActivity vehiclediagnoseactivity) {
        activity = vehiclediagnoseactivity;
        lastSelection = 0;
    }

    @Override
    public void onStart() {
       activity.scanCycleLayout.setVisibility(View.VISIBLE);
       activity.startCheckButton.setVisibility(View.GONE);
       activity.progressLayout.setVisibility(View.VISIBLE);
       activity.resultLayout.setVisibility(View.GONE);
       activity.scanningListView.setVisibility(View.VISIBLE);
       activity.scanResListView.setVisibility(View.GONE);
    }

    @Override
    public void onProgress(int percentage) {
        // Integer math: with 40 items and percentage 2500 the row is 40 * 2500 / 10000 = 10.
        // Multiplying first keeps small percentages from truncating to zero.
        int selection = activity.scanningAdapter.getCount() * percentage / 10000;
        if (selection != lastSelection) {
            activity.scanningListView.setSelection(selection);
            lastSelection = selection;
        }
    }

    @Override
    public void onFinish() {
        activity.scanCycleView.stopScan();
        activity.progressView.stop();
       activity.scanCycleLayout.setVisibility(View.GONE);
       activity.startCheckButton.setVisibility(View.VISIBLE);
       activity.progressLayout.setVisibility(View.GONE);
       activity.resultLayout.setVisibility(View.VISIBLE);
       activity.scanningListView.setVisibility(View.GONE);
       activity.scanResListView.setVisibility(View.VISIBLE);
        activity.showResult();
    }

}
