/*
 * Three connection states: network connected, not connected, and NetConficted.
 */
package com.tordalia.chat.client.model;

public enum ConnectionState {
	NetConnected,
	NetUnConnected,
	NetConficted
}
