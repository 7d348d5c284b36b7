/*
 * Dials the creator of the current tour: the creator's JID is read from TourManager at click time,
 * and its username part is used as the phone number.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.view.View;

import com.tordalia.chat.client.recorder.JidUtils;
import com.tordalia.v360.utils.AppUtils;
import com.tordalia.v360.business.motorcade.card.TourManager;

class CallMemberClickListener implements View.OnClickListener {
    final MemberActivity activity;

    CallMemberClickListener(MemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String jid = TourManager.getInstance().getCurrentTour().getCreatorJid();
        AppUtils.dialPhone(activity, JidUtils.getUsername(jid));
    }
}
