/*
 * Broadcast receiver fired when a ping gets no answer in time: it logs the ping target, calls the
 * ping waiter and then asks the manager to reconnect.
 */
package com.tordalia.chat.client.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PingTimeoutReceiver extends BroadcastReceiver {
    final ConnectionManager manager;

    PingTimeoutReceiver(ConnectionManager connectionManager) {
        this.manager = connectionManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.manager.logPing("Ping: timeout for " + this.manager.pingTarget);
        this.manager.pingWaiter.await("");
        this.manager.reconnect();
    }
}
