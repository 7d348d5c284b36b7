/*
 * Checked exception whose only constructor takes both a message and a cause.
 */
package com.tordalia.chat.client.exception;

/**
 * 定义一个系统异常类
 * 
 */
public class ChatSystemException extends Exception {

	public ChatSystemException(String message, Throwable cause) {
		super(message, cause);
	}
}
