/*
 * Static helpers let any screen read and write the shared preferences without binding to the
 * service, while the service instance only drives the timer. start writes the end time before it
 * starts the service, and onStartCommand reads that value back. The preference is therefore the
 * only link between the two.
 */
package com.tordalia.v360.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.amap.api.maps.model.LatLng;

import java.util.Timer;

/**
 * Runs the parking countdown. The end time, memo, address and car location are kept in the
 * "countdown" preferences, so they survive a restart of the app; a restarted service goes on
 * counting towards the saved end time. Each second CountdownTask posts the remaining time; at the
 * end NotificationService tells the user. Times are in milliseconds.
 */
public class CountdownService extends Service {
    private static final String PREFS_NAME = "countdown";

    /**
     * Copy of the saved end time, read once for each start command.
     */
    long endTime;
    /**
     * Only one timer at a time: it is replaced on each start command and cancelled on destroy.
     */
    Timer timer;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static long getEndTime(Context context) {
        return getPrefs(context).getLong("endTime", 0);
    }

    public static boolean isRunning(Context context) {
        // A missing end time reads as 0, so both "no countdown" and "end already passed" give
        // false.
        return getEndTime(context) > System.currentTimeMillis();
    }

    public static void start(Context context, long time) {
        // The end time is absolute: starting with 600000 at clock time T saves T + 600000, so a
        // restart counts towards the same moment. commit finishes before startService, so
        // onStartCommand reads the new value.
        getPrefs(context).edit().putLong("endTime", System.currentTimeMillis() + time).commit();
        context.startService(new Intent(context, CountdownService.class));
    }

    public static void stop(Context context) {
        // The key is removed before stopping, so any later onStartCommand finds 0 and stops at
        // once.
        getPrefs(context).edit().remove("endTime").commit();
        context.stopService(new Intent(context, CountdownService.class));
    }

    public static long getRemainingTime(Context context) {
        // Clamped: with no countdown, 0 minus now would be negative, so the result is 0.
        return Math.max(0, getEndTime(context) - System.currentTimeMillis());
    }

    public static String getMemo(Context context) {
        return getPrefs(context).getString("memo", "");
    }

    public static void saveMemo(Context context, String memo) {
        getPrefs(context).edit().putString("memo", memo).commit();
    }

    public static String getAddress(Context context) {
        return getPrefs(context).getString("address", "");
    }

    /**
     * The saved car location, or null while none has been saved.
     */
    public static LatLng getLocation(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Only latitude is checked, because saveLocation always writes latitude and longitude
        // together; both are strings, since SharedPreferences has no double type.
        if (!prefs.contains("latitude")) {
            return null;
        }
        return new LatLng(Double.parseDouble(prefs.getString("latitude", "0")), Double.parseDouble(prefs.getString("longitude", "0")));
    }

    public static void saveLocation(Context context, String address, double latitude, double longitude) {
        getPrefs(context).edit().putString("address", address).putString("latitude", String.valueOf(latitude))
                .putString("longitude", String.valueOf(longitude)).commit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start command, such as restarting the countdown, cancels the old timer so that
        // only one task ticks.
        if (timer != null) {
            timer.cancel();
        }
        endTime = getEndTime(this);
        // 0 means stop removed the key or nothing was ever saved; stopSelf ends the service, and
        // NOT_STICKY keeps the system from restarting it.
        if (endTime == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        timer = new Timer();
        timer.schedule(new CountdownTask(this), 0, 1000);
        // STICKY lets the system restart the service after killing it, and the restart re-reads
        // the saved end time.
        return START_STICKY;
    }

    /**
     * Called by CountdownTask once the end time has passed.
     */
    void onCountdownFinished() {
        // The key goes first, so isRunning turns false and a later start command stops at once
        // instead of finishing again.
        getPrefs(this).edit().remove("endTime").commit();
        startService(new Intent(this, NotificationService.class));
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
