/*
 * Wraps a string value that is set in the constructor and only read afterwards.
 */
package com.tordalia.chat.client.model;

public class Token {
	private String value;

	public String getValue() {
		return value;
	}

	public Token(String value) {
		this.value = value;
	}

}
