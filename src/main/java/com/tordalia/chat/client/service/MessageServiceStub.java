/*
 * Service-side implementation of the chat service stub: joining groups, connection checks and
 * sending files or messages are delegated to the service and its current connection, each guarded
 * against a missing connection.
 */
package com.tordalia.chat.client.service;

import android.widget.Toast;

import com.tordalia.chat.ChatStrings;
import com.tordalia.chat.client.aidl.MessageWrapper;
import com.tordalia.chat.client.aidl.IXMPPChatServiceStub;

class MessageServiceStub extends IXMPPChatServiceStub {
    final XMPPService service;

    MessageServiceStub(XMPPService xmppService) {
        this.service = xmppService;
    }

    @Override
    public void joinGroup(String groupId) {
        this.service.joinGroup(groupId);
    }

    @Override
    public boolean isConnected() {
        return this.service.connection != null ? this.service.connection.isConnected() : false;
    }

    @Override
    public void sendFile(String recipient, String file) {
        // With no connection a file send shows a network-error toast, whereas sendMessage below
        // drops the message without any feedback.
        if (this.service.connection != null) {
            this.service.connection.sendFile(recipient, file);
        } else {
            Toast.makeText(this.service, ChatStrings.xmpp_neterror, Toast.LENGTH_LONG)
                 .show();
        }
    }

    @Override
    public void sendMessage(String recipient, MessageWrapper messageWrapper) {
        if (this.service.connection != null) {
            this.service.connection.sendMessage(recipient, messageWrapper);
        }
    }
}
