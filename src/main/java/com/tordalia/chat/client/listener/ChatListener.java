/*
 * Each instance registers itself on the connection when it is built, with a filter for groupchat
 * messages from the room address, and passes every match to the ChatMessageSender singleton
 * together with its room. The packet listener stays registered until leave is called.
 */
package com.tordalia.chat.client.listener;

import com.tordalia.chat.client.conference.ChatMessageSender;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Listens to one joined room and hands its messages to the ChatMessageSender. It listens on the
 * connection itself: MultiUserChat's own message listeners skip messages without a body, such as
 * the location messages.
 */
public class ChatListener implements PacketListener {
	private final MultiUserChat room;
	private final Connection connection;

	public ChatListener(Connection connection, MultiUserChat room) {
		this.connection = connection;
		this.room = room;
		// The room address has no resource, so every occupant's nickname address matches it. Only
		// groupchat messages pass, so private messages from occupants are not picked up.
		connection.addPacketListener(this, new AndFilter(new FromMatchesFilter(room.getRoom()),
				new MessageTypeFilter(Message.Type.groupchat)));
	}

	public MultiUserChat getRoom() {
		return room;
	}

	@Override
	public void processPacket(Packet packet) {
		ChatMessageSender.getInstance().receive(room, (Message) packet);
	}

	/**
	 * Stops listening and leaves the room.
	 */
	public void leave() {
		// The listener is removed before leaving, so no packets arrive for a room that is no
		// longer joined.
		connection.removePacketListener(this);
		room.leave();
	}
}
