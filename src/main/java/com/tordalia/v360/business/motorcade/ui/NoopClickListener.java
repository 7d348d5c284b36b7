/*
 * Click handler that does nothing; it only holds the TourActivity it was built with.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final TourActivity activity;

    NoopClickListener(TourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
