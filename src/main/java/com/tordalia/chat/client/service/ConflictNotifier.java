/*
 * Runnable posted by the connection listener when the server ends the session with a conflict
 * error; it logs the event, shows a long toast and then stops the service.
 */
package com.tordalia.chat.client.service;

import android.widget.Toast;

import com.tordalia.chat.ChatStrings;

class ConflictNotifier implements Runnable {
    final ConnectionListener listener;

    ConflictNotifier(ConnectionListener connectionListener) {
        this.listener = connectionListener;
    }

    @Override
    public void run() {
        this.listener.service.log("Smackable disconnected on error: conflict");
        Toast.makeText(this.listener.service, ChatStrings.xmpp_conflict, Toast.LENGTH_LONG)
             .show();
        this.listener.service.stopSelf();
    }
}
