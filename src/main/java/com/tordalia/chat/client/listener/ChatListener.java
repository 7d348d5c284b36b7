package com.tordalia.chat.client.listener;

import com.tordalia.chat.client.conference.ChatMessageSender;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Listens to one joined room and hands its messages to the ChatMessageSender.
 */
public class ChatListener implements PacketListener {
	private final MultiUserChat room;

	public ChatListener(MultiUserChat room) {
		this.room = room;
		room.addMessageListener(this);
	}

	public MultiUserChat getRoom() {
		return room;
	}

	@Override
	public void processPacket(Packet packet) {System.out.println("DBG CL " + packet.toXML());
		ChatMessageSender.getInstance().receive(room, (Message) packet);
	}

	/**
	 * Stops listening and leaves the room.
	 */
	public void leave() {
		room.removeMessageListener(this);
		room.leave();
	}
}
