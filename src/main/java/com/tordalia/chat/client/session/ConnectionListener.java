/*
 * Single no-argument callback about the chat session's login.
 */
package com.tordalia.chat.client.session;

/**
 * Called each time the chat connection has logged in (again).
 */
public interface ConnectionListener {
	void onConnected();
}
