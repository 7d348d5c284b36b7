/*
 * Names the roster table's columns; getColumns returns a new list of the seven data columns in
 * RosterDatabaseHelper's table, every column but _id.
 */
package com.tordalia.chat.client.data;

import android.provider.BaseColumns;

import java.util.ArrayList;

public final class RosterColumns implements BaseColumns {
	public static ArrayList<String> getColumns() {
		final ArrayList<String> columns = new ArrayList<String>();
		columns.add(USER);
		columns.add(JID);
		columns.add(ALIAS);
		columns.add(STATUS_MODE);
		columns.add(STATUS_MESSAGE);
		columns.add(GROUP);
		columns.add(INFO);
		return columns;
	}

	public static final String USER = "user";
	public static final String JID = "jid";
	public static final String ALIAS = "alias";
	/**
	 * The constant and the column differ in name: GROUP stands for the roster_group column.
	 */
	public static final String GROUP = "roster_group";
	public static final String STATUS_MODE = "status_mode";
	public static final String STATUS_MESSAGE = "status_message";
	public static final String INFO = "info";
}
