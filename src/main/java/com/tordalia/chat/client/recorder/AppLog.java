/*
 * Static wrappers around android.util.Log. String.valueOf turns a null message into "null", and
 * the debug flag is read on every call.
 */
package com.tordalia.chat.client.recorder;

import android.util.Log;

/**
 * Log of the chat part. debug and log write only while debug is on (ServerSettings.init sets it);
 * info and warn always write.
 */
public class AppLog {
	/**
	 * Public and mutable, so it can be switched at any time from anywhere.
	 */
	public static boolean debug = false;

	public static void debug(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void log(String tag, String msg) {
		if (debug) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
