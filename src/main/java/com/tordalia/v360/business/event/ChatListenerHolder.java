/*
 * Holds a single ChatListener reference, replaced on each setChatListener call.
 */
package com.tordalia.v360.business.event;

import com.tordalia.chat.client.listener.ChatListener;

public class ChatListenerHolder {

	private ChatListener chatListener;

	public void setChatListener(ChatListener chatListener) {
		this.chatListener = chatListener;
	}

}
