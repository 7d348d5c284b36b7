/*
 * Serves the roster table through a ContentProvider. UriMatcher codes pick the path: 1 is all
 * rows, 2 is one row by id, 3 is the distinct groups. query, update and delete narrow the caller's
 * selection with whereOf and argsOf, and every write posts a RosterNotifier on the main thread.
 * setAuthority must run before any request; until then the matcher has no patterns, and every
 * request ends in IllegalArgumentException.
 */
package com.tordalia.chat.client.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tordalia.chat.client.recorder.AppLog;

/**
 * The roster table (roster.db): content://authority/roster[/#] for the rows and
 * content://authority/groups for the distinct groups. Changes are announced on both URIs.
 */
public class RosterProvider extends ContentProvider {
	static void log(String string) {
		AppLog.debug("RosterProvider", string);
	}

	/**
	 * Null until setAuthority runs (ProviderInitializer, from the manifest entry).
	 */
	public static String authority;
	public static Uri rosterUri;
	public static Uri groupsUri;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * The codes 1, 2 and 3 must stay in step with whereOf, argsOf, query and getType. A second
	 * call adds patterns for the new authority without removing the old ones.
	 */
	public static void setAuthority(String newAuthority) {
		authority = newAuthority;
		rosterUri = Uri.parse("content://" + authority + "/roster");
		groupsUri = Uri.parse("content://" + authority + "/groups");
		uriMatcher.addURI(authority, "roster", 1);
		uriMatcher.addURI(authority, "roster/#", 2);
		uriMatcher.addURI(authority, "groups", 3);
	}

	private SQLiteOpenHelper dbHelper;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public boolean onCreate() {
		dbHelper = new RosterDatabaseHelper(getContext());
		ProviderInitializer.initialize(getContext());
		return true;
	}

	private String whereOf(Uri url, String where) {
		switch (uriMatcher.match(url)) {
		case 1:
			return where;
		case 2:
			String id = RosterColumns._ID + "=?";
			// For roster/5 with the selection "alias LIKE ?" the result is "<id column>=? AND
			// (alias LIKE ?)". The parentheses keep an OR in the caller's selection from escaping
			// the id condition.
			return TextUtils.isEmpty(where) ? id : id + " AND (" + where + ")";
		default:
			// Groups (3) is not accepted here, so update or delete on the groups URI throws.
			throw new IllegalArgumentException("Unknown URL " + url);
		}
	}

	/**
	 * For roster/# the row id comes first, as the where of whereOf starts with its placeholder.
	 */
	private String[] argsOf(Uri url, String[] whereArgs) {
		if (uriMatcher.match(url) != 2) {
			return whereArgs;
		}
		// For roster/5 with the arguments {"a%"} the result is {"5", "a%"}, which matches the
		// placeholder order of whereOf.
		return DatabaseUtils.appendSelectionArgs(new String[] { String.valueOf(ContentUris.parseId(url)) }, whereArgs);
	}

	private void notifyChanged() {
		// Runs on every write, even one that changed no rows.
		handler.post(new RosterNotifier(this));
	}

	@Override
	public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("roster");
		Cursor c;
		if (uriMatcher.match(url) == 3) {
			// The groups query returns only the distinct group column, sorted by it. The caller's
			// projection and sort order are ignored there.
			qb.setDistinct(true);
			c = qb.query(dbHelper.getReadableDatabase(), new String[] { RosterColumns.GROUP }, selection, selectionArgs,
					null, null, RosterColumns.GROUP);
		} else {
			c = qb.query(dbHelper.getReadableDatabase(), projection, whereOf(url, selection), argsOf(url, selectionArgs),
					null, null, TextUtils.isEmpty(sortOrder) ? RosterColumns.ALIAS : sortOrder);
		}
		c.setNotificationUri(getContext().getContentResolver(), url);
		return c;
	}

	@Override
	public Uri insert(Uri url, ContentValues values) {
		if (uriMatcher.match(url) != 1) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}
		// USER as the null-column hack lets an empty ContentValues still insert a row. A failed
		// insert returns -1, which ends up as the id in the returned URI.
		long rowId = dbHelper.getWritableDatabase().insert("roster", RosterColumns.USER, values);
		notifyChanged();
		return ContentUris.withAppendedId(rosterUri, rowId);
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		int count = dbHelper.getWritableDatabase().update("roster", values, whereOf(url, where), argsOf(url, whereArgs));
		notifyChanged();
		return count;
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.delete("roster", whereOf(url, where), argsOf(url, whereArgs));
		notifyChanged();
		return count;
	}

	@Override
	public String getType(Uri url) {
		switch (uriMatcher.match(url)) {
		case 1:
		case 3:
			// The groups list shares the directory type of the roster rows.
			return "vnd.android.cursor.dir/vnd.tordalia.roster";
		case 2:
			return "vnd.android.cursor.item/vnd.tordalia.roster";
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
	}
}
