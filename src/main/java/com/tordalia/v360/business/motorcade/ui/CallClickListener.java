/*
 * Click handler that dials the phone number captured when the info window was built, using the
 * activity of the adapter's fragment at click time.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.tordalia.v360.utils.AppUtils;

class CallClickListener implements View.OnClickListener {
    final TourInfoWindowAdapter infoAdapter;
    private final String phone;

    CallClickListener(TourInfoWindowAdapter infoAdapter, String phone) {
        this.infoAdapter = infoAdapter;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        AppUtils.dialPhone(infoAdapter.fragment.getActivity(), phone);
    }
}
