/*
 * Handles the notification-click broadcast by opening MessageActivity. NEW_TASK is needed because
 * a receiver's context has no activity task. CLEAR_TOP clears any activities stacked above an
 * existing MessageActivity.
 */
package com.tordalia.v360.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordalia.v360.activity.MessageActivity;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentc = new Intent(context, MessageActivity.class);
        intentc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intentc);
    }
}
