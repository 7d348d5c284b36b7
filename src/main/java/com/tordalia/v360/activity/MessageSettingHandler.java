/*
 * Shows the activity's mileage dialog for code 0 or its time dialog for code 1, if that dialog has
 * been built. Any other code opens the setting dialog.
 */
package com.tordalia.v360.activity;

import android.os.Handler;
import android.os.Message;

class MessageSettingHandler extends Handler {
    final MessageSettingActivity activity;

    MessageSettingHandler(MessageSettingActivity messagesettingactivity) {
       activity = messagesettingactivity;
    }

    @Override
    public void handleMessage(Message message) {
        // The base Handler implementation is empty, so calling it first changes nothing.
        super.handleMessage(message);
        if (message.what == 0)
        {
            if (activity.mileDialog != null)
            {
               activity.mileDialog.show();
            }
        } else if (message.what == 1)
        {
            if (activity.timeDialog != null)
            {
               activity.timeDialog.show();
            }
        } else
        {
           activity.showSettingDialog();
        }
    }
}
