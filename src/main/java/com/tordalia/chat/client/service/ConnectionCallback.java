/*
 * Receives what ChatService reports: a successful connect, an error close, and a stored incoming
 * one-to-one message.
 */
package com.tordalia.chat.client.service;

/**
 * What the chat connection reports to its service.
 */
public interface ConnectionCallback {
    void onConnected();

    /**
     * @param error "conflict" when the same account logged in elsewhere
     */
    void onDisconnected(String error);

    void onNewMessage(String jid, String message);

    void onFileReceived(String sender, String typeLabel);
}
