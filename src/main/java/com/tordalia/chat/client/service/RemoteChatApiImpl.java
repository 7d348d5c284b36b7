/*
 * Service-side implementation of the roster stub exposed to clients: each call checks that the
 * service has a connection, and for some calls that it is connected, then delegates to the
 * connection or the service. A missing connection is reported through notLoggedIn rather than
 * thrown, and ChatExceptions from the connection are shown to the user. Callback registration
 * feeds the service's callback list, and the status calls read the loaded account and jid.
 */
package com.tordalia.chat.client.service;

import com.tordalia.chat.ChatStrings;
import com.tordalia.chat.client.aidl.IXMPPRosterCallback;
import com.tordalia.chat.client.aidl.IXMPPRosterServiceStub;
import com.tordalia.chat.client.exception.ChatException;
import com.tordalia.chat.client.iqprovider.Card;

class RemoteChatApiImpl extends IXMPPRosterServiceStub {
    final XMPPService service;

    RemoteChatApiImpl(XMPPService xmppService) {
        this.service = xmppService;
    }

    @Override
    public void addContact(String jid, String name, String group) {
        // Requires a live connection, not just a connection object; on success a toast confirms,
        // and on ChatException the message is reported and logged.
        if (this.service.connection == null || !this.service.connection.isConnected()) {
            this.service.notLoggedIn();
            return;
        }
        try {
            this.service.connection.addContact(jid, name, group);
            this.service.showToast(ChatStrings.xmpp_add_roster);
        } catch (ChatException e) {
            this.service.reportError(e.getMessage());
            this.service.logError("exception in addRosterItem(): " + e.getMessage());
        }
    }

    @Override
    public void connect() {
        // Reconnects by tearing down the current connection and starting a new one; when no
        // connection object exists yet this does nothing.
        if (this.service.connection != null) {
            this.service.connection.disconnect();
            this.service.startConnection();
        }
    }

    @Override
    public void disconnect() {
        this.service.disconnect();
    }

    @Override
    public String getStatus() {
        // Null until the account has been loaded and a card has been set on it.
        return this.service.account == null || this.service.account.getCard() == null ? null : this.service.account.toString();
    }

    @Override
    public String getStatusMessage() {
        // Concatenates jid and resource directly with no separator, or returns null before a jid
        // is known.
        return this.service.jid != null ? this.service.jid + this.service.resource : null;
    }

    @Override
    public void refreshRoster() {
        // Marks that a connection is wanted, which getRosterSize reads, before scheduling the
        // connect.
        this.service.connectRequested.set(true);
        this.service.scheduleConnect();
    }

    @Override
    public boolean isOnline(String cardText) {
        // Before the first connect has loaded the account, the user is told they are not logged in.
        if (this.service.connection == null || this.service.account == null) {
            this.service.notLoggedIn();
            return false;
        }
        // The new card replaces the account's card before publishing; if publishing returns false
        // the previous card is restored, so a failed publish leaves the account's card unchanged.
        Card newCard = Card.create(cardText);
        Card oldCard = this.service.account.getCard();
        this.service.account.setCard(newCard);
        boolean published = this.service.connection.publishCard(this.service.account);
        if (!published) {
            this.service.account.setCard(oldCard);
        }
        return published;
    }

    @Override
    public void registerCallback(IXMPPRosterCallback callback) {
        // Null callbacks are ignored rather than registered; unregisterCallback below does the
        // same.
        if (callback != null) {
            this.service.callbacks.register(callback);
        }
    }

    @Override
    public void removeContact(String jid) {
        // Unlike addContact, only a missing connection is checked here, not whether it is
        // connected; the same holds for setContactName and setStatus.
        if (this.service.connection == null) {
            this.service.notLoggedIn();
        } else {
            this.service.connection.removeContact(jid);
        }
    }

    @Override
    public void requestSubscription(String jid) {
        if (this.service.connection == null || !this.service.connection.isConnected()) {
            this.service.notLoggedIn();
            return;
        }
        try {
            this.service.connection.requestSubscription(jid);
        } catch (ChatException e) {
            // Failures are shown to the user, as for addContact.
            this.service.reportError(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void setContactName(String jid, String name) {
        if (this.service.connection == null) {
            this.service.notLoggedIn();
        } else {
            this.service.connection.setContactName(jid, name);
        }
    }

    @Override
    public void setStatus(String status) {
        if (this.service.connection == null) {
            this.service.notLoggedIn();
        } else {
            this.service.connection.setStatus(status);
        }
    }

    @Override
    public void unregisterCallback(IXMPPRosterCallback callback) {
        if (callback != null) {
            this.service.callbacks.unregister(callback);
        }
    }

    // 2: connected, 1: connect requested and network available, 0: otherwise
    @Override
    public int getRosterSize() {
        // For example, after refreshRoster while not connected but with the network up, this
        // returns 1; once connected it returns 2.
        return (this.service.connection != null && this.service.connection.isConnected()) ? 2 :
               (this.service.connectRequested.get() && this.service.isNetworkAvailable()) ? 1 : 0;
    }
}
