/*
 * onChange runs on the handler's thread for every change to the store. It reads only the newest
 * inbox row, sorted by date descending, and posts a Message whose obj is that row's body.
 */
package com.tordalia.v360.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * Watches the SMS store: when the newest message in the inbox is a check-code SMS (same sender
 * and mark as SMSCodeBroadcast.onReceive checks), its text goes to the broadcast's handler.
 */
class SmsContentObserver extends ContentObserver {
	final SMSCodeBroadcast broadcast;
	final Context context;

	SmsContentObserver(SMSCodeBroadcast broadcast, Context context, Handler handler) {
		super(handler);
		this.broadcast = broadcast;
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "address", "body" }, null, null,
				"date desc");
		// query can return null, for example when the provider is missing or access is refused;
		// then nothing is sent.
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				String address = cursor.getString(0);
				String body = cursor.getString(1);
				if ("02000000000".equals(address) && body != null && body.contains("ESOP")) {
					Message msg = new Message();
					msg.obj = body;
					broadcast.handler.sendMessage(msg);
				}
			}
		} finally {
			// finally closes the cursor on every path, including a getString that throws.
			cursor.close();
		}
	}
}
