package com.tordalia.v360.adapter;

import android.widget.CompoundButton;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.model.ReminderType;
import com.tordalia.v360.utils.AppUtils;

class MessageTypeCheckListener implements CompoundButton.OnCheckedChangeListener {
  final MessageTypeAdapter adapter;
  
  MessageTypeCheckListener(MessageTypeAdapter adapter) {
    this.adapter = adapter;
  }
  
  /**
   * Fires on taps only; getView detaches it while it sets the row's state. It writes the new state
   * into the enum constant's code, which every user of ReminderType shares.
   */
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    Integer position = (Integer)buttonView.getTag();
    ReminderType reminderType = adapter.getType(position);

    if (reminderType != null) {
      reminderType.setCode(isChecked ? "1" : "0");
    }
    if(reminderType==ReminderType.BAOYANG){
      // BAOYANG asks its listener only when the maintenance mileage string is exactly "0.0" and
      // the toggle was turned on.
      if(MyApplication.getDataManager().totalMile.equals("0.0")){
      if (isChecked && adapter.baoyangListener != null) {
        adapter.baoyangListener.onBaoyangRequested();
      }
     }
    }else if(reminderType==ReminderType.NAINSHEN){
      // NAINSHEN asks its listener only when the annual inspection date is empty or a dash and the
      // toggle was turned on.
      if(AppUtils.isEmptyOrDash(MyApplication.getDataManager().auditTime)){
      if (isChecked && adapter.nainshenListener != null) {
        adapter.nainshenListener.onNainshenRequested();
      }
    }
   }
  }
  
}
