/*
 * Exposes the chats table of chat.db as a content provider. Its URIs depend on an authority that
 * ProviderInitializer reads from the package's declared providers during onCreate and passes to
 * setAuthority. That call builds chatsUri and distinctChatsUri and registers the two matcher
 * patterns; until then no URL matches and each operation throws. Code 1 addresses the whole table
 * and code 2 one row whose id is the second path segment. Each write notifies observers of the URL
 * it touched, and query cursors watch the URL they came from.
 */
package com.tordalia.chat.client.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tordalia.chat.client.config.AccountSettings;
import com.tordalia.chat.client.recorder.AppLog;

public class ChatProvider extends ContentProvider {
	static void log(String string) {
		AppLog.debug("ChatProvider", string);
	}
	
	/**
	 * Static, so all instances and callers share one authority.
	 */
	public static String authority;
	public static void setAuthority(String newAuthority) {
		authority = newAuthority;
		chatsUri = Uri.parse("content://" + authority + "/chats");
		distinctChatsUri = Uri.parse("content://" + authority + "/chats?distinct=jid");
		uriMatcher.addURI(authority, "chats", 1);
		uriMatcher.addURI(authority, "chats/#", 2);
	}
	
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	public static Uri chatsUri;
	public static Uri distinctChatsUri;
	private SQLiteOpenHelper dbHelper;

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(url)) {
		case 1:
			count = db.delete("chats", where, whereArgs);
			break;
		case 2:
			// For chats/7 the path segments are ["chats", "7"], so index 1 is the row id.
			final long rowId = Long.parseLong(url.getPathSegments().get(1));
			// The caller's clause is kept but wrapped, so id 7 with "read=0" becomes "_id=7 AND
			// (read=0)" and the delete cannot reach past that row.
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + rowId;
			} else {
				where = "_id=" + rowId + " AND (" + where + ")";
			}
			count = db.delete("chats", where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}
		// Observers of the given URL are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public String getType(Uri url) {
		switch (uriMatcher.match(url)) {
		case 1:
			return "vnd.android.cursor.dir/vnd.tordalia.chat";
		case 2:
			return "vnd.android.cursor.item/vnd.tordalia.chat";
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		if (uriMatcher.match(url) != 1) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}
		// The check and insert work on a copy, leaving the caller's object unchanged; null becomes
		// an empty set, which then fails the column check.
		final ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
		for (final String colName : ChatColumns.getColumns()) {
			if (!values.containsKey(colName)) {
				throw new IllegalArgumentException("Missing column: " + colName);
			}
		}
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		// "date" is the null-column hack; SQLiteDatabase.insert returns -1 on failure, which
		// reaches the SQLException below.
		final long rowId = db.insert("chats", "date", values);
		if (rowId >= 0) {
			// The returned URI is built from chatsUri rather than the passed URL, and it matches
			// code 2.
			Uri insertUri = ContentUris.withAppendedId(ChatProvider.chatsUri, rowId);
			getContext().getContentResolver().notifyChange(insertUri, null);
			return insertUri;
		} else {
			throw new SQLException("Failed to insert row into " + url);
		}
	}

	@Override
	public boolean onCreate() {
		dbHelper = new ChatDatabaseHelper(this.getContext());
		// Must run before any request so uriMatcher holds its patterns; it only does work while
		// the authority is unset.
		ProviderInitializer.initialize(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (uriMatcher.match(url)) {
		case 1:
			qb.setTables("chats");
			break;
		case 2:
			qb.setTables("chats");
			qb.appendWhere("_id=");
			qb.appendWhere(String.valueOf(Long.parseLong(url.getPathSegments().get(1))));
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + url);
		}
		String orderBy;
		if (!TextUtils.isEmpty(sortOrder)) {
			orderBy = sortOrder;
		} else {
			orderBy = "_id ASC";
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = null;
		// Any non-empty distinct value, as in distinctChatsUri, switches to the conversation list:
		// one row per jid for the current account's user, newest first. Projection, selection,
		// arguments and sort order are not used in that branch.
		if (TextUtils.isEmpty(url.getQueryParameter("distinct"))) {
			c = qb.query(db, projectionIn, selection, selectionArgs, null, null, orderBy);
		} else {
			qb.setDistinct(true);
			String username = new AccountSettings(PreferenceManager.getDefaultSharedPreferences(getContext())).username;
			// the user name is quoted and escaped as an SQL literal
			String sql = "select * from chats where user = " + DatabaseUtils.sqlEscapeString(String.valueOf(username))
					+ " group by jid order by date desc";
			c = db.rawQuery(sql, null);
		}
		if (c == null) {
			log("ChatProvider.query: failed");
		} else {
			// Lets observers of this URL re-query after the notifyChange calls made by delete,
			// insert and update.
			c.setNotificationUri(getContext().getContentResolver(), url);
		}
		return c;
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		int count = 0;
		long rowId = 0;
		int match = uriMatcher.match(url);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (match) {
		case 1:
			count = db.update("chats", values, where, whereArgs);
			break;
		case 2:
			// For a single row the caller's where and whereArgs are not used; only the id limits
			// the update.
			rowId = Long.parseLong(url.getPathSegments().get(1));
			count = db.update("chats", values, "_id=" + rowId, null);
			break;
		default:
			throw new UnsupportedOperationException("Cannot update URL: " + url);
		}
		log("*** notifyChange() rowId: " + rowId + " url " + url);
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}
}
