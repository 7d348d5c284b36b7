/*
 * Returns the tapped member to the caller: the member's marker is stored under the application
 * extra "tenant", the result is set to OK, and MemberActivity finishes. Rows without a marker,
 * which show as offline, leave the screen open.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.business.motorcade.MemberMarker;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
    final MemberActivity activity;

    MemberItemClickListener(MemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MemberMarker marker = activity.memberAdapter.findTenant(position);
        if (marker != null) {
            MyApplication.putExtra("tenant", marker);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
