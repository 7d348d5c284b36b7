package com.tordalia.v360.business.motorcade.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one hall row's child views; stored as the row's tag.
 */
class RoomViewHolder {
    ImageView rightButton;
    TextView timeView;
    TextView nameView;
    TextView sponsorView;
    ImageView avatarView;
}
