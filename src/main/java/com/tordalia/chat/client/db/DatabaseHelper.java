/*
 * An SQLiteOpenHelper that takes its file name, version and SQL from an owning BaseDatabase, so
 * each subclass defines its schema without writing its own helper.
 */
package com.tordalia.chat.client.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

@SuppressLint("NewApi")
// 数据库操作的辅助类
class DatabaseHelper extends SQLiteOpenHelper {
	final BaseDatabase owner;

	public DatabaseHelper(BaseDatabase owner, Context context) {
		// Name and version are read from the owner here, so the owner must answer them before it
		// is fully set up.
		super(context, owner.getName(), null, owner.getVersion());
		this.owner = owner;
	}

	/**
	 * All statements run in one transaction; if one throws, the error is logged, the transaction
	 * is not marked successful, and endTransaction rolls back every statement. A null array is
	 * skipped.
	 */
	private void executeStatements(String[] sql, SQLiteDatabase db) {
		if (sql != null) {
			db.beginTransaction();
			try {
				for (String s : sql) {
					db.execSQL(s);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(owner.getTag(), e.getMessage(), e);
			} finally {
				db.endTransaction();
			}
		}
	}

	@Override
	// 当第一次创建数据库操作对象时被调用--onOpen()前
	public void onCreate(SQLiteDatabase db) {
		Log.w(owner.getTag(), "Create database '" + owner.getName() + ", version:" + owner.getVersion());
		executeStatements(owner.getCreateSql(), db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(owner.getTag(), "Upgrading database '" + owner.getName() + "' from version " + oldVersion + " to "
				+ newVersion);
		executeStatements(owner.getUpgradeSql(), db);
		onCreate(db);
	}
}
