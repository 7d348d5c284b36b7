/*
 * Receives the position of a tapped toggle, which is an index into ReminderType.values().
 */
package com.tordalia.v360.adapter;

public interface OnTypeToggleListener {
  
  void onTypeToggled(int position);
  
}
