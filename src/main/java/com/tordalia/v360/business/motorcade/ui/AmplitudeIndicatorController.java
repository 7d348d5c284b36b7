/*
 * Drives the recording status strip on the tour screen from recorder callbacks. The strip is shown
 * when recording starts and hidden when it stops. Each amplitude report swaps the indicator for
 * one of seven volume images. Tapping the strip stops recording through RecordStatusClickListener,
 * which reaches back through the fragment field.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;
import android.widget.ImageView;

import com.tordalia.v360.business.motorcade.card.RecorderCallback;
import com.tordalia.v360c.R;

class AmplitudeIndicatorController implements RecorderCallback {
    final TourFragment fragment;
    private View statusLayout;
    private ImageView amplitudeIndicator;

    public AmplitudeIndicatorController(TourFragment fragment) {
        this.fragment = fragment;
        // Views are looked up in the fragment's activity, so that activity must already hold both
        // views when the controller is built.
        statusLayout = fragment.getActivity().findViewById(R.id.recordStatusLayout);
        amplitudeIndicator = (ImageView) fragment.getActivity().findViewById(R.id.amplitudeIndicator);
        statusLayout.setOnClickListener(new RecordStatusClickListener(this));
    }

    @Override
    public void onStart() {
        statusLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAmplitude(int amplitude) {
        int level;
        // Integer division buckets by 500: 1499 / 500 is 2, which picks the third image, and 3000
        // and above fall to the default, the seventh.
        switch (amplitude / 500) {
            case 0: {
                level = R.drawable.v360_tools_driving_tour_volume1;
                break;
            }
            case 1: {
                level = R.drawable.v360_tools_driving_tour_volume2;
                break;
            }
            case 2: {
                level = R.drawable.v360_tools_driving_tour_volume3;
                break;
            }
            case 3: {
                level = R.drawable.v360_tools_driving_tour_volume4;
                break;
            }
            case 4: {
                level = R.drawable.v360_tools_driving_tour_volume5;
                break;
            }
            case 5: {
                level = R.drawable.v360_tools_driving_tour_volume6;
                break;
            }
            default: {
                level = R.drawable.v360_tools_driving_tour_volume7;
                break;
            }
        }
        amplitudeIndicator.setImageResource(level);
    }

    @Override
    public void onStop() {
        statusLayout.setVisibility(View.GONE);
    }
}
