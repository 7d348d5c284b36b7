/*
 * Caches one inflated row's three text views and image button so getView can rebind them without
 * lookups.
 */
package com.tordalia.v360.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

class ConditionDetailViewHolder {
  TextView leftText, centerText, rightText;
  ImageButton actionButton;
  final ConditionDetailAdapter adapter;
  
  ConditionDetailViewHolder(ConditionDetailAdapter adapter) {
    this.adapter = adapter;
  }
  
}
