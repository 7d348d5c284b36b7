/*
 * Keeps one chat connection alive inside a sticky Android service. onStartCommand asks for a
 * login, startConnection runs a single ConnectThread, and prepareConnection builds a fresh
 * ChatService for it. After a login, onConnectSuccess publishes the state, tells bound clients and
 * starts the keep-alive. A failure goes through showError, which tears the session down and, while
 * connectRequested holds, queues reconnectTask on the main-thread handler. attemptReconnect keeps
 * polling every RECONNECT_DELAY until a network is up, and disconnect clears the flag so no retry
 * follows. Toasts and follow-up steps are posted to the handler, so callers on worker threads can
 * use them.
 */
package com.tordalia.chat.client.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tordalia.chat.ChatStrings;
import com.tordalia.chat.client.aidl.IXMPPRosterCallback;
import com.tordalia.chat.client.config.AccountSettings;
import com.tordalia.chat.client.conference.ChatMessageSender;
import com.tordalia.chat.client.conference.RoomEventCallback;
import com.tordalia.chat.client.iqprovider.VXinCard;
import com.tordalia.v360.business.event.CardChangedEvent;
import com.tordalia.chat.client.model.ConnectionState;
import com.tordalia.chat.client.model.NetworkEvent;
import com.tordalia.chat.client.model.StateHolder;
import com.tordalia.chat.client.recorder.AppLog;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The chat service: logs in to the chat server with the saved account (the phone number, which is
 * also the password), fetches the own card into MyCardManager and publishes it when it changes;
 * reconnects after a drop, pings at intervals and stops when the account logs in elsewhere. The
 * connection state goes to EventBus as StateHolder / NetworkEvent.
 */
public class XMPPService extends Service {
    /**
     * Wait before a retry, 10 000 ms: used after a failure and between polls while no network is
     * active.
     */
    private static final long RECONNECT_DELAY = 10 * 1000L;

    /**
     * Current connection, replaced as a whole by prepareConnection; it stays null until the first
     * attempt, so every use checks for null first.
     */
    ChatService connection;
    VXinCard account;
    /** Register the account on the next connect; cleared after each attempt. */
    boolean connecting;
    /**
     * While this is non-null, startConnection starts no second thread.
     */
    Thread connectThread;
    /**
     * True from onStartCommand until disconnect; attemptReconnect and showError only retry while
     * it is set. It is atomic so a change made on one thread is seen on others.
     */
    final AtomicBoolean connectRequested = new AtomicBoolean(false);
    /**
     * Created in onCreate, so its posts run on the main thread; all timed retries go through it.
     */
    Handler handler;
    String jid;
    String resource;
    /**
     * Copy-on-write set: it can be iterated while other threads add or remove names.
     */
    final Collection<String> rosterUsers = new CopyOnWriteArraySet<String>();
    /**
     * Roster listeners of bound clients; notifyCallbacks broadcasts to them and onDestroy kills
     * the list.
     */
    final RemoteCallbackList<IXMPPRosterCallback> callbacks = new RemoteCallbackList<IXMPPRosterCallback>();

