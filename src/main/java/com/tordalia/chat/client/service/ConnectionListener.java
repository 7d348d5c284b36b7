/*
 * Receives connection events and forwards them to the service: connects and new messages go to its
 * notification methods, and disconnects become either an error message or, on conflict, a posted
 * ConflictNotifier.
 */
package com.tordalia.chat.client.service;

import com.tordalia.chat.ChatStrings;

class ConnectionListener implements ConnectionCallback {
    final XMPPService service;

    ConnectionListener(XMPPService xmppService) {
        this.service = xmppService;
    }

    @Override
    public void onConnected() {
        this.service.onConnected();
    }

    @Override
    public void onDisconnected(String error) {
        this.service.log("Smackable disconnected on error");
        // A conflict ends the service through ConflictNotifier, posted via the handler; any other
        // error string, including null, shows the generic disconnected message.
        if ("conflict".equals(error)) {
            this.service.handler.post(new ConflictNotifier(this));
        } else {
            this.service.showError(this.service.getString(ChatStrings.conn_disconnected));
        }
    }

    @Override
    public void onNewMessage(String jid, String content) {
        this.service.log("newMessage notification: " + jid);
        // The last argument is true when the sender is not among the service's roster users.
        this.service.notifyMessage(jid, this.service.connection.getContactName(jid), content,
                !this.service.rosterUsers.contains(jid));
    }

    @Override
    public void onFileReceived(String sender, String typeLabel) {
        // A received file is announced like a new message whose text is the file type label.
        onNewMessage(sender, typeLabel);
    }
}
