/*
 * Creates and versions the chats table in chat.db; ChatProvider reads and writes chats through
 * this helper.
 */
package com.tordalia.chat.client.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ChatDatabaseHelper extends SQLiteOpenHelper {
	public ChatDatabaseHelper(Context context) {
		super(context, "chat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ChatProvider.log("creating new chat table");
		db.execSQL("CREATE TABLE chats (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,from_me INTEGER,msgtype INTEGER,jid TEXT,message TEXT,pid TEXT,read INTEGER,"
				+ "filepath TEXT,fileprogress INTEGER,extrajson TEXT,extra1 TEXT,extra2 TEXT,user TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		ChatProvider.log("onUpgrade: from " + oldVersion + " to " + newVersion);
		// Cases fall through: from version 3 every row is marked read, then the pid column is
		// added as for version 4. Any other old version drops the table and rebuilds it, losing
		// all chats.
		switch (oldVersion) {
		case 3:
			db.execSQL("UPDATE chats SET READ=1");
		case 4:
			db.execSQL("ALTER TABLE chats ADD pid TEXT");
			return;
		default:
			db.execSQL("DROP TABLE IF EXISTS chats");
			onCreate(db);
			break;
		}
	}
}
