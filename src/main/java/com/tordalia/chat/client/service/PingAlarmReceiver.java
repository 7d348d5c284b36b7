package com.tordalia.chat.client.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PingAlarmReceiver extends BroadcastReceiver {
    final ConnectionManager manager;

    PingAlarmReceiver(ConnectionManager connectionManager) {
        this.manager = connectionManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Pings only while the connection reports alive; an alarm arriving after the connection
        // dropped just logs and sends nothing.
        if (this.manager.connection.isAlive()) {
            this.manager.sendPing();
        } else {
            this.manager.logPing("Ping: alarm received, but not connected to server.");
        }
    }
}
