/*
 * Handles a tap on one row's button by opening that row's description, shifting down by one for
 * the header: position 3 shows descriptions[2].
 */
package com.tordalia.v360.adapter;

import android.view.View;

class ConditionDetailClickListener implements View.OnClickListener {
    final ConditionDetailAdapter adapter;
    private final int position;

    ConditionDetailClickListener(ConditionDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.showDescription(this.position - 1);
    }
}
