/*
 * Wraps one XMPPConnection built from ServerSettings in the constructor; connect must succeed
 * before the other calls make sense. connect registers this object as the listener for chat-type
 * messages, roster changes, connection events and file transfers. Received messages are stored
 * through insertMessage and reported to the ConnectionCallback. Roster changes rebuild
 * service.rosterUsers, and an error close is turned into a code for the callback. The static block
 * registers the card and location parsers once per class load, before any connection parses
 * packets.
 */
package com.tordalia.chat.client.service;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.tordalia.chat.client.aidl.MessageWrapper;
import com.tordalia.chat.client.config.ServerSettings;
import com.tordalia.chat.client.data.ChatColumns;
import com.tordalia.chat.client.data.ChatProvider;
import com.tordalia.chat.client.exception.ChatException;
import com.tordalia.chat.client.file.FileReceiverTask;
import com.tordalia.chat.client.file.FileUploadTask;
import com.tordalia.chat.client.file.SendFileTask;
import com.tordalia.chat.client.iqprovider.VXinCard;
import com.tordalia.chat.client.iqprovider.VXinCardProvider;
import com.tordalia.chat.client.model.ConnectionState;
import com.tordalia.chat.client.model.StateHolder;
import com.tordalia.chat.client.recorder.AppLog;
import com.tordalia.chat.client.session.LocationMessage;

import de.greenrobot.event.EventBus;

import java.util.Collection;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;

/**
 * The chat connection ("Smackable") that XMPPService drives: logs in to the chat server with
 * Smack, loads and publishes the own card, keeps the roster, stores the one-to-one messages in
 * ChatProvider and sends messages and files.
 */
