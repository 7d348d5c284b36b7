/*
 * Creates roster.db with one roster table keyed by the pair (user, jid), plus indexes on group,
 * alias and status mode. Any version change wipes the table and recreates it.
 */
package com.tordalia.chat.client.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class RosterDatabaseHelper extends SQLiteOpenHelper {
	public RosterDatabaseHelper(Context context) {
		super(context, "roster.db", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		RosterProvider.log("creating new roster table");
		// ON CONFLICT REPLACE means inserting an existing (user, jid) pair deletes the old row and
		// stores the new one, so saving a contact twice leaves a single row.
		db.execSQL("CREATE TABLE roster (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "user TEXT," + "jid TEXT ,"
				+ "alias TEXT, " + "info TEXT, " + "status_mode INTEGER, " + "status_message TEXT, "
				+ "roster_group TEXT, " + "UNIQUE (user,jid) ON CONFLICT REPLACE )");
		db.execSQL("CREATE INDEX idx_roster_group ON roster (roster_group)");
		db.execSQL("CREATE INDEX idx_roster_alias ON roster (alias)");
		db.execSQL("CREATE INDEX idx_roster_status ON roster (status_mode)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		RosterProvider.log("onUpgrade: from " + oldVersion
				+ " to " + newVersion);
		// Also drops a groups table if present, then rebuilds the roster empty, so all stored
		// contacts are lost.
		db.execSQL("DROP TABLE IF EXISTS groups");
		db.execSQL("DROP TABLE IF EXISTS roster");
		onCreate(db);
	}

	/**
	 * Raising this makes existing installs run onUpgrade and lose their roster rows.
	 */
	private static final int DATABASE_VERSION = 1;
}
