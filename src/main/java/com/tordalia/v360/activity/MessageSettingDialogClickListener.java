/*
 * Handles the confirm button of the mileage dialog built by MessageSettingDialogRunnable and
 * stores the trimmed input on the activity. It then either sends the value to the server or posts
 * code 0 to the activity's handler, the code MessageSettingHandler uses to show mileDialog again.
 */
package com.tordalia.v360.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360c.R;

class MessageSettingDialogClickListener implements DialogInterface.OnClickListener {
    final MessageSettingDialogRunnable dialogWrapper;
    private final EditText input;

    MessageSettingDialogClickListener(MessageSettingDialogRunnable dialogRunnable, EditText edittext) {
       dialogWrapper = dialogRunnable;
       
        input = edittext;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
       // pendingValue is set before validation so checkMaintainData and the request both read the
       // same trimmed text.
       dialogWrapper.activity.pendingValue = input.getText().toString().trim();
        if ( !dialogWrapper.activity.checkMaintainData(dialogWrapper.activity.pendingValue))
        {
            // Demo accounts only get a toast, and no request is sent.
            if (VehiclePrefs.isDemo(dialogWrapper.activity)) {
                Toast.makeText(dialogWrapper.activity, R.string.no_modify_demo, Toast.LENGTH_LONG).show();
            } else {
               // The same tag names the progress indicator and the request, which is built from
               // the shared data manager's token and vehicle id.
               dialogWrapper.activity.showProgress("modifyVehicleTotalMile");
                String reqData = PackagePostData.modifyVehicleTotalMile(MyApplication.getDataManager().token, MyApplication.getDataManager().vehicleId, dialogWrapper.activity.pendingValue);
               dialogWrapper.activity.postNet("modifyVehicleTotalMile", reqData, null);
            }
        } else
        {
           dialogWrapper.activity.handler.sendEmptyMessage(0);
        }
    }
}
