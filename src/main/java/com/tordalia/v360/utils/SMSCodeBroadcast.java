/*
 * Catches SMS in two ways: as a broadcast receiver that parses each message's PDUs, and through an
 * SmsContentObserver on the SMS provider, which only the two-argument constructor registers. A
 * matching message body is sent to SmsHandler as the Message obj.
 */
package com.tordalia.v360.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;

public class SMSCodeBroadcast extends BroadcastReceiver {

	private int retryCount = 0;
	CheckCodeListener listener;

	public SMSCodeBroadcast() {
	}

	Handler handler = new SmsHandler(this);
	private SmsContentObserver observer;
	private Context context;

	/**
	 * Registers the observer at once, including descendant URIs. unregister needs this
	 * constructor's context and observer.
	 */
	public SMSCodeBroadcast(Context context, CheckCodeListener listener) {
		this.listener = listener;
		observer = new SmsContentObserver(this, context, new Handler());
		this.context = context;
		context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
	}

	public void unregister() {
		context.getContentResolver().unregisterContentObserver(observer);
	}

	@Override
	public void onReceive(Context context, Intent intent) { // 接收到短信
		Bundle bundle = intent.getExtras();
		Object[] objArray = (Object[]) bundle.get("pdus");
		SmsMessage[] messages = new SmsMessage[objArray.length];
		for (int i = 0; i < objArray.length; i++) {
			messages[i] = SmsMessage.createFromPdu((byte[]) objArray[i]);
			// Only messages from that exact sender whose body contains "ESOP" are forwarded, with
			// the whole body as the payload.
			if ((messages[i].getOriginatingAddress()).equals("02000000000") && (messages[i].getMessageBody()).contains("ESOP")) {
				String code = messages[i].getMessageBody();
				Message msg = new Message();
				msg.obj = code;
				handler.sendMessage(msg);
			}
			System.out.println(messages[i].getMessageBody());
		}
	}
}
