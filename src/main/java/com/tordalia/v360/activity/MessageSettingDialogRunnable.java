/*
 * Shows the first mileage-setting dialog of MessageSettingActivity, building it only on the first
 * run and reusing the activity's mileDialog afterwards.
 */
package com.tordalia.v360.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.tordalia.v360c.R;

class MessageSettingDialogRunnable implements Runnable {
    final MessageSettingActivity activity;

    MessageSettingDialogRunnable(MessageSettingActivity messagesettingactivity) {
       activity = messagesettingactivity;
    }

    @Override
    public void run() {
        // The dialog and its EditText are created only while mileDialog is null; later runs skip
        // straight to showing it.
        if (activity.mileDialog == null)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.first_set_maintainmile_dialog, null);
            EditText edittext = (EditText) view.findViewById(R.id.setting_edit);
           activity.mileDialog = new AlertDialog.Builder(activity).create();
           // With cancelable off, neither back nor an outside touch closes it, so the user has to
           // press one of the two buttons.
           activity.mileDialog.setCancelable(false);
           activity.mileDialog.setTitle(R.string.maintain_first_setting);
           activity.mileDialog.setIcon(android.R.drawable.ic_dialog_info);
           activity.mileDialog.setView(view);
           // The confirm listener receives this runnable and the EditText so it can reach the
           // activity and read the entered value.
           activity.mileDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.confirm), new MessageSettingDialogClickListener(this, edittext));
           activity.mileDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new BaoyangCancelListener(this));
        }
        // The isShowing check keeps repeated runs from calling show on a dialog already on screen.
        if (!activity.mileDialog.isShowing())
        {
           activity.mileDialog.show();
        }
    }
}
