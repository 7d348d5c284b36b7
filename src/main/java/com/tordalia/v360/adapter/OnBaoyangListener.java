/*
 * Notified when BAOYANG is switched on while the total mileage string equals "0.0".
 */
package com.tordalia.v360.adapter;

public interface OnBaoyangListener {
  
  void onBaoyangRequested();
  
}
