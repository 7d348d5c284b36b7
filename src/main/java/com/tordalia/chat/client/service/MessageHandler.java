package com.tordalia.chat.client.service;

import org.jivesoftware.smack.packet.Message;

/**
 * Takes the messages of the joined rooms, on the main thread.
 */
public interface MessageHandler {
    /**
     * @return false when the message was taken; true hands it on to the next handler
     */
    boolean handleMessage(Message message);
}
