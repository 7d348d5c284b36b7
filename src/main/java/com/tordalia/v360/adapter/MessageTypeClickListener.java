/*
 * Passes a tap on a row's toggle to the adapter's typeToggleListener, with the row position read
 * from the toggle's tag; that listener must already be set.
 */
package com.tordalia.v360.adapter;

import android.view.View;

class MessageTypeClickListener implements View.OnClickListener {
  final MessageTypeAdapter adapter;
  
  MessageTypeClickListener(MessageTypeAdapter adapter) {
    this.adapter = adapter;
  }
  
  public void onClick(View view) {
    adapter.typeToggleListener.onTypeToggled((Integer) view.getTag());
  }
  
}
