/*
 * Caches one row's icon, title and toggle so that MessageTypeAdapter can rebind a recycled row
 * without lookups.
 */
package com.tordalia.v360.adapter;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

class MessageTypeViewHolder {
  public ImageView icon;
  public TextView title;
  public ToggleButton toggle;
  final MessageTypeAdapter adapter;
  
  MessageTypeViewHolder(MessageTypeAdapter adapter) {
    this.adapter = adapter;
  }
  
}
