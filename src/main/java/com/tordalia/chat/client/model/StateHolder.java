/*
 * Mutable holder whose public state field can be read and replaced directly.
 */
package com.tordalia.chat.client.model;

//连接状态
public class StateHolder {
	public ConnectionState state;

	public StateHolder(ConnectionState state) {
		this.state = state;
	}
}
