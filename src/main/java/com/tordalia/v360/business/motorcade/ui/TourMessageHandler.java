/*
 * Handler that expects a JID string in each message's obj and forwards it to the fragment's
 * onJidMessage on the thread that created the handler.
 */
package com.tordalia.v360.business.motorcade.ui;

import android.os.Handler;
import android.os.Message;

class TourMessageHandler extends Handler {
    final TourFragment fragment;

    TourMessageHandler(TourFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String jid = (String) msg.obj;
        fragment.onJidMessage(jid);
    }
}
