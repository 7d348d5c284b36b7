/*
 * The Handler is bound to the looper of the thread that builds it, so the listener is called
 * there.
 */
package com.tordalia.v360.utils;

import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the text of a check-code SMS (msg.obj) and hands the code in it, the first run of four
 * to eight digits, to the broadcast's listener.
 */
class SmsHandler extends Handler {
	final SMSCodeBroadcast broadcast;

	SmsHandler(SMSCodeBroadcast broadcast) {
		this.broadcast = broadcast;
	}

	@Override
	public void handleMessage(Message msg) {
		// String.valueOf turns a null obj into the text "null", which has no digits. The match is
		// greedy: from a run of nine digits it takes the first eight, and from "482913" it takes
		// all six.
		Matcher matcher = Pattern.compile("\\d{4,8}").matcher(String.valueOf(msg.obj));
		// With no listener set, the found code is dropped.
		if (matcher.find() && broadcast.listener != null) {
			broadcast.listener.onCheckCode(matcher.group());
		}
	}
}
