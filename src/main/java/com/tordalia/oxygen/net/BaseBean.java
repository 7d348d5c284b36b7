/*
 * Base for reply classes; NetWorkHelp accepts a parsed result only if it extends this.
 */
package com.tordalia.oxygen.net;

/**
 * Common part of every server reply: result 0 means success, any other value an error whose text
 * the server puts in note.
 */
public class BaseBean {
	public int result;
	public String note;
}
