/*
 * A started service. On every start it runs a MessageFetchTask on a new thread, and that task
 * calls showNotification for each fetched message. Binding returns a MessageBinder tied to this
 * instance.
 */
package com.tordalia.v360.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

import com.tordalia.v360.MyApplication;
import com.tordalia.v360c.R;

@SuppressLint("DefaultLocale")
public class MessageService extends Service {

    private final IBinder binder = new MessageBinder(this);

    private Runnable messageTask = new MessageFetchTask(this);

    /**
     * Builds one auto-cancelling notification. For a few msgType codes it picks a packaged raw
     * sound, and for any other code the default notification sound; the sound is attached only
     * when hasSound is true. Tapping the notification broadcasts the click action with msgType as
     * an extra.
     */
    final void showNotification(boolean hasSound, String msgType, String message) {
        NotificationManager notiManager = (NotificationManager) this.getBaseContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.v360_icon_launcher, message, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (msgType.equals("1")) {
            soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.guzhang);
        } else if (msgType.equals("8")) {
            soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.didianya);
        } else if (msgType.equals("2")) {
            soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.baoyang);
        } else if (msgType.equals("17")) {
            soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.dianhuo);
        } else if (msgType.equals("9")) {
            soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.duandian);
        }
        if (hasSound) {
            notification.sound = soundUri;
        } else {
            notification.sound = null;
        }
        Intent intent = new Intent("com.tordalia.v360c.noti.msg.click");
        intent.putExtra("msgType", msgType);
        // activeCount is incremented here and again for the notify id, so each call uses two fresh
        // values. A distinct request code stops FLAG_UPDATE_CURRENT from overwriting the msgType
        // extra of an earlier pending intent, and a distinct id keeps notifications from replacing
        // one another.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this.getBaseContext(), ++MyApplication.activeCount, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this.getBaseContext(), "消息提醒", message, contentIntent);
        notiManager.notify(++MyApplication.activeCount, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The fetch does network I/O, so it runs off the main thread, with one new thread for each
        // start request.
        new Thread(messageTask).start();
        super.onStart(intent, startId);
    }

}
