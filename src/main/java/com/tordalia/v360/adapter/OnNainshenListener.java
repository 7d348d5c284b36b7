/*
 * Notified when NAINSHEN is switched on while AppUtils.isEmptyOrDash holds for the audit time.
 */
package com.tordalia.v360.adapter;

public interface OnNainshenListener {
  
  void onNainshenRequested();
  
}