public class ChatService implements PacketListener, RosterListener, FileTransferListener,
        org.jivesoftware.smack.ConnectionListener {
    static {
        // ProviderManager is process-wide, so every vCard IQ parsed in the process goes through
        // VXinCardProvider from here on.
        ProviderManager.getInstance().addIQProvider("vCard", "vcard-temp", new VXinCardProvider());
        ProviderManager.getInstance().addExtensionProvider(LocationMessage.ELEMENT, LocationMessage.NAMESPACE,
                new LocationMessage.Provider());
    }

    private final XMPPService service;
    private final ConnectionCallback callback;
    final XMPPConnection xmpp;
    private final String username;
    private final String password;
    private final String resource;
    private FileTransferManager fileTransferManager;

    ChatService(XMPPService service, ConnectionCallback callback, String username, String password, int port) {
        this.service = service;
        this.callback = callback;
        this.username = username;
        this.password = password;
        this.resource = ServerSettings.getResourceName();
        String host = ServerSettings.getCustomServer();
        // The custom host, when set, only changes where the socket goes. The service name stays
        // the server name, so the addresses keep their domain.
        ConnectionConfiguration config = new ConnectionConfiguration(
                TextUtils.isEmpty(host) ? ServerSettings.getServerName() : host, port, ServerSettings.getServerName());
        // ReconnectTask reconnects, not Smack.
        config.setReconnectionAllowed(false);
        this.xmpp = new XMPPConnection(config);
    }

    /**
     * Connects and logs in; with createAccount the account is registered first (an existing one is
     * kept). Reports onConnected to the callback.
     */
    public boolean connect(boolean createAccount) throws ChatException {
        try {
            // Each step runs only when still needed, so a retry after a failed login reuses the
            // open socket.
            if (!xmpp.isConnected()) {
                xmpp.connect();
            }
            if (createAccount) {
                try {
                    xmpp.getAccountManager().createAccount(username, password);
                } catch (XMPPException e) {
                    // A refused registration, for example an existing account, is only logged, and
                    // the login is still tried.
                    AppLog.info("ChatService", "createAccount " + username + ": " + e.getMessage());
                }
            }
            if (!xmpp.isAuthenticated()) {
                xmpp.login(username, password, resource);
            }
        } catch (XMPPException e) {
            throw new ChatException(e.getMessage(), e.getWrappedThrowable());
        } catch (IllegalStateException e) {
            // Smack's state checks, such as logging in on a closed connection, surface as the same
            // ChatException.
            throw new ChatException(e.getMessage(), e);
        }
        xmpp.addConnectionListener(this);
        xmpp.addPacketListener(this, new MessageTypeFilter(Message.Type.chat));
        xmpp.getRoster().addRosterListener(this);
        // An initial snapshot is needed because the roster listener fires only on later changes.
        updateRosterUsers();
        fileTransferManager = new FileTransferManager(xmpp);
        fileTransferManager.addFileTransferListener(this);
        callback.onConnected();
        // Reports whether the login holds once the listeners are in place.
        return xmpp.isAuthenticated();
    }

    public boolean isConnected() {
        // Both connected and logged in are needed here, while isAlive checks only the login.
        return xmpp.isConnected() && xmpp.isAuthenticated();
    }

    /**
     * A logged-in connection, the one the keep-alive pings.
     */
    public boolean isAlive() {
        return xmpp.isAuthenticated();
    }

    public void disconnect() {
        // The listener is removed first, so a deliberate disconnect is not reported as a closed
        // connection.
        xmpp.removeConnectionListener(this);
        if (xmpp.isConnected()) {
            xmpp.disconnect();
        }
    }

    void sendPacket(Packet packet) {
        xmpp.sendPacket(packet);
    }

    /**
     * The own card from the server; the card is null when the server has none. Null when the load
     * failed.
     */
    public VXinCard loadAccount() {
        VXinCard account = new VXinCard();
        try {
            // load fills this card from the server.
            account.load(xmpp);
            return account;
        } catch (XMPPException e) {
            AppLog.warn("ChatService", "loadAccount: " + e.getMessage());
            return null;
        }
    }

    public boolean publishCard(VXinCard account) {
        try {
            account.save(xmpp);
            return true;
        } catch (XMPPException e) {
            AppLog.warn("ChatService", "publishCard: " + e.getMessage());
            return false;
        } catch (IllegalArgumentException e) {
            AppLog.warn("ChatService", "publishCard: " + e.getMessage());
            return false;
        }
    }

    public void sendMessage(String to, MessageWrapper wrapper) {
        Message message = wrapper.toChatMessage(to);
        xmpp.sendPacket(message);
        // Stored as sent: msgtype 0 (no MIME type), fromMe 1, progress 100, no file path, read 1,
        // the current time, and the packet id so the row can be matched to the packet.
        insertMessage(0, 1, to, wrapper.getBody(), 100, null, 1, System.currentTimeMillis(), message.getPacketID());
    }

    public void sendFileMessage(String to, MessageWrapper wrapper) {
        // Unlike sendMessage, nothing is stored for file messages here.
        xmpp.sendPacket(wrapper.toChatMessage(to));
    }

    public void sendAlbumMessage(String to, MessageWrapper wrapper) {
        sendFileMessage(to, wrapper);
    }

    /**
     * A contact online on some resource gets the file over XMPP file transfer; anyone else gets it
     * as an offline file through the upload URL.
     */
    public void sendFile(String to, String path) {
        Presence presence = xmpp.getRoster().getPresence(to);
        // Roster.getPresence gives the best presence over all resources, and its from carries the
        // full address that file transfer needs. An offline contact yields an unavailable
        // presence, so the upload branch runs.
        if (presence.isAvailable() && presence.getFrom() != null && fileTransferManager != null) {
            new SendFileTask(service, this, fileTransferManager, path, to).execute(presence.getFrom());
        } else {
            new FileUploadTask(service, this, to, path).execute(username);
        }
    }

    @Override
    public void fileTransferRequest(final FileTransferRequest request) {
        // File-transfer requests arrive on a Smack thread; the task is started from the service's
        // handler instead.
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                new FileReceiverTask(service, ChatService.this, callback).execute(request);
            }
        });
    }

    public String getUserName(String fullJid) {
        return StringUtils.parseBareAddress(fullJid);
    }

    public String getContactName(String jid) {
        RosterEntry entry = xmpp.getRoster().getEntry(jid);
        // Prefers the roster alias, else the local part, e.g. "bob@host" gives "bob".
        return entry != null && entry.getName() != null ? entry.getName() : StringUtils.parseName(jid);
    }

    public void addContact(String jid, String name, String group) throws ChatException {
        try {
            // A null group creates the entry in no group.
            xmpp.getRoster().createEntry(jid, name, group == null ? null : new String[] { group });
        } catch (XMPPException e) {
            throw new ChatException(e.getMessage(), e);
        }
    }

    public void requestSubscription(String jid) throws ChatException {
        if (!isConnected()) {
            throw new ChatException("not connected");
        }
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(jid);
        xmpp.sendPacket(subscribe);
    }

    public void removeContact(String jid) {
        RosterEntry entry = xmpp.getRoster().getEntry(jid);
        try {
            if (entry != null) {
                xmpp.getRoster().removeEntry(entry);
            }
        } catch (XMPPException e) {
            AppLog.warn("ChatService", "removeContact " + jid + ": " + e.getMessage());
        }
    }

    public void setContactName(String jid, String name) {
        RosterEntry entry = xmpp.getRoster().getEntry(jid);
        if (entry != null) {
            entry.setName(name);
        }
    }

    /**
     * @param presenceMode a Presence.Mode name: chat, available, away, xa, dnd
     */
    public void setStatus(String presenceMode) {
        Presence presence = new Presence(Presence.Type.available);
        // Enum.valueOf is case-sensitive and throws IllegalArgumentException for a name outside
        // the enum.
        presence.setMode(Presence.Mode.valueOf(presenceMode));
        xmpp.sendPacket(presence);
    }

    /**
     * Adds a row to the chats table of the account now logged in.
     */
    public Uri insertMessage(int msgtype, int fromMe, String jid, String message, int progress, String filePath,
            int read, long date, String pid) {
        ContentValues values = new ContentValues();
        values.put(ChatColumns.CDATE, date);
        values.put(ChatColumns.FROM_ME, fromMe);
        values.put("msgtype", msgtype);
        values.put(ChatColumns.JID, jid);
        values.put(ChatColumns.MESSAGE, message);
        values.put("fileprogress", progress);
        values.put("filepath", filePath);
        values.put("read", read);
        values.put("pid", pid);
        // Each row is tagged with the login name, so the chats of different accounts in the same
        // table stay apart.
        values.put("user", username);
        return service.getContentResolver().insert(ChatProvider.chatsUri, values);
    }

    public void updateMessage(Uri uri, String message, int progress) {
        ContentValues values = new ContentValues();
        values.put(ChatColumns.MESSAGE, message);
        values.put("fileprogress", progress);
        // uri is one returned by insertMessage; used to move a file row's progress along.
        service.getContentResolver().update(uri, values, null, null);
    }

    /**
     * A one-to-one message: stored, then announced. A file message (thumbnail URL) is stored with
     * its type and URL.
     */
    @Override
    public void processPacket(Packet packet) {
        Message message = (Message) packet;
        // Chat messages without a body are neither stored nor reported.
        if (message.getBody() == null) {
            return;
        }
        String from = getUserName(message.getFrom());
        Object mimeType = message.getProperty("mimeType");
        Object url = message.getProperty("thumbnail");
        // "audio/amr" gives 2, "image/jpeg" gives 1, and no MIME type gives 0, the same 0 that
        // sendMessage stores for text.
        int msgtype = mimeType == null ? 0 : mimeType.toString().startsWith("audio/") ? 2 : 1;
        // Stored as received and unread with progress 0. For file messages the filepath column
        // holds the URL.
        insertMessage(msgtype, 0, from, message.getBody(), 0, url == null ? null : url.toString(), 0,
                System.currentTimeMillis(), message.getPacketID());
        callback.onNewMessage(from, message.getBody());
    }

    private void updateRosterUsers() {
        // Rebuilt in full on every change, with one entry per roster address.
        service.rosterUsers.clear();
        for (RosterEntry entry : xmpp.getRoster().getEntries()) {
            service.rosterUsers.add(entry.getUser());
        }
    }

    @Override
    public void entriesAdded(Collection<String> addresses) {
        updateRosterUsers();
    }

    @Override
    public void entriesUpdated(Collection<String> addresses) {
        updateRosterUsers();
    }

    @Override
    public void entriesDeleted(Collection<String> addresses) {
        updateRosterUsers();
    }

    @Override
    public void presenceChanged(Presence presence) {
    }

    @Override
    public void connectionClosed() {
    }

    /**
     * "conflict" when the account logged in elsewhere: the screens are told with NetConficted.
     */
    @Override
    public void connectionClosedOnError(Exception e) {
        String error = e.getMessage();
        // The stream error code is preferred over the exception text, since "conflict" is the
        // standard stream error when another login takes over the session.
        if (e instanceof XMPPException && ((XMPPException) e).getStreamError() != null) {
            error = ((XMPPException) e).getStreamError().getCode();
        }
        if ("conflict".equals(error)) {
            EventBus.getDefault().post(new StateHolder(ConnectionState.NetConficted));
        }
        // The callback gets the code or the text for every error close, not only for conflict.
        callback.onDisconnected(error);
    }

    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void reconnectionSuccessful() {
    }

    @Override
    public void reconnectionFailed(Exception e) {
    }
}
