/*
 * Stores contact cards as XML in the vcard table, one row per jid, using BaseDatabase's open and
 * close. Callers open the database, call insertCard or exists, then close it, as VCardManager
 * does.
 */
package com.tordalia.chat.client.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.tordalia.chat.client.db.BaseDatabase;
import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.chat.client.recorder.AppLog;

public class VCardDatabase extends BaseDatabase {

	@Override
	protected String getTag() {
		return "vcard";
	}

	public void insertCard(String jid, String username, Card card) {
		// Any exception is printed and the transaction ends without being marked successful, so
		// the insert rolls back and the caller sees no error.
		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("jid", jid);
			cv.put("username", username);
			cv.put("vcard", card.toXML());

			// Because jid is UNIQUE ON CONFLICT REPLACE, a second card for the same jid replaces
			// the first row.
			long id = database.insert("vcard", null, cv);
			database.setTransactionSuccessful();
			AppLog.info("VCardLocalDBHelper", "insert id=" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		database.endTransaction();
	}

	public boolean exists(String jid) {
		// The jid is bound to the ? placeholder rather than spliced into the SQL text.
		Cursor cursor = database.query("vcard", null, " jid=?", new String[] { jid }, null, null, null);
		manageCursor(cursor);
		return cursor.getCount() > 0;
	}

	@Override
	protected String getName() {
		return "vcard";
	}

	@Override
	protected int getVersion() {
		return 1;
	}

	@Override
	protected String[] getCreateSql() {
		// "if not exists" lets this run both after the upgrade's drop and against an existing
		// table.
		return new String[] { "create table if not exists vcard (_id Integer primary key AUTOINCREMENT, " + "jid TEXT UNIQUE ON CONFLICT REPLACE, username TEXT,vcard TEXT)" };
	}

	@Override
	protected String[] getUpgradeSql() {
		return new String[] { "Drop table if exists vcard" };
	}
}
