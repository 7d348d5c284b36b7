/*
 * Tapping the recording status strip stops the fragment's voice recording and resets the record
 * button to its voice image.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.tordalia.v360c.R;

class RecordStatusClickListener implements View.OnClickListener {
    final AmplitudeIndicatorController owner;

    RecordStatusClickListener(AmplitudeIndicatorController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.voiceController.stopRecording();
        owner.fragment.recordButton.setImageResource(R.drawable.v360_tools_driving_tour_voice);
    }
}
