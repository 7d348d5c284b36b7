/*
 * Pings the server while the connection runs. start registers both alarm receivers, this object as
 * a packet listener behind the PingWaiter filter, and a repeating wakeup alarm; the receivers are
 * handed this manager. sendPing records the ping id in the PingWaiter, arms a one-shot timeout
 * alarm and sends the ping. processPacket clears the id and cancels the timeout. reconnect stops
 * everything and drops the connection. stop does nothing unless start ran, so the two can be
 * paired freely.
 */
package com.tordalia.chat.client.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.tordalia.chat.ChatStrings;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Keep-alive of the chat connection: every heartbeat an alarm (PingAlarmReceiver) sends an XMPP
 * ping to the server; when no reply came before the timeout alarm (PingTimeoutReceiver) the
 * connection is made again.
 */
class ConnectionManager implements PacketListener {
    private static final String PING_ALARM = "com.tordalia.chat.PING_ALARM";
    private static final String PING_TIMEOUT_ALARM = "com.tordalia.chat.PING_TIMEOUT_ALARM";
    /**
     * 30 seconds for the reply before the timeout alarm fires.
     */
    private static final long PING_TIMEOUT = 30 * 1000L;

    private final XMPPService service;
    final ChatService connection;
    final PingWaiter pingWaiter = new PingWaiter();
    final String pingTarget;
    private final long interval;
    private final AlarmManager alarms;
    private final PendingIntent pingIntent;
    private final PendingIntent timeoutIntent;
    private final BroadcastReceiver alarmReceiver = new PingAlarmReceiver(this);
    private final BroadcastReceiver timeoutReceiver = new PingTimeoutReceiver(this);
    /**
     * Guards stop, because unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean started;

    /**
     * @param heartbeatMinutes the account's heartbeat interval
     */
    ConnectionManager(XMPPService service, ChatService connection, String target, String heartbeatMinutes) {
        this.service = service;
        this.connection = connection;
        this.pingTarget = target;
        // "15" gives 900000 ms. A non-numeric value throws NumberFormatException here.
        this.interval = Long.parseLong(heartbeatMinutes) * 60 * 1000L;
        this.alarms = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        this.pingIntent = alarm(PING_ALARM);
        this.timeoutIntent = alarm(PING_TIMEOUT_ALARM);
    }

    private PendingIntent alarm(String action) {
        Intent intent = new Intent(action).setPackage(service.getPackageName());
        // Both alarms use request code 0 but different actions, so they stay distinct
        // PendingIntents. The package limits delivery to this app.
        return PendingIntent.getBroadcast(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void register(BroadcastReceiver receiver, String action) {
        // From API 33 the flag can be passed, and it keeps the receivers unexported.
        if (Build.VERSION.SDK_INT >= 33) {
            service.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            service.registerReceiver(receiver, new IntentFilter(action));
        }
    }

    /**
     * Synchronized with stop, so the started flag and the registrations change together.
     */
    synchronized void start() {
        started = true;
        register(alarmReceiver, PING_ALARM);
        register(timeoutReceiver, PING_TIMEOUT_ALARM);
        // PingWaiter as the filter means only the reply to the awaited ping reaches processPacket.
        connection.xmpp.addPacketListener(this, pingWaiter);
        // The first ping comes one interval after start, then roughly every interval; inexact lets
        // the system batch alarms, and the wakeup type fires them during sleep.
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval,
                interval, pingIntent);
    }

    synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        alarms.cancel(pingIntent);
        alarms.cancel(timeoutIntent);
        connection.xmpp.removePacketListener(this);
        service.unregisterReceiver(alarmReceiver);
        service.unregisterReceiver(timeoutReceiver);
    }

    void sendPing() {
        IQ ping = new IQ() {
            @Override
            public String getChildElementXML() {
                return "<ping xmlns=\"urn:xmpp:ping\"/>";
            }
        };
        ping.setTo(pingTarget);
        // The id is recorded and the timeout armed before sending, so a fast reply is not filtered
        // out and cannot cancel a timeout that was set after it.
        pingWaiter.await(ping.getPacketID());
        // Setting the same PendingIntent again replaces any pending timeout, so only the latest
        // ping is timed.
        alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + PING_TIMEOUT, timeoutIntent);
        logPing("Ping: sending " + ping.getPacketID() + " to " + pingTarget);
        connection.sendPacket(ping);
    }

    /**
     * The reply to the awaited ping.
     */
    @Override
    public void processPacket(Packet packet) {
        // Clearing the id makes duplicate replies to the same ping be ignored.
        pingWaiter.await("");
        alarms.cancel(timeoutIntent);
        logPing("Ping: reply from " + pingTarget);
    }

    void logPing(String message) {
        service.log(message);
    }

    /**
     * Drops the dead connection and connects again.
     */
    void reconnect() {
        stop();
        connection.disconnect();
        service.showError(service.getString(ChatStrings.conn_reconnect));
    }

    /**
     * Holds the id of the ping whose reply is awaited ("" for none) and accepts only that reply.
     */
    static class PingWaiter implements PacketFilter {
        private volatile String awaited = "";

        void await(String packetId) {
            awaited = packetId;
        }

        @Override
        public boolean accept(Packet packet) {
            // An empty id never matches, so while no ping is out nothing is accepted, not even
            // packets without an id.
            return awaited.length() > 0 && awaited.equals(packet.getPacketID());
        }
    }
}
