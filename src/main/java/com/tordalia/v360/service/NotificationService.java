/*
 * An IntentService. For each intent, handled on its worker thread, it shows the countdown alert
 * with a packaged sound, which opens CountDownActivity when tapped, and then posts a TickEvent on
 * the default EventBus.
 */
package com.tordalia.v360.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.tordalia.v360.business.countdown.CountDownActivity;
import com.tordalia.v360.business.event.TickEvent;
import com.tordalia.v360c.R;

public class NotificationService extends IntentService {

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.v360_icon_launcher)
                .setContentTitle(getString(R.string.countdown_noti_tilte)).setContentText(getString(R.string.countdown_alert_note))
                .setAutoCancel(true);

        Uri sound = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.countdown);
        mBuilder.setSound(sound);
        Intent resultIntent = new Intent(this, CountDownActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes a later alert replace the earlier one instead of stacking. Request
        // code 0 with FLAG_UPDATE_CURRENT likewise reuses a single pending intent.
        mNotificationManager.notify(0, mBuilder.build());
        de.greenrobot.event.EventBus.getDefault().post(new TickEvent());
    }

}
