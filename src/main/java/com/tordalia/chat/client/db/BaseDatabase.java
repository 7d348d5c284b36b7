/*
 * Base for small SQLite stores: a subclass supplies tag, name, version and create and upgrade SQL,
 * and DatabaseHelper runs that SQL. open must come before any use of database, and close releases
 * it.
 */
package com.tordalia.chat.client.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public abstract class BaseDatabase {
	// 当前读写数据库的对象
	protected SQLiteDatabase database = null;
	// 数据库操作的辅助类
	protected DatabaseHelper helper = null;

	// 管理数据库游标的对象
	protected Activity activity = null;

	public void open(Context context) {
		Log.i(getTag(), "Open database '" + getName() + "' with Context");

		helper = new DatabaseHelper(this, context);
		// Opening the writable database creates or upgrades the file here, running the subclass's
		// SQL through DatabaseHelper.
		database = helper.getWritableDatabase();
	}

	protected void manageCursor(Cursor cursor) {
		// Without an activity, the cursor is left to the caller to close.
		if (activity != null) {
			activity.startManagingCursor(cursor);
		}
	}

	public void close() {
		// A database never opened has a null helper, so close then does nothing.
		if (helper != null) {
			Log.i(getTag(), "Close database '" + getName() + "'");
			helper.close();
			database.close();
		}
	}

	/**
	 * 该数据库的TAG，用于对数据库进行log信息记录
	 */
	protected abstract String getTag();

	/**
	 * 该数据库名称
	 */
	protected abstract String getName();

	/**
	 * 该数据库的版本号
	 */
	protected abstract int getVersion();

	/**
	 * 创建数据库的脚本
	 */
	protected abstract String[] getCreateSql();

	/**
	 * 升级数据库的脚本
	 */
	protected abstract String[] getUpgradeSql();
}
