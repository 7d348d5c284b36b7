package com.tordalia.chat.client.conference;

import org.jivesoftware.smackx.muc.DefaultParticipantStatusListener;

/**
 * Events of the other occupants of a joined room (joined, left, kicked...); added to the room by
 * ChatMessageSender.joinRoom. Override the events to act on them.
 */
public class RoomEventCallback extends DefaultParticipantStatusListener {
}
