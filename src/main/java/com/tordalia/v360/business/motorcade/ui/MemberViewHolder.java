/*
 * Caches a member row's views in the row's tag so MemberListAdapter can reuse them.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.widget.ImageView;
import android.widget.TextView;

class MemberViewHolder {
    TextView nameView;
    TextView statusView;
    ImageView avatarView;
}
