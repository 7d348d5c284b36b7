/*
 * Checked exception for chat errors that carries a message and, optionally, a cause.
 */
package com.tordalia.chat.client.exception;

/**
 * 定义一个系统异常类
 * 
 */
public class ChatException extends Exception {

	public ChatException(String message) {
		super(message);
	}

	public ChatException(String message, Throwable cause) {
		super(message, cause);
	}
}