    private AccountSettings settings;
    private ConnectionManager keepAlive;
    private ReconnectTask reconnectTask;
    private IBinder messageService;
    private IBinder chatApi;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        settings = new AccountSettings(PreferenceManager.getDefaultSharedPreferences(this));
        resource = AccountSettings.resourceName;
        reconnectTask = new ReconnectTask(this);
        messageService = new MessageServiceStub(this);
        chatApi = new RemoteChatApiImpl(this);
        // Until a login succeeds, the message sender holds no connection.
        ChatMessageSender.getInstance().setConnection(this, null);
        // Subscribes onEvent(CardChangedEvent) to the default bus.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set before the login task runs, so any failure from here on schedules a retry.
        connectRequested.set(true);
        handler.post(new AccountTask(this, settings.jabberId));
        // START_STICKY lets the system restart the service after it is killed; the intent is never
        // read here, so a null redelivery does no harm.
        return START_STICKY;
    }

    /**
     * Binding with the action "com.tordalia.chat.client.aidl.IXMPPRosterService" gives the roster
     * (account) interface, any other binding the message interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // The constant comes first in the comparison, so an intent without an action gets the
        // message binder rather than failing.
        return "com.tordalia.chat.client.aidl.IXMPPRosterService".equals(intent.getAction()) ? chatApi : messageService;
    }

    @Override
    public void onDestroy() {
        // Unregistered before disconnect, so no card event starts a publish during teardown.
        EventBus.getDefault().unregister(this);
        // Clears connectRequested and any queued retry, so nothing reconnects once the service is
        // gone.
        disconnect();
        callbacks.kill();
        super.onDestroy();
    }

    /**
     * Logs in as the given account (its jid); an open connection of this account is kept.
     */
    void loginAs(String accountJid) {
        // With no jid there is nothing to log in with, and no retry is set up.
        if (TextUtils.isEmpty(accountJid)) {
            logError("no chat account saved");
            return;
        }
        // The same account already online keeps its session; a different jid, or the same one
        // offline, starts a new attempt.
        if (accountJid.equals(jid) && connection != null && connection.isConnected()) {
            return;
        }
        jid = accountJid;
        connecting = true;
        startConnection();
    }

    synchronized void startConnection() {
        // Only one connect thread exists at a time. The method is synchronized, so two callers
        // cannot both pass this check.
        if (connectThread != null) {
            return;
        }
        // A queued reconnect would only call here again, so it is dropped.
        handler.removeCallbacks(reconnectTask);
        connectThread = new ConnectThread(this);
        connectThread.start();
    }

    void scheduleConnect() {
        // Removing first keeps at most one reconnect queued; this post runs it at once, not after
        // RECONNECT_DELAY.
        handler.removeCallbacks(reconnectTask);
        handler.post(reconnectTask);
    }

    void attemptReconnect() {
        // No retry once disconnect has cleared the request, and none is needed while the
        // connection is up.
        if (!connectRequested.get() || (connection != null && connection.isConnected())) {
            return;
        }
        if (isNetworkAvailable()) {
            startConnection();
        } else {
            // With no network, it polls again in ten seconds instead of starting an attempt that
            // would fail.
            handler.postDelayed(reconnectTask, RECONNECT_DELAY);
        }
    }

    /**
     * Called on the connect thread before each attempt: a fresh connection for the saved account.
     */
    void prepareConnection() {
        if (connection != null) {
            // The old connection is closed first, so two sessions never run side by side.
            connection.disconnect();
        }
        connection = new ChatService(this, new ConnectionListener(this), settings.username, settings.password,
                settings.port);
    }

    /**
     * The connection has logged in: the rooms get it.
     */
    void onConnected() {
        // From here on, room messages go out over this connection's XMPP session.
        ChatMessageSender.getInstance().setConnection(this, connection.xmpp);
    }

    void onConnectSuccess() {
        log("connected as " + connection.xmpp.getUser());
        EventBus.getDefault().post(new StateHolder(ConnectionState.NetConnected));
        // Bound clients get online = true here, because the connection now reports connected.
        notifyCallbacks();
        // Posted to the main-thread handler instead of running on the calling thread.
        handler.post(new ListenTask(this));
    }

    /**
     * Starts the keep-alive pings of the new connection.
     */
    void listen() {
        if (keepAlive != null) {
            // The old pinger is stopped first, so one ping loop runs at a time.
            keepAlive.stop();
        }
        // Pings the server named in AccountSettings every settings.heartbeatInterval.
        keepAlive = new ConnectionManager(this, connection, AccountSettings.serverName, settings.heartbeatInterval);
        keepAlive.start();
    }

    void disconnect() {
        // Cleared first, so a failure raised during teardown does not schedule a reconnect.
        connectRequested.set(false);
        handler.removeCallbacks(reconnectTask);
        if (keepAlive != null) {
            keepAlive.stop();
        }
        if (connection != null) {
            connection.disconnect();
        }
        // Room senders lose the connection before listeners hear NetUnConnected.
        ChatMessageSender.getInstance().setConnection(this, null);
        EventBus.getDefault().post(new StateHolder(ConnectionState.NetUnConnected));
        notifyCallbacks();
    }

    /**
     * The connection failed or broke: the screens are told, and a new attempt follows.
     */
    void showError(String message) {
        logError(message);
        if (keepAlive != null) {
            keepAlive.stop();
        }
        ChatMessageSender.getInstance().setConnection(this, null);
        // Screens get the drop as a NetworkEvent, and the StateHolder carries the new state.
        EventBus.getDefault().post(new NetworkEvent());
        EventBus.getDefault().post(new StateHolder(ConnectionState.NetUnConnected));
        notifyCallbacks();
        // Retries only while the connection is still wanted; after disconnect, a late failure is
        // only reported.
        if (connectRequested.get()) {
            handler.postDelayed(reconnectTask, RECONNECT_DELAY);
        }
    }

    /**
     * RemoteCallbackList allows no nested broadcast, so concurrent callers are serialised here.
     */
    private synchronized void notifyCallbacks() {
        boolean online = connection != null && connection.isConnected();
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                // The first argument is always true; the second says whether the connection is up
                // right now. A RemoteException is logged and the loop moves on to the next client.
                callbacks.getBroadcastItem(i).onRosterUpdated(true, online);
            } catch (RemoteException e) {
                logError("callback: " + e.getMessage());
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * The stored card was changed on this device: publish it.
     */
    public void onEvent(CardChangedEvent event) {
        // Publishing needs an open connection and a known account card; otherwise the change is
        // not sent now.
        if (connection != null && connection.isConnected() && account != null) {
            // The publish talks to the server, so it runs on its own thread instead of the posting
            // thread.
            new Thread(new CardLoader(this)).start();
        }
    }

    void joinGroup(String roomName) {
        // Each room gets its own new RoomEventCallback.
        ChatMessageSender.getInstance().joinRoom(roomName, new RoomEventCallback());
    }

    boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A status-bar notice of a new chat message; a sender outside the roster comes without sound.
     */
    void notifyMessage(String fromJid, String name, String text, boolean notInRoster) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // API 26 and later need a channel; creating "chat" again with the same id leaves the
        // existing channel in place.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("chat", getString(ChatStrings.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, "chat");
        } else {
            builder = new Notification.Builder(this);
        }
        // The title falls back to the sender jid when no name is given.
        builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(TextUtils.isEmpty(name) ? fromJid : name)
                .setContentText(text).setAutoCancel(true);
        // Senders in the roster ring; all others arrive silently.
        if (!notInRoster) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // The id comes from the jid's hash, so each sender has one notice and a newer message
        // replaces the older one.
        manager.notify(fromJid.hashCode(), builder.build());
    }

    void showToast(int resId) {
        // Posted to the main thread, where a toast must be created.
        handler.post(new ToastRunnable(this, resId));
    }

    void reportError(final String message) {
        // Toast needs the main looper, so the message is shown from a handler post.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(XMPPService.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    void notLoggedIn() {
        showToast(ChatStrings.xmpp_neterror);
    }

    void log(String message) {
        AppLog.debug("XMPPService", message);
    }

    void logError(String message) {
        // String.valueOf turns a null message into "null", so the log call still gets a text.
        Log.e("XMPPService", String.valueOf(message));
    }
}
