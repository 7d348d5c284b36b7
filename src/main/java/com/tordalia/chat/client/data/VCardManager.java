/*
 * Opens the vcard database for each call and closes it afterwards, so no connection is held
 * between saveCard and hasCard calls.
 */
package com.tordalia.chat.client.data;

import android.content.Context;

import com.tordalia.chat.client.iqprovider.Card;

public class VCardManager {

	VCardDatabase database;
	Context context;

	public VCardManager(Context context) {
		this.context = context;
		database = new VCardDatabase();
	}

	public void saveCard(String jid, String username, Card card) {
		database.open(context);
		database.insertCard(jid, username, card);
		database.close();
	}

	public boolean hasCard(String jid) {
		database.open(context);
		// The count is taken before close, while the database is still open.
		boolean exists = database.exists(jid);
		database.close();
		return exists;
	}
}
